// Stand-in for the backend's policy transaction T1032 (my policies): each user's policies, kept for the
// run; a policy runs one year from its start date, and its status follows from that end date.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

class PolicyTrans {
	/** The fields a policy keeps besides its id, end date and status. */
	private static final String[] FIELDS = { "userId", "autoLicense", "spName", "insuranceNo", "damageLossCoverage",
			"thirdPartyLiabilityCoverage", "theftCoverage", "inCarDriverLiabilityCoverage", "inCarPassengerLiabilityCoverage",
			"selfIgniteCoverage", "insuranceDate", "insuredName", "certificateNumber", "mobile", "email", "address" };
	/** Days before the end date from which a policy is to be renewed. */
	private static final int RENEW_DAYS = 30;
	private static final Map<String, JSONObject> POLICIES = new LinkedHashMap<String, JSONObject>();
	private static int lastId;

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1032", body -> {
			switch (body.optString("flag")) {
			case "0":
				String userId = CarTrans.need(body, "userId", "请先登录");
				JSONArray list = new JSONArray();
				for (JSONObject policy : POLICIES.values()) {
					if (policy.getString("userId").equals(userId)) {
						list.put(withStatus(policy));
					}
				}
				return list;
			case "1":
				return save(String.valueOf(++lastId), body);
			case "2":
				return withStatus(policy(body));
			case "3":
				if (!policy(body).getString("userId").equals(body.optString("userId"))) {
					throw new BackendServer.Refusal("A00P0002", "无权修改该保单");
				}
				return save(body.getString("id"), body);
			case "4":
				POLICIES.remove(policy(body).getString("id"));
				return null;
			default:
				throw new BackendServer.Refusal("A00R0002", "不支持的操作");
			}
		});
	}

	private static JSONObject save(String id, JSONObject body) throws BackendServer.Refusal, JSONException {
		CarTrans.need(body, "userId", "请先登录");
		CarTrans.need(body, "spName", "请选择保险公司");
		CarTrans.need(body, "insuredName", "被保人姓名不能为空");
		CarTrans.need(body, "certificateNumber", "身份证号不能为空");
		CarTrans.need(body, "mobile", "手机号码不能为空");
		LocalDate start;
		try {
			start = LocalDate.parse(CarTrans.need(body, "insuranceDate", "承保日期不能为空"));
		} catch (DateTimeParseException e) {
			throw new BackendServer.Refusal("A00P0003", "承保日期格式错误");
		}
		JSONObject policy = new JSONObject().put("id", id).put("insuranceEndDate", start.plusYears(1).minusDays(1).toString());
		for (String key : FIELDS) {
			policy.put(key, body.optString(key));
		}
		POLICIES.put(id, policy);
		return withStatus(policy);
	}

	/** @return the policy the request's id names */
	private static JSONObject policy(JSONObject body) throws BackendServer.Refusal {
		JSONObject policy = POLICIES.get(body.optString("id"));
		if (policy == null) {
			throw new BackendServer.Refusal("A00P0001", "保单不存在");
		}
		return policy;
	}

	/**
	 * @return the policy with its status today: 0 有效期内, 1 待续保 (ends within RENEW_DAYS), 3 已过期
	 */
	private static JSONObject withStatus(JSONObject policy) throws JSONException {
		LocalDate end = LocalDate.parse(policy.getString("insuranceEndDate"));
		LocalDate today = LocalDate.now();
		String status = end.isBefore(today) ? "3" : end.isBefore(today.plusDays(RENEW_DAYS)) ? "1" : "0";
		return new JSONObject(policy.toString()).put("insuranceStatus", status);
	}
}
