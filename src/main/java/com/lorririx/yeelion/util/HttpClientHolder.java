package com.lorririx.yeelion.util;

import com.lorririx.smart.common.util.HttpClientUtil;

import org.apache.http.client.HttpClient;

/**
 * The shared HttpClient (HttpClientUtil's) for the favicon downloads.
 */
public class HttpClientHolder {

    public static HttpClient getClient() {
        return HttpClientUtil.getHttpClient();
    }
}
