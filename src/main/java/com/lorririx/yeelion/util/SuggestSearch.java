/*
 * Fetches search keyword suggestions over HTTP and turns the JSON reply into a list of titles. The
 * constructor builds a query string of platform, device type and app version once; getSuggestions
 * encodes the key, buildSignedUrl appends that string and performs the GET, and parseTitles pulls
 * the title field from each result entry. A null result stands for both a missing response and an
 * empty suggestion list.
 */
package com.lorririx.yeelion.util;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.lorririx.yeelion.database.AppPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestSearch {
	
	/**
	 * Not null after construction, since buildCommonParams returns an empty string for a null
	 * context or on failure.
	 */
	private String commonParams;  // 公共参数,放在后面. 
	
	public SuggestSearch(Context context) {
		commonParams = buildCommonParams(context);
	}
	
	/*
	 * 在请求地址后面附加公共参数并发起请求
	 */
	private String buildSignedUrl(String baseUrl) throws IOException {  
		String finalUrl = baseUrl;
		if (commonParams != null) {
			finalUrl += "&" + commonParams;
		}

		String result = HttpUtils.httpGet(finalUrl);
		return result;
	}


	/**
	 * 根据指定的关键词得到相应的推荐数据
	 * @param key
	 * @return 如果返回的数据为空，则表示没有有效的数据，否者返回有效的值
	 * @throws JSONException 
	 * @throws IOException 
	 */
	public ArrayList<String> getSuggestions(String key) throws JSONException, IOException {
		String strData = null;
		String keywords = key;
		try {
			// URLEncoder turns a space into a plus sign, so the key "a b" is sent as query=a+b; if
			// encoding threw, the raw key would be sent.
			keywords = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String url = "http://suggest.example/suggest.php?&query=" + keywords + "&limit=8";
		
		strData = buildSignedUrl(url);
		if (strData == null) {
			return null;
		}
		
		JSONObject jo = new JSONObject(strData);
		JSONArray jArray = new JSONArray();
		// Any status other than "1" leaves an empty array, which parseTitles turns into null; a
		// reply without a status field throws JSONException to the caller.
		if ("1".equals(jo.getString("status"))) {
			jArray = jo.getJSONArray("result");
		}

		return parseTitles(jArray);
	}

	/**
	 * 构建公共参数
	 * 
	 * 包括平台号，设备类型，应用程序的版本号
	 * @param context
	 * @return
	 */
	public static String buildCommonParams(Context context) {
		String commonParams = "";

		try {
			if (context == null) {
				return commonParams;
			} else {
				// 传入的是Activity时改用ApplicationContext
				if (context instanceof Activity) {
					context = context.getApplicationContext();
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append("platf=android");  // 仅仅针对Android的
			// Any exception while reading the device type or version is printed and leaves the
			// empty string, dropping all three parameters together.
			sb.append("&mtype=").append(AppPreferences.getInstance(context).getDeviceType());
			String verName = DownloadUtils.getVersionName(context);
			sb.append("&ver=").append(verName);

			commonParams = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return commonParams;
	}

	/**
	 * 解析Json获得提示信息
	 * @param listObj
	 * @return
	 * @throws JSONException 
	 */
	public static ArrayList<String> parseTitles(JSONArray listObj) throws JSONException {
		int size = listObj.length();
		ArrayList<String> list = null;
		
		// An empty array gives null, not an empty list; each entry must be an object with a title
		// string, otherwise JSONException propagates.
		if (size <= 0) {
			return list;
		} else {
			list = new ArrayList<String>();
			
			for (int i = 0; i < size; i++) {
				JSONObject jo = listObj.getJSONObject(i);
				list.add(jo.getString("title"));
			}
		}
		
		return list;
	}
	
	/**
	 * 针对搜索关键字里面的特殊字符进行转义
	 * @param keywords
	 * @return
	 */
	private String escapeUrlChars(String keywords) {
		// "%" is escaped first so the %xx sequences added by later steps are not escaped again; "a
		// b" becomes "a%20b" rather than "a%2520b".
		if (keywords.contains("%")) {
			keywords = keywords.replace("%", "%25");
		}

		if (keywords.contains("#")) {
			keywords = keywords.replace("#", "%23");
		}

		if (keywords.contains("@")) {
			keywords = keywords.replace("@", "%40");
		}

		if (keywords.contains(" ")) {
			keywords = keywords.replace(" ", "%20");
		}

		if (keywords.contains("$")) {
			keywords = keywords.replace("$", "%24");
		}

		if (keywords.contains("&")) {
			keywords = keywords.replace("&", "%26");
		}

		if (keywords.contains("*")) {
			keywords = keywords.replace("*", "%2A");
		}

		if (keywords.contains("+")) {
			keywords = keywords.replace("+", "%2B");
		}

		if (keywords.contains("-")) {
			keywords = keywords.replace("-", "%2D");
		}

		if (keywords.contains("\"")) {
			keywords = keywords.replace("\"", "%22");
		}

		if (keywords.contains("'")) {
			keywords = keywords.replace("'", "%27");
		}

		if (keywords.contains("|")) {
			keywords = keywords.replace("|", "%7C");
		}

		return keywords;
	}

}
