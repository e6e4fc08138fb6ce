// Stand-in for the backend's vehicle model lookups (T1001 a brand's models, T1035 one level of the model cascade,
// T1038 the whole cascade for a model name) over a small model catalogue, data/models/catalogue.json: one row per vehicle.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ModelTrans {
	/** The cascade's levels as the rows name them: step n lists the values of level n, step 6 the vehicles. */
	private static final String[] LEVELS = { "brandName", "familyName", "engineDesc", "gearboxName", "vehicleFgwCode" };

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1001", body -> {
			// the brand's vehicles: each one's code, its name and market price joined by &nbsp;, and its model name
			JSONArray rows = catalogue();
			JSONArray list = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.getString("brandName").equals(body.optString("subclassId"))) {
					list.put(new JSONObject().put("autoKey", row.getString("vehicleId")).put("description", row.getString("standardName"))
							.put("autoValue", (row.getString("parentVehName") + " 市场新车参考价" + row.getString("price")).replace(" ", "&nbsp;")));
				}
			}
			if (list.length() == 0) {
				throw new BackendServer.Refusal("A00M0001", "未找到该品牌的车型");
			}
			return list;
		});
		trans.put("T1035", body -> {
			String step = body.optString("step");
			if (!step.matches("[1-6]")) {
				throw new BackendServer.Refusal("A00R0003", "请求参数错误");
			}
			return level(body, Integer.parseInt(step));
		});
		trans.put("T1038", body -> {
			// the vehicle whose FGW code the model name holds, and each level's choices above it
			String name = body.optString("standardName").toUpperCase();
			JSONArray rows = catalogue();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (name.contains(row.getString("vehicleFgwCode"))) {
					JSONArray reply = new JSONArray().put(row);
					for (int step = 2; step <= 6; step++) {
						reply.put(level(row, step));
					}
					return reply;
				}
			}
			throw new BackendServer.Refusal("A00M0001", "未找到该车型");
		});
	}

	/**
	 * The choices of one level for the levels above it as the request names them; step 1 lists the
	 * brands whose name holds the request's brandName, step 6 the vehicles {parentVehName, vehicleId,
	 * standardName}.
	 */
	private static JSONArray level(JSONObject request, int step) throws BackendServer.Refusal, JSONException {
		JSONArray rows = catalogue();
		JSONArray list = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			boolean match = row.getString("brandName").contains(request.optString("brandName"));
			for (int k = 0; k < step - 1; k++) {
				match &= row.getString(LEVELS[k]).equals(request.optString(LEVELS[k]));
			}
			if (match && step == 6) {
				list.put(new JSONObject(row, new String[] { "parentVehName", "vehicleId", "standardName" }));
			} else if (match && seen.add(row.getString(LEVELS[step - 1]))) {
				list.put(row.getString(LEVELS[step - 1]));
			}
		}
		if (list.length() == 0) {
			throw new BackendServer.Refusal("A00M0001", "未找到该车型");
		}
		return list;
	}

	private static JSONArray catalogue() throws JSONException {
		try {
			return new JSONArray(BackendServer.read("models/catalogue.json"));
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
	}
}
