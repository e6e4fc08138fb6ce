// Stand-in for the backend's accounts (T1002 log in, T1007 SMS code, register, reset password and
// log in by code, T1037 feedback) and for its SMS gateway, which writes each code to the log.
package stub.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AccountTrans {
	/** phone → {userId, phoneNumber, password} */
	private static final Map<String, JSONObject> USERS = new HashMap<String, JSONObject>();
	/** phone → the code sent last and not used yet */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final Random RANDOM = new Random();

	static void register(Map<String, BackendServer.Trans> trans) {
		trans.put("T1002", body -> user(body.getString("loginName"), body.getString("password")));
		trans.put("T1007", AccountTrans::account);
		trans.put("T1037", body -> {
			if (USERS.values().stream().noneMatch(u -> u.optString("userId").equals(body.optString("userId")))) {
				throw new BackendServer.Refusal("T100204", "账号不存在");
			}
			return null;
		});
	}

	/**
	 * The SMS gateway's last message to this phone, for a test to read.
	 * @return the code waiting to be used, null when none
	 */
	public static String lastCode(String phone) {
		return CODES.get(phone);
	}

	/** flag 0 sends a code, 1 registers, 2 resets the password, 3 logs in by code. */
	private static Object account(JSONObject body) throws BackendServer.Refusal, JSONException {
		String phone = body.getString("loginName");
		String flag = body.getString("flag");
		if ("0".equals(flag)) {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(phone, code);
			BackendServer.log("SMS to " + phone + ": " + code);
			return null;
		}
		if ("1".equals(flag) && USERS.containsKey(phone)) {
			throw new BackendServer.Refusal("T100102", "账号已存在");
		}
		if ("2".equals(flag) && !USERS.containsKey(phone)) {
			throw new BackendServer.Refusal("T100204", "账号不存在");
		}
		if (!body.getString("validCode").equals(CODES.get(phone))) {
			throw new BackendServer.Refusal("T100703", "验证码错误");
		}
		CODES.remove(phone);
		JSONObject user = USERS.get(phone);
		if (user == null) {
			user = new JSONObject().put("userId", String.valueOf(10001 + USERS.size())).put("phoneNumber", phone);
			USERS.put(phone, user.put("password", body.getString("password")));
		} else if ("2".equals(flag)) {
			user.put("password", body.getString("password"));
		}
		return "3".equals(flag) ? reply(user) : null;
	}

	/** @return the user as the app keeps it (CURRENTUSER), when the password is right */
	private static JSONObject user(String phone, String password) throws BackendServer.Refusal, JSONException {
		JSONObject user = USERS.get(phone);
		if (user == null) {
			throw new BackendServer.Refusal("T100204", "账号不存在");
		}
		if (!password.equals(user.getString("password"))) {
			throw new BackendServer.Refusal("T100202", "账号或密码错误");
		}
		return reply(user);
	}

	private static JSONObject reply(JSONObject user) throws JSONException {
		return new JSONObject().put("userId", user.getString("userId")).put("phoneNumber", user.getString("phoneNumber"));
	}
}
