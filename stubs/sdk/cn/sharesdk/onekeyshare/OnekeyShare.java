// Stand-in for ShareSDK's OnekeyShare: records what would be shared; show() keeps the share in lastShown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
	/**
	 * The last share shown, or null.
	 */
	public static OnekeyShare lastShown;
	/**
	 * The values set, by field name: title, titleUrl, text, imagePath, imageUrl, url, comment, site, siteUrl.
	 */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * Opens no share dialog, unlike ShareSDK's OnekeyShare, which shows the platform list; this
	 * only records the share.
	 */
	public void show(Context context) {
		lastShown = this;
	}
}
