package com.talsaria.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form requests on background threads; the answer reaches the handler on its own looper.
 */
public class AsyncHttpClient {
	/**
	 * 20 seconds, applied separately to connecting and to each read, not to the whole request.
	 */
	private static final int TIMEOUT = 20000;
	/**
	 * Threads are made as needed and idle ones reused, so requests run side by side with no order
	 * between their replies.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * The params are encoded before this returns, so later changes to them are not sent.
	 */
	public void post(final String url, RequestParams params, final JsonHttpResponseHandler handler) {
		// Encoded on the calling thread, before the task is queued.
		final String body = params.encode();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				String content = null;
				try {
					content = execute(url, body);
				} catch (IOException e) {
					error = e;
				}
				// On failure, content is null.
				handler.sendResponse(error, content);
			}
		});
	}

	/**
	 * POSTs the form body and returns the reply's text.
	 * @throws IOException on a transport error or a status other than 2xx
	 */
	static String execute(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			// Closing the stream finishes the body before the status is read.
			out.close();
			int status = connection.getResponseCode();
			// Any 2xx, such as 204, passes; 3xx, 4xx and 5xx fail and the reply's body is dropped.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Always decoded as UTF-8, whatever charset the reply declares.
			return bytes.toString("UTF-8");
		} finally {
			// In finally, so the connection is released on every path.
			connection.disconnect();
		}
	}
}
