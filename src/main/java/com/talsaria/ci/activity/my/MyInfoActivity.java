/*
 * Shows who is logged in and sends each entry to its screen. The logged-in user is the CURRENTUSER
 * JSON among the stored values. While that value is empty, every entry except back opens the login
 * screen instead. onResume refreshes the shown phone each time the screen comes back.
 */
package com.talsaria.ci.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.login.LoginActivity;
import com.talsaria.ci.activity.main.MyCarActivity;
import com.talsaria.ci.activity.main.OrderManagerActivity;
import com.talsaria.ci.activity.main.PolicyManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的: who is logged in, and the way to my orders, policies, cars, feedback and the account.
 * Nobody logged in: each entry opens the login first.
 */
public class MyInfoActivity extends SuperActivity {
	@InjectView(id = R.id.button_back)
	Button button_back;
	@InjectView(id = R.id.click_login)
	TextView click_login;
	@InjectView(id = R.id.commonInfoLayout)
	View commonInfoLayout;
	@InjectView(id = R.id.wddd)
	View wddd;
	@InjectView(id = R.id.wdbd)
	View wdbd;
	@InjectView(id = R.id.mycar)
	View mycar;
	@InjectView(id = R.id.yjfk)
	View yjfk;

	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is tested before the login check so that it works when nobody is logged in.
				if (v.getId() == R.id.button_back) {
					activityManager.popActivity(MyInfoActivity.this);
				} else if ("".equals(getValue("CURRENTUSER"))) {
					doStartActivity(LoginActivity.class);
				} else if (v.getId() == R.id.wddd) {
					doStartActivity(OrderManagerActivity.class);
				} else if (v.getId() == R.id.wdbd) {
					doStartActivity(PolicyManagerActivity.class);
				} else if (v.getId() == R.id.mycar) {
					doStartActivity(MyCarActivity.class);
				} else if (v.getId() == R.id.yjfk) {
					doStartActivity(AdviceActivity.class);
				} else {
					// Of the six views sharing this listener, only commonInfoLayout falls through
					// to here.
					doStartActivity(MyInfoViewActivity.class);
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		for (View v : new View[] { button_back, commonInfoLayout, wddd, wdbd, mycar, yjfk }) {
			v.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Shows the phone of the user logged in, which can change while another screen is open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on return from the login or account screen, so a login or logout made there
		// shows here at once.
		String user = getValue("CURRENTUSER");
		try {
			// A stored user that is not JSON with a phoneNumber leaves the previous text in place.
			click_login.setText("".equals(user) ? getString(R.string.click_login)
					: new JSONObject(user).getString("phoneNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
