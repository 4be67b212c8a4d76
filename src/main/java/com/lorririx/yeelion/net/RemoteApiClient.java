package com.lorririx.yeelion.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The app's shared android-async-http client: requests run on its pool, and the handler gets the
 * reply on the thread that made the call.
 */
public class RemoteApiClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
}
