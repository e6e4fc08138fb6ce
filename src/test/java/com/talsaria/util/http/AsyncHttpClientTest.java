/*
 * Robolectric tests of AsyncHttpClient.post against a JDK HttpServer on a free local port. The
 * server stores the request body and answers with reply. The handler stores whichever callback
 * fires and the thread it ran on, and awaitCallback polls in real time while idling the main
 * looper, since callbacks run on it. The tests cover a JSON reply, a non-JSON reply and a refused
 * connection.
 */
package com.talsaria.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	private HttpServer server;
	/**
	 * Written on the server's thread and read on the test thread.
	 */
	private volatile String received;
	private String reply;

	/** What the handler was given, and on which thread. */
	private JSONObject success;
	private Throwable failure;
	private String failureContent;
	private Thread callbackThread;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			received = new String(in.readAllBytes(), "UTF-8");
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/CI/access/doSubmit.do";
	}

	private JsonHttpResponseHandler handler() {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				success = response;
				callbackThread = Thread.currentThread();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				failure = error;
				failureContent = content;
				callbackThread = Thread.currentThread();
			}
		};
	}

	private void awaitCallback() throws InterruptedException {
		// Gives up after 500 rounds of 10 ms, about 5 seconds, without failing; the assertions
		// that follow report the missing callback.
		for (int i = 0; i < 500 && callbackThread == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void jsonReplyReachesOnSuccessOnTheMainLooperWithTheParamsAsPosted() throws Exception {
		reply = "{\"status\":\"1\",\"errorMsg\":\"好\"}";
		RequestParams params = new RequestParams();
		params.put("transCode", "T1002");
		params.put("requestBodyJson", "{\"name\":\"李&明\"}");
		new AsyncHttpClient().post(url(), params, handler());
		// The server still gets T1002, so the request body is fixed by the time post returns.
		params.put("transCode", "CHANGED");
		awaitCallback();
		assertSame(Looper.getMainLooper().getThread(), callbackThread);
		assertEquals("好", success.getString("errorMsg"));
		// The body is a form in insertion order; the JSON value is URL-encoded, so its "&" stays
		// inside the second field.
		String[] fields = received.split("&");
		assertEquals(2, fields.length);
		assertEquals("transCode=T1002", fields[0]);
		assertEquals("requestBodyJson={\"name\":\"李&明\"}", URLDecoder.decode(fields[1], "UTF-8"));
	}

	@Test
	public void replyThatIsNoJsonObjectReachesOnFailure() throws Exception {
		// A body that is not a JSON object goes to onFailure with the raw text as content.
		reply = "<html>busy</html>";
		new AsyncHttpClient().post(url(), new RequestParams(), handler());
		awaitCallback();
		assertNull(success);
		assertNotNull(failure);
		assertEquals("<html>busy</html>", failureContent);
	}

	@Test
	public void refusedConnectionReachesOnFailure() throws Exception {
		// Binding and then closing yields a local port with, most likely, nothing listening, so
		// the post is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		new AsyncHttpClient().post("http://127.0.0.1:" + port + "/CI/access/doSubmit.do", new RequestParams(), handler());
		awaitCallback();
		assertNull(success);
		assertNotNull(failure);
		assertSame(Looper.getMainLooper().getThread(), callbackThread);
	}
}
