package com.talsaria.util.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a request, called on the looper of the thread that made the handler: onSuccess for a
 * JSON object, onFailure for a transport error or any other reply.
 */
public class JsonHttpResponseHandler {
	/**
	 * Bound when the handler is made; on a thread without a looper, callbacks go to the main
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());

	/**
	 * Empty by default; subclasses override the cases they need.
	 */
	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable error, String content) {
	}

	/**
	 * Hands the reply to onSuccess or onFailure on this handler's looper.
	 */
	void sendResponse(final Throwable error, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(error, content);
			}
		});
	}

	void deliver(Throwable error, String content) {
		if (error != null) {
			onFailure(error, content);
			return;
		}
		JSONObject response;
		try {
			// A JSON array or plain-text reply fails here and goes to onFailure along with its
			// text.
			response = new JSONObject(content);
		} catch (JSONException e) {
			onFailure(e, content);
			return;
		}
		onSuccess(response);
	}
}
