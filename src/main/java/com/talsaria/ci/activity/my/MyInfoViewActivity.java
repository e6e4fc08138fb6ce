/*
 * Shows the logged-in phone and offers a password change through FindPasswordActivity, or a logout
 * that removes CURRENTUSER and closes the screen.
 */
package com.talsaria.ci.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.login.FindPasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户: the phone of the user logged in, change of password, and log out.
 */
public class MyInfoViewActivity extends SuperActivity {
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.name)
	TextView name;
	@InjectView(id = R.id.rl_updatepwd)
	View rl_updatepwd;
	@InjectView(id = R.id.exit)
	View exit;

	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_updatepwd:
					// activity_from tells the password screen that it was opened from here.
					doStartActivity(new Intent(MyInfoViewActivity.this, FindPasswordActivity.class)
							.putExtra("activity_from", "MyInfoViewActivity"));
					break;
				case R.id.exit:
					// 退出登录
					removeValue("CURRENTUSER");
					activityManager.popActivity(MyInfoViewActivity.this);
					break;
				default:
					// Only the back button comes here.
					activityManager.popActivity(MyInfoViewActivity.this);
					break;
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		button_back.setOnClickListener(onClickListener);
		rl_updatepwd.setOnClickListener(onClickListener);
		exit.setOnClickListener(onClickListener);
		try {
			// When nobody is logged in, the empty value fails to parse and the name keeps its
			// layout text.
			name.setText(new JSONObject(getValue("CURRENTUSER")).getString("phoneNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
