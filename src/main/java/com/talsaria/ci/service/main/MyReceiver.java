package com.talsaria.ci.service.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 推送消息: shows the message that a MESSAGE_RECEIVED_ACTION broadcast carries in its "message"
 * extra
 */
public class MyReceiver extends BroadcastReceiver {
	public static final String KEY_MESSAGE = "message";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(KEY_MESSAGE);
		if (message != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
