/*
 * Package selection screen where three check boxes act as a single choice. beforeInitActivity
 * builds one shared click listener, which onAfterOnCreate attaches to six views. Confirm stores
 * the chosen package key under "TJTC" and opens ZxxzActivity; with nothing chosen, it scrolls down
 * and shows a prompt instead. onPause dismisses the menu popup if one is open.
 */
package com.talsaria.ci.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectService;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.service.main.MenuService;
import com.talsaria.common.StringUtils;

/**
 * 套餐选择
 * 
 */
public class TjtcActivity extends SuperActivity {

	@InjectService
	MenuService menuService;

	@InjectView(id = R.id.btnBack)
	Button btnBack;

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;

	@InjectView(id = R.id.jiben)
	CheckBox jiben;

	@InjectView(id = R.id.jingdian)
	CheckBox jingdian;
	
	@InjectView(id = R.id.anxiang)
	CheckBox anxiang;

	@InjectView(id = R.id.confirm)
	Button confirm;
	
	@InjectView(id = R.id.scroll)
	ScrollView scroll;

	/**
	 * One listener for all six clickable views, dispatching on the view id.
	 */
	View.OnClickListener onClickListener;
	PopupWindow menuMorePopWin = null;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);

		btnBack.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		jiben.setOnClickListener(onClickListener);
		jingdian.setOnClickListener(onClickListener);
		anxiang.setOnClickListener(onClickListener);
		confirm.setOnClickListener(onClickListener);
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View view) {
							activityManager.popActivity(TjtcActivity.this);

						}
					});
					break;
				case R.id.rl_home:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View view) {
							doStartActivity(MainActivity.class);
							activityManager.popAllActivityExceptOne(null);
						}
					});
					break;
				case R.id.confirm:
					// The first checked box in the order jiben, jingdian, anxiang wins; clicking
					// any box leaves only that box checked.
					String ch = "";
					if (jiben.isChecked()) {
						ch = "jiben";
					} else if (jingdian.isChecked()) {
						ch = "jingdian";
					}else if (anxiang.isChecked()) {
						ch = "anxiang";
					}
					// If no box is checked, ch stays empty and the user is prompted instead of
					// moving on.
					if ((StringUtils.isBlank(ch))) {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
						showText("请选择一款套餐！");
					} else {
						// For example, with jingdian checked, "TJTC" is set to "jingdian" before
						// the next screen opens.
						setValue("TJTC", ch);
						doStartActivity(ZxxzActivity.class);
					}			
		
					break;
				case R.id.jiben: {
					// Forcing true undoes the check box's own toggle, so tapping an already
					// checked box keeps it checked.
					jiben.setChecked(true);
					jingdian.setChecked(false);
					anxiang.setChecked(false);

				}
					break;
				case R.id.jingdian: {
					jiben.setChecked(false);
					jingdian.setChecked(true);
					anxiang.setChecked(false);
				}
					break;
				case R.id.anxiang: {
					jiben.setChecked(false);
					jingdian.setChecked(false);
					anxiang.setChecked(true);
				}
					break;
				}
			}
		};

	}

	private Handler handler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();

		// Dismisses the popup if one is showing and clears the field, so a later pause skips it.
		if (menuMorePopWin != null) {
			menuMorePopWin.dismiss();
			menuMorePopWin = null;
		}
	}

}
