/*
 * Confirms a purchase by naming the insurer taken from the insuranceCompany extra, and offers a
 * way back or a return to the home screen.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.entity.SpName;

/**
 * 投保成功: names the insurer that took the policy (extra insuranceCompany, "1" to "4" in
 * SpName's order).
 */
public class BuySuccessActivity extends BaseActivity {
	@InjectView(id = R.id.bs_btn_back)
	Button bs_btn_back;
	@InjectView(id = R.id.bs_btnext)
	Button bs_btnext;
	@InjectView(id = R.id.tv_content)
	TextView tv_content;

	View.OnClickListener onClickListener;

	@Override
	protected void beforeInitActivity() {
		// Built before injection but attached only in onAfterOnCreate, once the buttons exist.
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
		String company = getIntent().getExtras().getString("insuranceCompany");
		// The extra is 1-based: "2" gives index 1, the second SpName value; a value outside 1 to
		// the SpName count, or one that is not a number, throws here.
		String name = SpName.values()[Integer.parseInt(company) - 1].getChineseName();
		tv_content.setText(name + "已受理您的投保，请留意短信通知。");
	}

}
