// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers
// /CI/access/doSubmit.do (form fields transCode, requestNo, requestBodyJson; reply
// {status, errorCode, errorMsg, responseBody}) from state kept for the run, and serves the files
// under stubs/server/data (/CI/img/..., /CI/download/...).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
	public static final String OK = "A0000000";

	/** One transaction: the request body in, the responseBody out. */
	public interface Trans {
		Object handle(JSONObject body) throws Refusal, JSONException;
	}

	/** A business error: the reply carries its code and message. */
	public static class Refusal extends Exception {
		final String code;

		public Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final Map<String, Trans> TRANS = new HashMap<String, Trans>();
	/** What the server wrote to its log, for a test to read. */
	public static final List<String> LOG = new ArrayList<String>();
	private static HttpServer server;

	static {
		AccountTrans.register(TRANS);
		ContentTrans.register(TRANS);
		CarTrans.register(TRANS);
		PolicyTrans.register(TRANS);
		OrderTrans.register(TRANS);
		ModelTrans.register(TRANS);
		QuoteTrans.register(TRANS);
	}

	/**
	 * Starts the server once and points the app's settings ci.server and juhe.url at it.
	 * @return the server's address, host:port
	 */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/CI/access/doSubmit.do", BackendServer::submit);
			server.createContext("/CI/", BackendServer::file);
			server.createContext("/wz/query", JuheServer::query);
			server.start();
		}
		String address = "127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("ci.server", address);
		System.setProperty("juhe.url", "http://" + address + "/wz/query");
		return address;
	}

	public static synchronized void log(String line) {
		System.out.println("[server] " + line);
		LOG.add(line);
	}

	/** @return the data file's text, from stubs/server/data */
	public static String read(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void submit(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONObject reply = new JSONObject();
		try {
			String transCode = form.get("transCode");
			Trans trans = TRANS.get(transCode);
			try {
				if (trans == null) {
					throw new Refusal("A00R0001", "不支持的交易: " + transCode);
				}
				String json = form.get("requestBodyJson");
				Object result;
				synchronized (BackendServer.class) {
					result = trans.handle(new JSONObject(json == null || json.isEmpty() ? "{}" : json));
				}
				reply.put("status", "100").put("errorCode", OK).put("errorMsg", "").put("responseBody", result == null ? "" : result);
			} catch (Refusal r) {
				reply.put("status", "200").put("errorCode", r.code).put("errorMsg", r.getMessage()).put("responseBody", "");
			} catch (JSONException e) {
				reply.put("status", "200").put("errorCode", "A00R0000").put("errorMsg", "请求参数错误").put("responseBody", "");
			}
			log(transCode + " " + form.get("requestBodyJson") + " -> " + reply);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/CI/".length());
		InputStream in = path.contains("..") ? null : BackendServer.class.getResourceAsStream("/" + path);
		if (in == null) {
			send(exchange, 404, new byte[0]);
			return;
		}
		try {
			send(exchange, 200, in.readAllBytes());
		} finally {
			in.close();
		}
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
