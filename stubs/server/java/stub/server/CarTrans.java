// Stand-in for the backend's car transaction T1010 (my cars): each user's cars, kept for the run, and a
// small vehicle registry (data/cars/registry.json) that a quick add looks the plate up in.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CarTrans {
	/** The fields a car keeps besides its id, from the request or the registry. */
	private static final String[] FIELDS = { "userId", "autoLicense", "realName", "registrationDate", "drivingCity",
			"vinCode", "engineCode", "autoBrand", "autoModel", "phone", "drivingLicense", "vehicleId", "modelNamePingAn" };
	/** The cars by id, in the order added. */
	static final Map<String, JSONObject> CARS = new LinkedHashMap<String, JSONObject>();
	private static int lastId;

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1010", body -> {
			switch (body.optString("flag")) {
			case "0":
				// 车辆列表, the latest first
				String userId = need(body, "userId", "请先登录");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject car : CARS.values()) {
					if (car.getString("userId").equals(userId)) {
						list.add(0, car);
					}
				}
				return new JSONArray(list);
			case "1":
				return quickAdd(body);
			case "2":
				return car(body);
			case "3":
				// 保存车型: the model the user picked from the catalogue (T1035/T1038)
				return car(body).put("modelNamePingAn", need(body, "modelNamePingAn", "请选择车型")).put("vehicleId", need(body, "vehicleId", "请选择车型"));
			case "4":
				CARS.remove(car(body).getString("id"));
				return null;
			case "5":
				for (String key : new String[] { "autoLicense", "vinCode", "engineCode", "registrationDate", "autoBrand", "realName", "phone" }) {
					need(body, key, "车辆信息不完整");
				}
				JSONObject car = save(body);
				if (car.optString("autoModel").isEmpty()) {
					car.put("autoModel", car.getString("autoBrand"));
				}
				return car;
			default:
				throw new BackendServer.Refusal("A00R0002", "不支持的操作");
			}
		});
	}

	/**
	 * 快速添加: the user's car with this plate, or one the registry knows, added with the registry's
	 * details; a plate the registry does not know is refused.
	 */
	private static JSONObject quickAdd(JSONObject body) throws BackendServer.Refusal, JSONException {
		String userId = need(body, "userId", "请先登录");
		String plate = need(body, "autoLicense", "车牌号不能为空");
		need(body, "realName", "车主姓名不能为空");
		need(body, "registrationDate", "初登日期不能为空");
		JSONObject found = find(userId, plate);
		if (found == null) {
			try {
				JSONArray registry = new JSONArray(BackendServer.read("cars/registry.json"));
				for (int i = 0; i < registry.length() && found == null; i++) {
					if (registry.getJSONObject(i).getString("autoLicense").equals(plate)) {
						found = registry.getJSONObject(i);
					}
				}
			} catch (IOException e) {
				throw new JSONException(e.toString());
			}
		}
		if (found == null) {
			throw new BackendServer.Refusal("A00C0002", "未查到该车辆信息，请填写完整车辆信息");
		}
		JSONObject car = new JSONObject(found.toString());
		for (String key : new String[] { "userId", "realName", "registrationDate" }) {
			car.put(key, body.getString(key));
		}
		return save(car);
	}

	/**
	 * Keeps the car under the id of the user's car with the same plate, or under a new id.
	 */
	private static JSONObject save(JSONObject body) throws BackendServer.Refusal, JSONException {
		String userId = need(body, "userId", "请先登录");
		JSONObject old = find(userId, body.getString("autoLicense"));
		JSONObject car = new JSONObject().put("id", old == null ? String.valueOf(++lastId) : old.getString("id"));
		for (String key : FIELDS) {
			car.put(key, body.has(key) ? body.get(key) : "");
		}
		if (car.optString("vehicleId").isEmpty()) {
			car.remove("vehicleId");
		}
		CARS.put(car.getString("id"), car);
		return car;
	}

	private static JSONObject find(String userId, String plate) throws JSONException {
		for (JSONObject car : CARS.values()) {
			if (car.getString("userId").equals(userId) && car.getString("autoLicense").equals(plate)) {
				return car;
			}
		}
		return null;
	}

	/** @return the car the request's id names */
	static JSONObject car(JSONObject body) throws BackendServer.Refusal {
		JSONObject car = CARS.get(body.optString("id"));
		if (car == null) {
			throw new BackendServer.Refusal("A00C0001", "车辆信息不存在");
		}
		return car;
	}

	/** @return the request's value for key, refused with the message when it is missing or blank */
	static String need(JSONObject body, String key, String message) throws BackendServer.Refusal {
		String value = body.optString(key).trim();
		if (value.isEmpty() || value.equals("null")) {
			throw new BackendServer.Refusal("A00R0003", message);
		}
		return value;
	}
}
