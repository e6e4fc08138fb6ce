/*
 * Password reset screen: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. Views are filled through @InjectView. beforeInitActivity
 * builds the shared click listener and phone-number watcher, and onAfterOnCreate attaches them and
 * creates the countdown. getValidCode and next both post transCode T1007 through the inherited
 * asyncHttpClient and params, differing in flag and body fields. Both show the server's message on
 * failure codes, and a successful reset finishes the activity.
 */
package com.talsaria.ci.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.common.StringUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends SuperActivity {
	@InjectView(id = R.id.title)
	TextView titleTextView;
	@InjectView(id = R.id.phone)
	EditText phoneEditText;
	@InjectView(id = R.id.btnGetValidCode)
	Button btnGetValidCode;
	@InjectView(id = R.id.yzm)
	EditText yzmEditText;
	@InjectView(id = R.id.pwd)
	EditText etPassword;
	@InjectView(id = R.id.eye)
	ImageView eyeView;
	@InjectView(id = R.id.next)
	Button next;
	@InjectView(id = R.id.btnBack)
	Button btnBack;
	private boolean eyeFlag = false;
	View.OnClickListener onClickListener;
	private TimeCount time;
	TextWatcher tw;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		// Sixty-second countdown with one-second ticks, given the get-code button and started only
		// from getValidCode.
		time = new TimeCount(60000L, 1000L, btnGetValidCode);
		// The listener and watcher attached here are created in beforeInitActivity, so they must
		// exist before this method runs.
		next.setOnClickListener(onClickListener);

		btnBack.setOnClickListener(onClickListener);
		eyeView.setOnClickListener(onClickListener);
		btnGetValidCode.setOnClickListener(onClickListener);

		// 文本框变动监听
		phoneEditText.addTextChangedListener(tw);
		// 限制手机号码长度输入
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });

		// Extras are null when the activity is started without any. The title switches to the
		// update-password text only when activity_from is exactly "MyInfoViewActivity".
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			String activity_from = mBundle.getString("activity_from");
			if ("MyInfoViewActivity".equals(activity_from)) {
				titleTextView.setText(R.string.updatepwd);
			}
		}

	}

	@Override
	protected void beforeInitActivity() {

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves the four buttons, told apart by view id.
				switch (v.getId()) {
				case R.id.btnBack:
					animateClickView(v, new BaseActivity.ClickAnimation() {

						@Override
						public void onClick(View view) {
							activityManager.popActivity(FindPasswordActivity.this);
						}
					});
					break;
				case R.id.eye:
					// eyeFlag false means the password is currently masked, so the first tap shows
					// plain text and the next tap masks it again.
					if (!eyeFlag) {
						etPassword.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					} else {
						etPassword
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());
					}
					eyeFlag = !eyeFlag;
					etPassword.postInvalidate();
					break;
				case R.id.btnGetValidCode:
					getValidCode();
					break;
				case R.id.next:
					next();
					break;
				default:
					break;
				}
				
			}

		};

		tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the field rather than s. The background turns to big_button only at
				// exactly 11 characters, the most the length filter allows.
				String inputPhone = phoneEditText.getText().toString();
				if (inputPhone.length() == 11) {
					btnGetValidCode.setBackgroundResource(R.drawable.big_button);
				} else {
					btnGetValidCode.setBackgroundResource(R.drawable.button_get);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

	}

	/**
	 * @return void
	 * @Description :找回密码
	 */
	private void next() {
		try {
			String password = etPassword.getText().toString();
			String inputPhone = phoneEditText.getText().toString();
			String inputYzm = yzmEditText.getText().toString();// 输入的验证码
			// Checks run in this order and only the first failure is shown; nothing is sent until
			// all pass.
			if (StringUtils.isBlank(inputPhone)) {
				showText("请输入手机号码");
			} else if (!StringUtils.isHandset(inputPhone)) {
				showText("手机号码格式不正确，请重新输入");
			} else if (StringUtils.isBlank(password)) {
				showText("请输入密码");
			} else if (!StringUtils.isNumberAndLetter(password)) {
				showText("密码格式有误，请重新输入");
			} else if (StringUtils.isBlank(inputYzm)) {
				showText("请输入验证码");
			} else {
				JSONObject o = new JSONObject();
				// flag "2" carries the code and new password under the same transCode T1007 that
				// getValidCode uses with flag "0".
				o.put("flag", "2");
				o.put("loginName", inputPhone);
				o.put("validCode", inputYzm);
				o.put("password", password);
				// These are the same three keys that getValidCode writes into the shared params.
				params.put("transCode", "T1007");
				params.put("requestNo", getRequestNo());
				params.put("requestBodyJson", o.toString());
				if (NetWorkUtil.isNetworkConnected(this)) {
					showProgress();
					asyncHttpClient.post(
							HttpInterface.initRequestUrl(""),
							params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										// Progress is hidden before parsing, so a missing status
										// or errorCode key, which makes getString throw, still
										// clears it.
										hideProgress();
										String status = response
												.getString("status");
										String errorCode = response
												.getString("errorCode");
										// Only status "100" with errorCode "A0000000" counts as
										// success and closes the screen. T100703 gets a fixed
										// mismatch message, and any other code shows the server's
										// errorMsg.
										if ("100".equals(status)
												&& "A0000000"
														.equals(errorCode)) {
											finish();
										}else if ("T100703"
														.equals(errorCode)) {
												showText("验证码与手机号不匹配，请重新输入");
												return ;
											}
										else {

											String errorMsg = response
													.getString("errorMsg");
											showText(errorMsg);
										}
									} catch (JSONException e) {
										LoggerUtil
												.e("FindPasswordActivity.onSuccess",
														"JSON格式转化异常！");
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									hideProgress();
									// On a network or server failure, progress is hidden first and
									// onServerDisConnect then handles the notice.
									onServerDisConnect();
									LoggerUtil.e("FindPasswordActivity.onFailure",
											"网络连接异常！");
								}

							});
				} else {
					showText("未连接到互联网，请检查网络配置。");
				}

			}
		} catch (JSONException e) {
			LoggerUtil.e("FindPasswordActivity.validateCode",
					"JSON格式转化异常！");
		}
	}

	/**
	 * @return void
	 * @Description :获取验证码
	 */
	private void getValidCode() {
		String inputPhone = phoneEditText.getText().toString();
		// Only the phone number is validated before a code is requested.
		if (StringUtils.isBlank(inputPhone)) {
			showText("请输入手机号码");
		} else if (!StringUtils.isHandset(inputPhone)) {
			showText("手机号码格式不正确，请重新录入");
		} else {
			try {
				JSONObject o = new JSONObject();
				o.put("flag", "0");
				o.put("loginName", inputPhone);
				params.put("transCode", "T1007");
				params.put("requestNo", getRequestNo());
				params.put("requestBodyJson", o.toString());
			} catch (JSONException e) {
				LoggerUtil.e("FindPasswordActivity.getValidCode", "JSON格式转化异常！");
			}
			if (NetWorkUtil.isNetworkConnected(this)) {
				// The countdown starts only when the request is sent; it still runs when the
				// request later fails.
				btnGetValidCode.setBackgroundResource(R.drawable.button_get);// 改变发送按钮样式
				time.start();// 启动倒计时
				showProgress();
				asyncHttpClient.post(
						HttpInterface.initRequestUrl(""),
						params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									String status = response
											.getString("status");
									String errorCode = response
											.getString("errorCode");
									// Here errorCode "1" is accepted as well as "A0000000", unlike
									// in next().
									if ("100".equals(status)
											&& ("A0000000".equals(errorCode) || "1"
													.equals(errorCode))
											) {
										showText("验证码已发送，请注意查收");
									} else {
										String errorMsg = response
												.getString("errorMsg");
										showText(errorMsg);
									}
									// Progress is hidden after parsing here, and again in the
									// catch when a key is missing.
									hideProgress();
								} catch (JSONException e) {
									hideProgress();
									LoggerUtil.e("FindPasswordActivity.onSuccess",
											"JSON格式转化异常！");
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								onServerDisConnect();
								hideProgress();
								LoggerUtil.e("FindPasswordActivity.onFailure", "网络连接异常！");

							}

						});
			} else {
				// Without a connection nothing is sent and the countdown is not started.
				showText("未连接到互联网，请检查网络配置。");
			}

		}

	}
}
