// Stand-in for the Juhe traffic-violation query API (v.juhe.cn/wz/query), served by BackendServer's HTTP server
// at /wz/query: answers a plate (form field hphm) with its records from data/juhe/records.json.
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class JuheServer {
	/**
	 * Replies as the API does: resultcode "200" and result.lists, the plate's records, none for a plate the
	 * data file does not hold.
	 */
	static void query(HttpExchange exchange) throws IOException {
		String hphm = "";
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("hphm=")) {
				hphm = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		try {
			JSONArray lists = new JSONObject(BackendServer.read("juhe/records.json")).optJSONArray(hphm);
			JSONObject reply = new JSONObject().put("resultcode", "200").put("reason", "查询成功").put("error_code", 0)
					.put("result", new JSONObject().put("hphm", hphm).put("lists", lists == null ? new JSONArray() : lists));
			BackendServer.log("juhe " + hphm + " -> " + reply);
			BackendServer.send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
