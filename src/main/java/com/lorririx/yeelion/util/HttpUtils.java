/*
 * A small HTTP client over HttpURLConnection that returns response bodies as strings. GET requests
 * go through signIfNeeded, which passes most URLs to UrlSigner to be signed, and UrlSigner then
 * reads the response headers. POST sends a raw body without signing, and UrlSigner uses it for its
 * own key exchange.
 */
package com.lorririx.yeelion.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    public static String httpGet(String url) throws IOException {
        InputStream inputStream = null;
        // Signing happens before the connection opens, so the logged URL already carries the
        // appended signature.
        String signUrl = signIfNeeded(url);
        StringBuilder builder = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(signUrl).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestMethod("GET");
            Logger.logInfo("Caller", "doGet url = " + signUrl);

            // Reading headers here sends the request; a response flagged for resalting clears
            // UrlSigner's cached salt, so the next signed GET repeats the key exchange.
            UrlSigner.checkRefreshFlag(conn);
            conn.connect();
            inputStream = conn.getInputStream();

            byte[] buffer = new byte[8192];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int size = -1;
            while((size = inputStream.read(buffer)) != -1) {
                // Checked after each buffer read; an interrupted thread gets null instead of a
                // partial body, and the finally block still closes the stream.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }

                bytes.write(buffer, 0, size);
            }
            // bytes.toString() decodes with the platform default charset.
            builder.append(bytes.toString());
        } finally {
            if(inputStream != null){
                try {
                    // A failure to close is printed and swallowed, so it cannot replace the return
                    // value or an earlier exception.
                    inputStream.close();
                } catch (Exception e) {e.printStackTrace();}
            }
        }
        return builder.toString();
    }

    public static String httpPost(String urlStr, String param) throws IOException{
        InputStream inputStream = null;
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(30 * 1000);
            // The read timeout is 20 s here, against 30 s for GET.
            connection.setReadTimeout(20 * 1000);
            connection.setRequestMethod("POST");
            // param.getBytes uses the default charset; the body is written, flushed and closed
            // before the response is read.
            connection.getOutputStream().write(param.getBytes());
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            inputStream = connection.getInputStream();

            byte[] buf = new byte[8192];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int size = -1;
            while ((size = inputStream.read(buf)) != -1) {
                bytes.write(buf, 0, size);
            }
            builder.append(bytes.toString());
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return builder.toString();
    }

    private static String signIfNeeded(String url) {
    	// "k/v1" appears in the key-exchange address UrlSigner posts to; URLs containing it are
    	// returned as given.
    	if (url.contains("k/v1")) {
    		return url;
    	}
    	return UrlSigner.signUrl(url);
    }
}
