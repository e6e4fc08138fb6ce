// Stand-in for the insurers' pricing and underwriting behind the backend: T1003 (one insurer's exact quote),
// T1005 (simple quotes), T1006 (policy submit) and T1034 (service notes), from the tables in data/quotes/.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class QuoteTrans {
	/** The exact quotes given, by detailedCompareId, with the request they priced ("car"). */
	private static final Map<String, JSONObject> QUOTES = new HashMap<String, JSONObject>();

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1003", QuoteTrans::quote);
		trans.put("T1005", body -> {
			// 简易报价: a share of the car's price per insurer, times the city's factor, plus the compulsory premium
			double price = Double.parseDouble(CarTrans.need(body, "price", "请输入车辆价格"));
			String city = CarTrans.need(body, "cityName", "请选择行驶城市");
			JSONObject rates = data("rates.json");
			JSONArray insurers = rates.getJSONArray("insurers");
			JSONArray list = new JSONArray();
			for (int i = 0; i < insurers.length(); i++) {
				JSONObject rate = insurers.getJSONObject(i);
				if (serves(rate, city)) {
					double total = price * rate.getDouble("simple") * rates.getJSONObject("cities").optDouble(city, 1) + rate.getDouble("compulsory");
					list.put(new JSONObject().put("spName", rate.getString("code")).put("total", money(total)));
				}
			}
			return list;
		});
		trans.put("T1006", QuoteTrans::submit);
		trans.put("T1034", body -> {
			// flag "0": each insurer's note; flag 1: the services with the score of spName (and spName1)
			JSONObject services = data("services.json");
			JSONObject insurers = services.getJSONObject("insurers");
			JSONArray list = new JSONArray();
			if ("0".equals(body.optString("flag"))) {
				for (Iterator<String> names = insurers.keys(); names.hasNext();) {
					String name = names.next();
					list.put(new JSONObject().put("spName", name).put("described", insurers.getJSONObject(name).getString("described")));
				}
				return list;
			}
			String scores = scores(insurers, body.optString("spName"));
			String scores1 = body.has("spName1") ? scores(insurers, body.getString("spName1")) : null;
			JSONArray names = services.getJSONArray("services");
			for (int i = 0; i < names.length(); i++) {
				JSONObject row = new JSONObject().put("described", names.getString(i)).put("score", scores.substring(i, i + 1));
				list.put(scores1 == null ? row : row.put("score1", scores1.substring(i, i + 1)));
			}
			return list;
		});
	}

	/**
	 * 精准报价 of insurer spName ("1" to "4" in the rate table's order): each chosen cover's premium from the
	 * insurer's rates, times the city's factor and the insurer's discount; or errMsg when the insurer does not
	 * serve the city or the car is older than it takes.
	 */
	private static JSONObject quote(JSONObject body) throws BackendServer.Refusal, JSONException {
		JSONObject rates = data("rates.json");
		JSONArray insurers = rates.getJSONArray("insurers");
		int index = body.optInt("spName") - 1;
		if (index < 0 || index >= insurers.length()) {
			throw new BackendServer.Refusal("A00Q0001", "不支持的保险公司");
		}
		JSONObject rate = insurers.getJSONObject(index);
		String city = CarTrans.need(body, "cityName", "请选择行驶城市");
		LocalDate enrolled = LocalDate.parse(CarTrans.need(body, "enrollDate", "初登日期不能为空"));
		JSONObject quote = new JSONObject().put("spName", rate.getString("code"));
		if (!serves(rate, city)) {
			return quote.put("errMsg", "暂不承保" + city + "车辆");
		}
		if (Period.between(enrolled, LocalDate.now()).getYears() >= rate.getInt("maxAge")) {
			return quote.put("errMsg", "车龄满" + rate.getInt("maxAge") + "年，暂不承保");
		}
		double factor = rates.getJSONObject("cities").optDouble(city, 1) * rate.getDouble("discount");
		double exempt = rate.getDouble("exempt");
		int glass = body.optInt("glassBrokenCoverage", -1);
		Map<String, Double> premiums = new LinkedHashMap<String, Double>();
		premiums.put("damageLossCoverage", body.optBoolean("damageLossCoverage") ? rate.getDouble("damageLoss") : 0);
		int third = body.optInt("thirdPartyLiabilityCoverage");
		premiums.put("thirdPartyLiabilityCoverage", third > 0 ? rate.getJSONArray("thirdParty").getDouble(0) + third * rate.getJSONArray("thirdParty").getDouble(1) : 0);
		premiums.put("theftCoverage", body.optBoolean("theftCoverage") ? rate.getDouble("theft") : 0);
		premiums.put("inCarDriverLiabilityCoverage", body.optInt("inCarDriverLiabilityCoverage") * rate.getDouble("driver"));
		premiums.put("inCarPassengerLiabilityCoverage", body.optInt("inCarPassengerLiabilityCoverage") * rate.getDouble("passenger") * rate.getInt("seats"));
		premiums.put("glassBrokenCoverage", glass >= 0 ? rate.getJSONArray("glass").getDouble(glass) : 0);
		premiums.put("carBodyPaintCoverage", body.optInt("carBodyPaintCoverage") * rate.getDouble("paint"));
		premiums.put("selfIgniteCoverage", body.optInt("selfIgniteCoverage") == 1 ? rate.getDouble("selfIgnite") : 0);
		// 不计免赔: a share of the cover's premium when its clause is asked for
		premiums.put("damageLossExemptDeductibleSpecialClause", clause(body, "damageLossExemptDeductibleSpecialClause", exempt, premiums.get("damageLossCoverage")));
		premiums.put("thirdPartyLiabilityExemptDeductibleSpecialClause", clause(body, "thirdPartyLiabilityExemptDeductibleSpecialClause", exempt, premiums.get("thirdPartyLiabilityCoverage")));
		premiums.put("theftCoverageExemptDeductibleSpecialClause", clause(body, "theftCoverageExemptDeductibleSpecialClause", exempt, premiums.get("theftCoverage")));
		premiums.put("inCarPersonLiabilityExemptDeductibleSpecialClause", clause(body, "inCarPersonLiabilityExemptDeductibleSpecialClause", exempt,
				premiums.get("inCarDriverLiabilityCoverage") + premiums.get("inCarPassengerLiabilityCoverage")));
		BigDecimal vci = BigDecimal.ZERO;
		for (Map.Entry<String, Double> premium : premiums.entrySet()) {
			BigDecimal value = new BigDecimal(money(premium.getValue() * factor));
			quote.put(premium.getKey(), value.toPlainString());
			vci = vci.add(value);
		}
		BigDecimal ici = new BigDecimal(money(rate.getDouble("compulsory")));
		String id = "Q" + (QUOTES.size() + 1);
		quote.put("discount", String.valueOf(rate.getDouble("discount"))).put("vciPremium", vci.toPlainString())
				.put("iciPremium", ici.toPlainString()).put("total", vci.add(ici).toPlainString())
				.put("detailedCompareId", id).put("errMsg", JSONObject.NULL);
		QUOTES.put(id, new JSONObject().put("quote", quote).put("car", body));
		return quote;
	}

	/**
	 * 投保: the quote must stand and the policy holder (personInfo type "01") be of age; an accepted
	 * policy is recorded as an unpaid order with the quote's premiums and covers.
	 */
	private static JSONObject submit(JSONObject body) throws BackendServer.Refusal, JSONException {
		CarTrans.need(body, "userId", "请先登录");
		JSONObject quoted = QUOTES.get(body.optString("detailedCompareId"));
		if (quoted == null) {
			throw new BackendServer.Refusal("A00Q0002", "报价已失效，请重新报价");
		}
		JSONArray persons = body.optJSONArray("personInfo");
		for (int i = 0; persons != null && i < persons.length(); i++) {
			JSONObject person = persons.getJSONObject(i);
			String id = person.optString("certificateNumber");
			if ("01".equals(person.optString("type")) && id.length() >= 15) {
				String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
				if (Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears() < 18) {
					return new JSONObject().put("status", "2").put("reason", "投保人未满18周岁，不能投保");
				}
			}
		}
		JSONObject quote = quoted.getJSONObject("quote");
		JSONObject car = quoted.getJSONObject("car");
		JSONObject order = new JSONObject(body.toString()).put("vciPremium", quote.getString("vciPremium")).put("iciPremium", quote.getString("iciPremium"));
		// the covers as the order shows them: 1/0 for a cover taken or not, the amount, or glass 0 none, 1 domestic, 2 imported
		for (String key : new String[] { "damageLossCoverage", "thirdPartyLiabilityCoverage", "theftCoverage", "inCarDriverLiabilityCoverage",
				"inCarPassengerLiabilityCoverage", "carBodyPaintCoverage", "selfIgniteCoverage" }) {
			Object value = car.opt(key);
			order.put(key, value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(car.optInt(key)));
		}
		order.put("glassBrokenCoverage", String.valueOf(car.optInt("glassBrokenCoverage", -1) + 1));
		return new JSONObject().put("status", "1").put("orderNo", OrderTrans.record(order));
	}

	private static double clause(JSONObject body, String key, double share, double premium) {
		return body.optBoolean(key) ? premium * share : 0;
	}

	private static boolean serves(JSONObject rate, String city) throws JSONException {
		JSONArray cities = rate.getJSONArray("cities");
		for (int i = 0; i < cities.length(); i++) {
			if (cities.getString(i).equals(city)) {
				return true;
			}
		}
		return false;
	}

	/** @return the insurer's service scores, one "1" or "0" per service */
	private static String scores(JSONObject insurers, String name) throws BackendServer.Refusal, JSONException {
		if (!insurers.has(name)) {
			throw new BackendServer.Refusal("A00Q0003", "不支持的保险公司");
		}
		return insurers.getJSONObject(name).getString("scores");
	}

	private static String money(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static JSONObject data(String name) throws JSONException {
		try {
			return new JSONObject(BackendServer.read("quotes/" + name));
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
	}
}
