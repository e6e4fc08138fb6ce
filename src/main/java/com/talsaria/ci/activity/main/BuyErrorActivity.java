/*
 * Shows a two-button screen: the back button finishes this activity from its click-animation
 * callback, and the next button starts MainActivity and then calls
 * activityManager.popAllActivityExceptOne with null.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;

public class BuyErrorActivity extends BaseActivity {
	@InjectView(id = R.id.bs_btn_back)
	Button bs_btn_back;
	@InjectView(id = R.id.bs_btnext)
	Button bs_btnext;

	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		// One listener serves both buttons and is assigned here so it exists when onAfterOnCreate
		// attaches it.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bs_btn_back:
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				case R.id.bs_btnext:
					doStartActivity(MainActivity.class);
					activityManager.popAllActivityExceptOne(null);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		bs_btnext.setOnClickListener(onClickListener);
		bs_btn_back.setOnClickListener(onClickListener);
	}

}
