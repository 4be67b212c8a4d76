package com.lorririx.smart.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorririx.smart.common.exception.CommonException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP over HttpURLConnection for the smart.* code. GET requests are signed with UrlSigner (which
 * leaves URLs outside its signed paths as they are) and the server's salt refresh flag is honoured.
 * A reply other than 200 is a CommonException carrying the HTTP status as its error code; bodies are
 * read whole and decoded as UTF-8.
 */
public class HttpUtil {

	private static final int CONNECT_TIMEOUT = 30 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public static String httpGet(Context context, String url) throws IOException, CommonException {
		String signedUrl = UrlSigner.signUrl(context, url);
		HttpURLConnection conn = (HttpURLConnection) new URL(signedUrl).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			Logger.info("HttpUtil", "httpGet url = " + signedUrl);
			conn.connect();
			UrlSigner.checkSaltRefresh(conn, context);
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Same request as httpGet.
	 */
	public static String getContent(Context context, String url) throws IOException, CommonException {
		return httpGet(context, url);
	}

	/**
	 * Same request as httpGet, but any failure is logged and gives null.
	 */
	public static String doGet(Context context, String url) {
		try {
			return httpGet(context, url);
		} catch (Exception e) {
			Logger.error("HttpUtil", "doGet failed: " + url + " " + e);
			return null;
		}
	}

	/**
	 * Posts params (an already encoded "a=1&b=2" string) as a form body.
	 */
	public static String post(Context context, String url, String params) throws IOException, CommonException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(params.getBytes("UTF-8"));
				out.flush();
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static String readResponse(HttpURLConnection conn) throws IOException, CommonException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new CommonException(code, null);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int size;
			while ((size = in.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
