// Stand-in for the JPush SDK's JPushInterface: the usage-statistics calls of the activity lifecycle, which do nothing here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
