/*
 * Turns a remote URL into a local loopback URL served on port 9171 and starts a native download
 * for it through one lazily created XZ object. startP2p stores the GBK bytes of the current URL in
 * a static field, and stopP2p later pauses and deletes that same entry. Only one current path is
 * tracked at a time. release drops the XZ reference, so the next startP2p creates a new one.
 */
package com.lorririx.smart.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.lorririx.p2p.XZ;

import java.io.UnsupportedEncodingException;

public class P2PService {

	private static byte[] URL = new byte[]{102, 116, 112, 58, 47,
			47, 97, 46, 103, 98, 108, 46, 49,
			49, 52, 115, 46, 99, 111, 109 };

	private static XZ p2pClass;

	/**
	 * Set by startP2p and read by stopP2p; each start overwrites the path of the previous one.
	 */
	private static byte cur_p2p_path[] = null;

    /** 
     * 
     * @param urlStr
     * @return  返回gbk格式的 本地url
     */
	public static String startP2p(String urlStr) {

		if (p2pClass == null) {
			p2pClass = new XZ();
		}
		String localUrlStr = p2H(urlStr);

		cur_p2p_path = utf2GBKByte(urlStr);
		String localUrlStr1 = utf2GBKStr(localUrlStr);

		// download is called before start, both with the same GBK bytes of the remote URL.
		p2pClass.download(cur_p2p_path);
		p2pClass.start(cur_p2p_path);

		return localUrlStr1;
	}

	public static void stopP2p() {

		if (p2pClass != null) {
			p2pClass.pause(cur_p2p_path);
			p2pClass.del(cur_p2p_path);
		}
	}

	/**
	 * 
	 * @param url
	 *            utf8 格式
	 * @return utf8 格式
	 */
	public static String p2H(String url) {
		String localUrl = "http://127.0.0.1:9171/" + Uri.parse(url).getLastPathSegment();
		return localUrl;
	}

	public static byte[] utf2GBKByte(String oldString) {

		byte[] oldByte = null;
		try {
			// Returns null if the GBK charset is unavailable.
			oldByte = oldString.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oldByte;
	}

	public static String utf2GBKStr(String oldString) {
		String newStr = "";

		try {
			// Encodes with the platform default charset, then decodes those bytes as GBK; on
			// failure it returns an empty string.
			newStr = new String(oldString.getBytes(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newStr;
	}

	public static boolean isValidP2pUrl(String url){
		// Built from the byte table above at each call; the check is a plain substring match on
		// the given URL.
		String sUrl  = new String(URL);
		if(!TextUtils.isEmpty(url) && url.contains(sUrl)){
			return true;
		}
		return false;
	}
	
	public static void release(){
		p2pClass = null;
	}
	
}
