// Stand-in for the backend's content transactions: banner ads (T1024), the app version on offer
// (T1028) and the guide sections (T1029), answered from the files in stubs/server/data/content/.
package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

class ContentTrans {

	static void register(Map<String, BackendServer.Trans> trans) {
		// {ablock} -> [{advAdress, linkAdress}] of that block (ads.json)
		trans.put("T1024", body -> {
			JSONArray ads = data("ads.json").optJSONArray(body.getString("ablock"));
			if (ads == null) {
				throw new BackendServer.Refusal("A00R1024", "没有该广告位: " + body.getString("ablock"));
			}
			JSONArray reply = new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				reply.put(new JSONObject().put("advAdress", image(ad.getString("image"))).put("linkAdress", ad.getString("link")));
			}
			return reply;
		});
		// {appType} -> {appVersion, updateContent, appURL} (version.json; the setting ci.appVersion
		// overrides the version on offer)
		trans.put("T1028", body -> {
			JSONObject app = data("version.json").optJSONObject(body.getString("appType"));
			if (app == null) {
				throw new BackendServer.Refusal("A00R1028", "未知的应用类型: " + body.getString("appType"));
			}
			return app.put("appVersion", System.getProperty("ci.appVersion", app.getString("appVersion")));
		});
		// {indexest, keyest} -> the section's titles when keyest is "", else that entry's items as
		// [{val}], or [{val, imageURL}] for an entry with an image (sections.json)
		trans.put("T1029", body -> {
			String index = body.getString("indexest");
			String key = body.getString("keyest");
			JSONArray section = data("sections.json").optJSONArray(index);
			JSONArray reply = new JSONArray();
			for (int i = 0; section != null && i < section.length(); i++) {
				JSONObject entry = section.getJSONObject(i);
				if (key.isEmpty()) {
					reply.put(entry.getString("title"));
				} else if (key.equals(entry.getString("title"))) {
					if (entry.has("image")) {
						return reply.put(new JSONObject().put("val", entry.getString("val")).put("imageURL", image(entry.getString("image"))));
					}
					JSONArray items = entry.getJSONArray("items");
					for (int j = 0; j < items.length(); j++) {
						reply.put(new JSONObject().put("val", items.getString(j)));
					}
					return reply;
				}
			}
			if (reply.length() == 0) {
				throw new BackendServer.Refusal("A00R1029", "没有找到内容: " + index + " " + key);
			}
			return reply;
		});
	}

	/** @return the address at which the server serves this file of data/img */
	private static String image(String name) {
		return "http://" + System.getProperty("ci.server") + "/CI/img/" + name;
	}

	private static JSONObject data(String name) throws JSONException {
		try {
			return new JSONObject(BackendServer.read("content/" + name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
