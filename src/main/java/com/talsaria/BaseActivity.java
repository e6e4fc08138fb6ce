/*
 * Gives every screen one start-up sequence and a set of shared helpers. onCreate adds the screen
 * to the stack manager and lets the application do its one-time registration. It then calls
 * beforeInitActivity, initActivity, afterInitActivity and onAfterOnCreate in that order, so
 * subclasses build listeners before the views exist and attach them after injection. Stored values
 * all go to the application's preference store under plain string keys. Each screen holds its own
 * ProgressDialog and animation flag, while the request counter is shared by all screens.
 */
package com.talsaria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talsaria.ci.R;
import com.talsaria.util.ActivityStackManager;
import com.talsaria.util.LoggerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity base: chooses the layout activity_<module> from the class name, injects views and
 * services, and offers navigation, messages, progress and stored values to every screen.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * 默认布局前缀
	 */
	protected final static String ACTIVITY = "activity_";
	/**
	 * Static, so request numbers made in the same millisecond on different screens still differ in
	 * their last three digits unless 1000 calls lie between them.
	 */
	private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();
	/**
	 * 页面栈管理
	 */
	public ActivityStackManager activityManager = ActivityStackManager.getInstance();
	/**
	 * When true, starting another screen closes this one.
	 */
	protected boolean destoryFlag = false;
	/**
	 * 模块名
	 */
	protected String moduleName = "";
	/**
	 * 布局名
	 */
	protected String layoutName = "";
	/**
	 * Made on the first show and then reused, so repeated showProgress calls never stack a second
	 * dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * True for the 100 ms between a press animation's start and its callback; taps on any view of
	 * this screen are dropped meanwhile.
	 */
	private boolean animating;

	/**
	 * 点击动画结束后的回调
	 */
	public static interface ClickAnimation {
		void onClick(View v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager.pushActivity(this);
		getBaseApplication().onActivityCreating(this);
		beforeInitActivity();
		initActivity();
		afterInitActivity();
		onAfterOnCreate(savedInstanceState);
	}

	/**
	 * Sets the layout named after the class (MainActivity gives activity_main) and injects it.
	 */
	private void initActivity() {
		// A subclass may set moduleName or layoutName first, in a field initializer or in
		// beforeInitActivity, to skip this derivation; BuySuccessActivity gives buysuccess and so
		// activity_buysuccess.
		if (moduleName == null || moduleName.equals("")) {
			String name = getClass().getSimpleName();
			if (name.endsWith("Activity")) {
				name = name.substring(0, name.length() - "Activity".length());
			}
			moduleName = name.toLowerCase();
		}
		if (layoutName == null || layoutName.equals("")) {
			layoutName = ACTIVITY + moduleName;
		}
		try {
			setContentView(getBaseApplication().getLayoutLoader().getLayoutID(layoutName));
		} catch (Exception e) {
			// A layout that cannot be set is only logged, and view injection still runs.
			LoggerUtil.e("BaseActivity", e.toString());
		}
		getBaseApplication().getInjector().injectView(this);
	}

	protected void beforeInitActivity() {
	}

	protected void afterInitActivity() {
	}

	protected void onAfterOnCreate(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		activityManager.removeActivity(this);
		super.onDestroy();
	}

	public BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}

	public void doStartActivity(Class<?> cls) {
		doStartActivity(new Intent(this, cls));
	}

	public void doStartActivity(Class<?> cls, Bundle bundle) {
		doStartActivity(new Intent(this, cls).putExtras(bundle));
	}

	/**
	 * Only this overload, which the two above route to, honours destoryFlag; the ForResult
	 * variants keep this screen open so it can receive the result.
	 */
	public void doStartActivity(Intent intent) {
		startActivity(intent);
		if (destoryFlag) {
			activityManager.popActivity(this);
		}
	}

	public void doStartActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void doStartActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
	}

	public void showText(String text) {
		if (text != null) {
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgress() {
		showProgressDialog(true);
	}

	public void showProgressNoCancel() {
		showProgressDialog(false);
	}

	private void showProgressDialog(boolean cancelable) {
		// A screen that is finishing gets no dialog, as the window it would attach to is going
		// away.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// Applied on every call, so a dialog already showing switches between cancelable and not
		// without being reopened.
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		// Does nothing when no dialog was ever shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void hideProgressNoCancel() {
		hideProgress();
	}

	/**
	 * 服务器连接失败提示
	 */
	public void onServerDisConnect() {
		hideProgress();
		showText(getString(R.string.serverunable));
	}

	/**
	 * Plays a short press animation, then runs the callback once with the same view.
	 */
	public void animateClickView(final View v, final ClickAnimation anim) {
		// While a previous press is still animating the tap is dropped, so a double tap cannot run
		// the callback twice.
		if (animating) {
			return;
		}
		animating = true;
		// Shrinks to 90% about the view's centre over 100 ms; the callback is posted with the same
		// delay, so it runs as the shrink ends.
		ScaleAnimation scale = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(100);
		v.startAnimation(scale);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared before the callback, so the callback itself may start another press
				// animation.
				animating = false;
				anim.onClick(v);
			}
		}, 100);
	}

	public void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// With no focused view or no window token there is no keyboard to hide, so nothing is
		// done.
		if (imm.isActive() && focus != null && focus.getWindowToken() != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 请求流水号: time to the millisecond and a sequence, unique for every call
	 */
	public String getRequestNo() {
		// 17 digits of local time plus a 3-digit counter: counter 7 ends in 007 and counter 1234
		// ends in 234, so the suffix repeats every 1000 calls.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ String.format("%03d", REQUEST_SEQ.getAndIncrement() % 1000);
	}

	/**
	 * 设备标识: ANDROID_ID, or an id made once and kept in the stored values
	 */
	public String getDeviceId_2() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID falls back to a stored id; getValue returns "" rather than null, so
		// the next check needs no null test.
		if (id == null || id.equals("")) {
			id = getValue("DEVICEID");
			if (id.equals("")) {
				// 32 hex digits, stored so that later calls return the same id.
				id = UUID.randomUUID().toString().replace("-", "");
				setValue("DEVICEID", id);
			}
		}
		return id;
	}

	public void setValue(String key, String value) {
		// All three value methods use the preference store, not the properties store that
		// getPropertiesConfig returns.
		getBaseApplication().getConfig(BaseApplication.PREFERENCECONFIG).setString(key, value);
	}

	/**
	 * @return the stored value, "" when there is none
	 */
	public String getValue(String key) {
		return getBaseApplication().getConfig(BaseApplication.PREFERENCECONFIG).getString(key, "");
	}

	public void removeValue(String key) {
		getBaseApplication().getConfig(BaseApplication.PREFERENCECONFIG).remove(key);
	}
}
