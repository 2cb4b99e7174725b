package com.BrileDor.CatFace.server;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts a form to the content server; the handler gets the reply on the caller's looper.
 */
public class ServerClient {

	/**
	 * One client serves every request, so requests share its settings.
	 */
	private static AsyncHttpClient	client	= new AsyncHttpClient();

	public static void request(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// The call returns at once, and the reply arrives later through the handler.
		client.post(url, params, handler);
	}
}
