/*
 * Shows a phone number with a back button and a call button; the call button places a call
 * straight to the number shown in lpzx_tel. One click listener is built in beforeInitActivity and
 * attached in onAfterOnCreate, so it must exist before the views are wired.
 */
package com.talsaria.ci.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;

public class LpzxActivity extends BaseActivity {

	@InjectView(id = R.id.btnBack)
	Button btn_back;
	
	@InjectView(id = R.id.lpzx_btncall)
	Button btn_call;
	
	@InjectView(id = R.id.lpzx_tel)
	TextView textView_tel;
	
	View.OnClickListener onClickListener;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btn_back.setOnClickListener(onClickListener);
		btn_call.setOnClickListener(onClickListener);
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
					case R.id.btnBack:
						activityManager.popActivity(LpzxActivity.this);
						break;
					case R.id.lpzx_btncall:
						// Appending "" turns the TextView's CharSequence into a String.
						// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
						// permission.
						String phone = textView_tel.getText()+"";
						Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						doStartActivity(intentCall);
						break;
				}
			}
		};
	}
}
