// Stand-in for the backend's order transactions T1012 (my orders) and T1027 (an order's detail): the
// orders that the policy submit (T1006) records through record(), kept for the run.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderTrans {
	/** Insurer codes 1 to 4 of the orders, and the names the detail answers with. */
	private static final String[] COMPANIES = { "TAIBAO", "PINGAN", "RENBAO", "DADI" };
	/** The coverages of the detail; a missing one is "0". */
	private static final String[] COVERAGES = { "damageLossCoverage", "thirdPartyLiabilityCoverage", "theftCoverage",
			"inCarDriverLiabilityCoverage", "inCarPassengerLiabilityCoverage", "glassBrokenCoverage",
			"carBodyPaintCoverage", "selfIgniteCoverage" };
	/** The orders by order number, in the order made. */
	private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<String, JSONObject>();

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1012", body -> {
			String userId = CarTrans.need(body, "userId", "请先登录");
			CarTrans.need(body, "serialCode", "设备标识不能为空");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject order : ORDERS.values()) {
				if (order.getString("userId").equals(userId)) {
					list.add(0, order);
				}
			}
			return new JSONArray(list);
		});
		trans.put("T1027", body -> {
			JSONObject order = ORDERS.get(body.optString("orderNo"));
			if (order == null) {
				throw new BackendServer.Refusal("A00O0001", "订单不存在");
			}
			if (!order.getString("userId").equals(body.optString("userId"))) {
				throw new BackendServer.Refusal("A00O0002", "无权查看该订单");
			}
			JSONObject detail = new JSONObject().put("contact", new JSONArray());
			JSONArray persons = order.optJSONArray("personInfo");
			for (int i = 0; persons != null && i < persons.length(); i++) {
				JSONObject person = persons.getJSONObject(i);
				detail.getJSONArray("contact").put(new JSONObject().put("type", person.optString("type"))
						.put("name", person.optString("name")).put("certificateNumber", person.optString("certificateNumber")));
			}
			for (String key : new String[] { "autoUser", "certificateNo", "phone", "email", "address" }) {
				detail.put(key, order.optString(key));
			}
			for (String key : COVERAGES) {
				detail.put(key, order.optString(key, "0"));
			}
			detail.put("spName", COMPANIES[order.getInt("insuranceCompany") - 1]);
			detail.put("premium", String.format("%.2f", order.getDouble("vciPremium") + order.getDouble("iciPremium")));
			return detail;
		});
	}

	/**
	 * Records an order: the policy submit's body (userId, detailedCompareId, insuranceCompany 1 to 4,
	 * autoUser, certificateNo, phone, email, address, personInfo...) with the quote's vciPremium, iciPremium
	 * and coverages (keys as in T1027's answer).
	 * @return the new order's number
	 */
	public static String record(JSONObject order) throws JSONException {
		synchronized (BackendServer.class) {
			// yyMMdd, the order's number, HHmm: the list shows the first ten characters
			LocalDateTime now = LocalDateTime.now();
			String orderNo = now.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", ORDERS.size() + 1)
					+ now.format(DateTimeFormatter.ofPattern("HHmm"));
			ORDERS.put(orderNo, new JSONObject(order.toString()).put("orderNo", orderNo).put("id", String.valueOf(ORDERS.size() + 1)));
			return orderNo;
		}
	}
}
