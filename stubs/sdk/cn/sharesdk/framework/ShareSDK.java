// Stand-in for ShareSDK's ShareSDK: needs no set-up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here, whereas ShareSDK's initSDK sets the SDK up before any share.
	 */
	public static void initSDK(Context context) {
	}
}
