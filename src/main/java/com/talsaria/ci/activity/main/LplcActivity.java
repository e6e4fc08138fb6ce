/*
 * Shows a screen of five step images; tapping one posts a request with transaction code T1029
 * naming that step and opens an LplcDialog titled with the step, holding the text the server
 * returns. beforeInitActivity builds one shared click listener that onAfterOnCreate then attaches
 * to every clickable view, so the listener must exist before the views are wired. Each step tap
 * writes the inherited params before showLplcDialog posts them. The close button and the frame
 * layout both restore the page the same way: white background, steps enabled, and the inline
 * dialog layout hidden.
 */
package com.talsaria.ci.activity.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.widget.LplcDialog;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LplcActivity extends SuperActivity {
	
	@InjectView(id = R.id.lplc_bg)
	RelativeLayout lplc_bg;
	
	@InjectView(id = R.id.btnBack)
	Button btn_back;

	@InjectView(id = R.id.rl_home)
	RelativeLayout rl_home;
	
	@InjectView(id = R.id.iv_chuxianbaoan)
	ImageView iv_chuxianbaoan;
	
	@InjectView(id = R.id.iv_xianchangchakan)
	ImageView iv_xianchangchakan;
	
	@InjectView(id = R.id.iv_lipeishenhe)
	ImageView iv_lipeishenhe;
	
	@InjectView(id = R.id.iv_tijiaolipei)
	ImageView iv_tijiaolipei;
	
	@InjectView(id = R.id.iv_lipeijueding)
	ImageView iv_lipeijueding;
	
	@InjectView(id = R.id.lplc_dialog)
	RelativeLayout lplc_dialog;
		
	@InjectView(id = R.id.lplc_dialog_title)
	TextView dialog_title;
	
	@InjectView(id = R.id.lplc_dialog_close)
	Button dialog_close;

	@InjectView(id = R.id.lplc_dialog_content)
	TextView dialog_content;
	
	@InjectView(id = R.id.scrollView)
	ScrollView scrollView;
	
	@InjectView(id = R.id.lplc_framelayout)
	FrameLayout lplc_framelayout;
	
	/**
	 * Single listener shared by every clickable view on this screen; it stays null until
	 * beforeInitActivity assigns it.
	 */
	View.OnClickListener onClickListener;
	
	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// Uses the listener built in beforeInitActivity; if that had not run yet, each call would
		// pass null and these views would ignore taps.
		btn_back.setOnClickListener(onClickListener);
		rl_home.setOnClickListener(onClickListener);
		iv_chuxianbaoan.setOnClickListener(onClickListener);
		iv_xianchangchakan.setOnClickListener(onClickListener);
		iv_lipeishenhe.setOnClickListener(onClickListener);
		iv_tijiaolipei.setOnClickListener(onClickListener);
		iv_lipeijueding.setOnClickListener(onClickListener);
		dialog_close.setOnClickListener(onClickListener);
		lplc_framelayout.setOnClickListener(onClickListener);
	}

	@Override
	protected void beforeInitActivity() {
		onClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
					case R.id.btnBack:
						// The back action runs inside the ClickAnimation callback handed to
						// animateClickView, not directly in this switch.
						animateClickView(v, new ClickAnimation() {
							@Override
							public void onClick(View v) {
								activityManager.popActivity(LplcActivity.this);
							}
						});
						break;
					case R.id.rl_home:
						animateClickView(v, new ClickAnimation() {
							@Override
							public void onClick(View v) {
								doStartActivity(MainActivity.class);
								activityManager.popAllActivityExceptOne(null);
							}
						});
						break;
					case R.id.iv_chuxianbaoan:
						// Each step case writes the same three keys into the inherited params: the
						// fixed code T1029, a fresh number from getRequestNo, and a JSON body
						// whose keyest equals the title passed to showLplcDialog. This keeps the
						// shown title and the requested text paired.
						params.put("transCode", "T1029");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", "{\"indexest\": \"理赔流程\",\"keyest\": \"出险报案\"}");
						showLplcDialog("出险报案");
						break;
					case R.id.iv_xianchangchakan:
						params.put("transCode", "T1029");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", "{\"indexest\": \"理赔流程\",\"keyest\": \"现场查勘\"}");
						showLplcDialog("现场查勘");
						break;
					case R.id.iv_tijiaolipei:
						params.put("transCode", "T1029");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", "{\"indexest\": \"理赔流程\",\"keyest\": \"提交理赔申请\"}");
						showLplcDialog("提交理赔申请");
						break;
					case R.id.iv_lipeishenhe:
						params.put("transCode", "T1029");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", "{\"indexest\": \"理赔流程\",\"keyest\": \"理赔审核\"}");
						showLplcDialog("理赔审核");
						break;
					case R.id.iv_lipeijueding:
						params.put("transCode", "T1029");
						params.put("requestNo", getRequestNo());
						params.put("requestBodyJson", "{\"indexest\": \"理赔流程\",\"keyest\": \"理赔决定\"}");
						showLplcDialog("理赔决定");
						break;
					case R.id.lplc_dialog_close:
						// Resets the page after the inline dialog: white scroll background, the
						// background and all five step images enabled again, and the dialog layout
						// disabled and hidden. The lplc_framelayout case repeats these steps
						// exactly.
						scrollView.setBackgroundResource(R.drawable.bg_white);
						lplc_bg.setEnabled(true);
						iv_chuxianbaoan.setEnabled(true);;
						iv_xianchangchakan.setEnabled(true);;
						iv_lipeishenhe.setEnabled(true);;
						iv_tijiaolipei.setEnabled(true);;
						iv_lipeijueding.setEnabled(true);;
						lplc_dialog.setEnabled(false);
						lplc_dialog.setVisibility(View.INVISIBLE);
						break;
					// Tapping the frame layout dismisses the same way as the close button, so a
					// change to one reset should be copied to the other.
					case R.id.lplc_framelayout:
						scrollView.setBackgroundResource(R.drawable.bg_white);
						lplc_bg.setEnabled(true);
						iv_chuxianbaoan.setEnabled(true);;
						iv_xianchangchakan.setEnabled(true);;
						iv_lipeishenhe.setEnabled(true);;
						iv_tijiaolipei.setEnabled(true);;
						iv_lipeijueding.setEnabled(true);;
						lplc_dialog.setEnabled(false);
						lplc_dialog.setVisibility(View.INVISIBLE);
						break;
				}
			}
		};
	}
	
	/**
	 * Posts whatever params the caller has already set; title is used only to label the dialog.
	 * When isNetworkConnected is false it returns with no request, no progress and no message.
	 */
	public void showLplcDialog(final String title){
		if(NetWorkUtil.isNetworkConnected(LplcActivity.this)) {
			// Progress is shown only after the network check passes, and each callback below hides
			// it before doing anything else.
			showProgress();
			asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
								new JsonHttpResponseHandler() {
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										hideProgress();
										try {
											// An errorCode of A0000000 is the success case; any
											// other code shows the server's errorMsg as text
											// instead.
											if (response.getString("errorCode").equals(
													"A0000000")) {
												// The text sits two levels deep: the first element
												// of responseBody is itself a JSON string, which is
												// parsed again to read its val field. For example, a
												// first element holding the string {"val":"abc"}
												// gives content abc.
												JSONArray ja = response.getJSONArray("responseBody");
												String temp = ja.getString(0);
												String content = new JSONObject(temp).getString("val");
												LplcDialog lplcDialog = new LplcDialog(LplcActivity.this, title, content);
												lplcDialog.show();
											} else {
												String error_msg = response.getString("errorMsg");
												showText(error_msg);
											}
										} catch (JSONException e) {
											// A missing key or malformed body only prints the
											// stack trace; progress is already hidden, so the
											// screen just shows no dialog.
											e.printStackTrace();
										}
									}

			public void onFailure(Throwable error,
									String content) {
				super.onFailure(error, content);
				hideProgress();
				// On transport failure the progress is hidden and onServerDisConnect is called
				// instead of showing a message here.
				onServerDisConnect();
				}
			});
		}
	}

	/**
	 * Dims a view to 20% opacity over 500 ms. Below API 16 it uses an AlphaAnimation with
	 * fillAfter, so the dimmed look stays after the animation ends. On newer versions it uses the
	 * view's property animator, which changes the alpha property itself.
	 */
	private void fadeOut(View view) {
		long mAnimationDuration = 500;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
			animation.setDuration(mAnimationDuration);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		} else {
			view.animate().alpha(0.2f).setDuration(mAnimationDuration);
		}
	}

	/**
	 * Reveals a view, animating from fully transparent to opaque over 500 ms.
	 */
	private void fadeIn(View view) {
		long mAnimationDuration = 500;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(mAnimationDuration);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		} else {
			// Alpha is set to 0 before the view becomes visible so it does not flash at full
			// opacity for a frame. setListener(null) drops any listener left on the view's
			// property animator from an earlier animation.
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
			view.animate().alpha(1f).setDuration(mAnimationDuration).setListener(null);
		}
	}
}
