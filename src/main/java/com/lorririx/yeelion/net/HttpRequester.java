/*
 * Blocking HTTP helpers that return the response body as a String. fetchUrlContent and
 * postUrlContent use HttpURLConnection and let IOException reach the caller.
 * fetchUrlContentWithClient and postUrlContentWithClient build a new DefaultHttpClient on every
 * call, catch every exception, print it, return null, and always shut the client's connection
 * manager down. Every method blocks, so callers such as AsyncHttpRequest must run them off any
 * thread that has to stay responsive.
 */
package com.lorririx.yeelion.net;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 用get和post方法请求数据
 */
public class HttpRequester {

	/**
	 * Values are in milliseconds: 30 s for connecting, used by all four methods, and 20 s for
	 * reading, which only postUrlContent sets.
	 */
	public static final int CONNECT_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 20000;

	/**
	 * get请求数据(HttpURLConnection)
	 */
	public static String fetchUrlContent(String url) throws IOException {
		HttpURLConnection connection = null;
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		try {
			URL httpURL = new URL(url);
			connection = (HttpURLConnection) httpURL.openConnection();
			// 设置超时
			connection.setConnectTimeout(CONNECT_TIMEOUT);// 连接超时为30秒
			// 设置提交方式为get
			connection.setRequestMethod("GET");

			// url的参数
			connection.setDoOutput(false);

			// 发送请求
			// 通过connection连接，获取输入流
			boolean errorResponse = connection.getResponseCode() >= 400;
			// For status 400 or above, the body is read from the error stream, so the caller gets
			// the server's error page as text instead of an exception.
			if (errorResponse) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}
			// 内容编码不影响读取方式，读取上面获得的流
			if (connection.getContentEncoding() != null) {
				connection.getContentEncoding();
			}
			// getErrorStream can return null, for example when there is no error body. The
			// fallback to getInputStream then throws an IOException for the error status.
			if (is == null) {
				is = connection.getInputStream();
			}

			// 创建byte数组，length=8192
			byte[] data = new byte[8192];
			int len;
			// Raw bytes are collected first and decoded once at the end, so a multi-byte character
			// split across two 8192-byte reads stays intact. Decoding uses the platform default
			// charset.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// 将数据读到缓存中，然后根据实际读的len，来拼结果字符串
			while ((len = is.read(data)) != -1) {
				bytes.write(data, 0, len);
			}
			sb.append(bytes.toString());

		} finally {
			// A failure while closing is printed and swallowed so it cannot replace the result or
			// an earlier exception. The connection itself is not disconnected here.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * get请求数据(DefaultHttpClient)
	 */
	public static String fetchUrlContentWithClient(String url) throws IOException {
		// Stays null and is returned when execute yields no response or any exception is caught.
		// Callers therefore see failure only as null, never as the declared IOException.
		String result = null;
		HttpGet request = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		//设置超时时间
		httpClient.getParams().setParameter(
		        CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		try {
			HttpResponse httpResponse = httpClient.execute(request);// 向请求对象request发送请求，并且注册返回对象httpResponse
			if (httpResponse != null) {
				HttpEntity entity = httpResponse.getEntity();// 用getEntity函数可以获得一个HttpEntity对象，该对象包装了服务器的响应内容。程序可通过该对象获取服务器的响应内容。
				InputStream inputStream = entity.getContent();//获取服务端写入客户端的数据
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));//把流转换成字符串
				String content = "";
				String line;
				while ((line = in.readLine()) != null) {//读取服务器响应内容
					// readLine strips line terminators, so lines are joined without them: a body
					// of a, newline, b comes back as ab.
					content += line;
				}
				return content;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value above is computed and releases this throwaway client's
			// connections. Only a connection timeout is configured; no socket read timeout is set.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 通过post方法向url发送内容String
	 */
	public static String postUrlContent(String url, String context) throws IOException {
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			URL httpUrl = new URL(url);
			// ----throws:MalformedURLException
			connection = (HttpURLConnection) httpUrl.openConnection();
			/*
			 * setDoOutput：如果想要使用 POST 或 PUT 发送数据流，请使用 setDoOutput(true)
			 * 如果默认使用 POST，则将提交方式转换为 POST 方式。如果使用 HTTP 发送大量数据，或者服务器存在延迟，那么调用
			 * setFixedLengthStreamingMode(int) 或者 setChunkedStreamingMode(int)
			 * 将受益，这样可以减少内存消耗和避免缓存。 与以前一样，当访问完响应主体时，调用 close()，这样才能释放网络资源。
			 */
			connection.setDoOutput(true);
			// 设置连接时间
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			// 设置读取超时时间
			connection.setReadTimeout(READ_TIMEOUT);
			// 设置提交方法
			connection.setRequestMethod("POST");
			// 获取输出流，并调用方法写入。write方法可重载，这里调用参数是byte[],返回类型为void
			// ----throws:IOException
			connection.getOutputStream().write(context.getBytes());
			connection.getOutputStream().flush();
			connection.getOutputStream().close();
			is = connection.getInputStream();
			byte[] data = new byte[8192];
			int len;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((len = is.read(data)) != -1) {
				bytes.write(data, 0, len);
			}
			sb.append(bytes.toString());
		} finally {
			// Both the stream and the connection are released in finally. An IOException thrown by
			// close here would replace any exception from the try block.
			if (is != null) {
				is.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 *通过post方法向url发送键值对字符串
	 */
	public static String postUrlContentWithClient(String url, String context) throws IOException {
		String result = null;
		// The context is appended straight to the URL, so it travels as the query of a POST with
		// an empty body. For example, a url ending in ? plus a=1&b=2 requests that url with
		// ?a=1&b=2 at the end.
		String getUrl = url + context;
		
		HttpPost request = new HttpPost(getUrl);
		HttpClient httpClient = new DefaultHttpClient();
		//设置超时时间
		httpClient.getParams().setParameter(
		        CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		try {
			HttpResponse httpResponse = httpClient.execute(request);// 向请求对象request发送请求，并且注册返回对象httpResponse
			
			if (httpResponse != null) {
				HttpEntity entity = httpResponse.getEntity();// 用getEntity函数可以获得一个HttpEntity对象，该对象包装了服务器的响应内容。程序可通过该对象获取服务器的响应内容。
				InputStream inputStream = entity.getContent();//获取服务端写入客户端的数据
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));//把流转换成字符串
				String content = "";
				String str;
				while ((str = in.readLine()) != null) {//读取服务器响应内容
					content += str;
				}
				// Every successful body is also printed to standard output before it is returned.
				System.out.println(content);
				return content;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	

}
