/*
 * Wraps one shared AsyncHttpClient for GET, form POST and JSON POST requests. Each call resets the
 * connection and response timeouts through init and then prefixes the relative path with BASE_URL.
 * Responses go straight to the caller's handler.
 */
package com.braletor.bollard;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

public class UbidomRestClient {

    public static CommonUtils Common = new CommonUtils();	// 공통 함수

    /**
     * Relative URLs are appended with no separator, so callers pass paths starting with "/", e.g.
     * "/api/x" becomes BASE_URL followed by "/api/x".
     */
    public static String BASE_URL = "http://203.0.113.21";
    private static AsyncHttpClient client = new AsyncHttpClient();


    public static void init(){
        // Timeouts are in milliseconds: 60 seconds to connect and 120 seconds for a response.
        client.setConnectTimeout(60000);
        client.setResponseTimeout(120000);
    }


    public static void get(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {

        init();
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {

        init();
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, StringEntity entity, Context context, final AsyncHttpResponseHandler responseHandler) {

        init();
        // Sends the entity with the content type application/json; the Context is passed to the
        // client along with the request.
        client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }
}
