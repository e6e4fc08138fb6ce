/*
 * Shows a single alert image loaded in the background, then lets the user leave. BmpTools loads
 * the file named in images and reports to myhandler, which sets the bitmap as the alert layout's
 * background on message 0. Both buttons close the screen; back plays a click animation first, next
 * does not.
 */
package com.talsaria.ci.activity.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.util.bitmap.BmpTools;

/**
 * View.setBackground needs API 16, hence the lint suppression for newer APIs.
 */
@SuppressLint("NewApi")
public class NoneActivity extends BaseActivity{
	@InjectView(id = R.id.alert)
	LinearLayout alert;
	//下一页
	@InjectView(id = R.id.bs_btnext)
	Button bs_btnext;
	//上一页
	@InjectView(id = R.id.bs_btn_back)
	Button bs_btn_back;
	//定义点击事件
	View.OnClickListener onClickListener;
	//定义Handler对象
	private Handler myhandler = new MyHandler();
	//图片名称
	private String[] images = new String[] {
        "alert.png" 
    };
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		//下一页
		bs_btnext.setOnClickListener(onClickListener);
		//上一页
		bs_btn_back.setOnClickListener(onClickListener);
		
		// MyHandler expects the result as message what 0, with a Bitmap in obj.
		BmpTools.getBitmap(this,images,myhandler);
	}

	@Override
	protected void beforeInitActivity() {
		//点击事件
				onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.bs_btn_back:
							animateClickView(view, new ClickAnimation() {
								@Override
								public void onClick(View v) {
									activityManager.popActivity(NoneActivity.this);
								}
							});
							break;
						case R.id.bs_btnext:
							// Closes immediately, with no click animation, unlike the back button.
							activityManager.popActivity(NoneActivity.this);
							break;
						}
					}
				};
				
	}
	/**
	 * 定义一个Handler类
	 */
	public final class MyHandler extends Handler {	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			//把获取的图片设置为背景图片
			alert.setBackground(new BitmapDrawable(getResources(), (Bitmap)msg.obj));
			break; 
		}
	}
  }
}
