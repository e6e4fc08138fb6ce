/*
 * Runs a sign-up flow made of two requests, both sent as transaction T1007. The get-code button
 * sends the phone number with flag 0 so that a verification code is sent. The next button sends
 * phone, code and password with flag 1 so the code is checked and the account created. Both
 * requests write the same three keys into the inherited params and post them through
 * asyncHttpClient. A TimeCount locks the get-code button for 60 seconds once a code request goes
 * out, and a TextWatcher restyles that button when eleven characters are typed. A successful
 * registration opens the login screen, while an existing account brings up a dialog that leads to
 * password recovery.
 */
package com.talsaria.ci.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 用户注册
 */
public class RegisterActivity extends SuperActivity {

    @InjectView(id = R.id.btnBack)
    Button btnBack;
    // 手机号码的输入框
    @InjectView(id = R.id.phone)
    EditText phoneEditText;
    // 手机验证码的输入框
    @InjectView(id = R.id.yzm)
    EditText yzmEditText;
    // 密码的输入框
    @InjectView(id = R.id.pwd)
    EditText etPassword;
    // 下一步的确认按钮
    @InjectView(id = R.id.next)
    Button next;
    // 是否打开密码的眼睛关闭
    private boolean eyeFlag = false;
    // 打开密码的眼睛在输入框右边的显示状态
    @InjectView(id = R.id.eye)
    ImageView eyeView;
    @InjectView(id = R.id.btnGetValidCode)
    Button btnGetValidCode;
    // 获取到用户协议textView
    @InjectView(id = R.id.tv_protocol)
    TextView tv_protocol;
    // 获取到用户的checkBox
    @InjectView(id = R.id.checkboxProtocol)
    CheckBox protocolCheckBox;
    /**
     * Built once in onAfterOnCreate and started only from getValidCode, so each countdown reuses
     * this one instance bound to btnGetValidCode.
     */
    private TimeCount time;
    View.OnClickListener onClickListener;
    /**
     * Assigned in beforeInitActivity together with the click listener; both must exist before
     * onAfterOnCreate attaches them.
     */
    TextWatcher twPhone;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // 启动一个定时执行时长为60秒
        time = new TimeCount(60000, 1000, btnGetValidCode);
        // Every button below shares the one listener, which tells them apart by view id.
        next.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        eyeView.setOnClickListener(onClickListener);
        btnGetValidCode.setOnClickListener(onClickListener);
        tv_protocol.setOnClickListener(onClickListener);
        phoneEditText.addTextChangedListener(twPhone);
        // The filter caps the field at 11 characters, so the watcher's test for exactly 11 is also
        // the maximum; further typing is blocked instead of flipping the style back.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            public void onClick(View v) {
                                closeKeyboard();
                                activityManager.popActivity(RegisterActivity.this);
                            }
                        });
                        break;
                    case R.id.eye:
                        // 打开关闭密码的眼睛
                        if (!eyeFlag) {
                            // eyeFlag false means the password is masked. The first tap shows
                            // plain text and sets the flag to true, and the next tap masks it
                            // again.
                            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        eyeFlag = !eyeFlag;
                        // Requests a redraw so the new transformation shows right away.
                        etPassword.postInvalidate();
                        break;
                    case R.id.btnGetValidCode:
                        // 获取验证信息
                        getValidCode();
                        break;
                    case R.id.next:
                        next();
                        break;
                    case R.id.tv_protocol:
                        // 注册协议的跳转点击事件
                        doStartActivity(RegisterProtocolActivity.class);
                        break;

                }
            }
        };

        twPhone = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Only a length of exactly 11 gives
                // big_button; with 10 digits the button keeps button_get.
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
     * 下一步的验证码验证
     */
    private void next() {
        try {
            String inputPhone = phoneEditText.getText().toString();
            String inputYzm = yzmEditText.getText().toString();
            String password = etPassword.getText().toString();
            // Checks stop at the first failure, in this order: empty phone, phone format, empty
            // password, isNumberAndLetter on the password, empty code, unchecked agreement box. A
            // request is built only when all of them pass.
            if (StringUtils.isBlank(inputPhone)) {
                showText("请输入手机号码");
            } else if (!StringUtils.isHandset(inputPhone)) {
                // 如果输入的手机号码格式不正确重新输入
                showText("手机号码格式不正确，请重新输入");
            } else if (StringUtils.isBlank(password)) {
                showText("请输入密码");
            } else if (!StringUtils.isNumberAndLetter(password)) {
                // 密码格式不符合要求
                showText("密码格式有误，请重新输入");
            } else if (StringUtils.isBlank(inputYzm)) {
                showText("请输入验证码");
            } else if (!protocolCheckBox.isChecked()) {
                //用户协议没点选
                showText("请同意用户协议");
            } else {
                JSONObject bodyJson = new JSONObject();
                // 1：验证手机号码和验证码
                bodyJson.put("flag", "1");
                // The phone number goes out twice, as loginName and as phoneNumber, together with
                // the typed code and password.
                bodyJson.put("loginName", inputPhone);
                // 输入验证码信息
                bodyJson.put("validCode", inputYzm);
                bodyJson.put("password", password);
                bodyJson.put("phoneNumber", inputPhone);
                params.put("transCode", "T1007");
                params.put("requestNo", getRequestNo());
                params.put("requestBodyJson", bodyJson.toString());
                // With no network nothing is posted and no progress dialog is shown.
                if (NetWorkUtil.isNetworkConnected(this)) {
                    showProgress();
                    asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
                            new JsonHttpResponseHandler() {
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    try {
                                        Log.i("responseBodyJson", response.toString());
                                        hideProgress();
                                        String status = response.getString("status");
                                        String errorCode = response.getString("errorCode");
                                        // Only status 100 with A0000000 counts as success and
                                        // opens the login screen. T100102 opens the recovery
                                        // dialog, T100703 reports a code and phone mismatch, and
                                        // any other code shows the server's errorMsg.
                                        if ("100".equals(status)
                                                && "A0000000".equals(errorCode)) {

                                            doStartActivity(LoginActivity.class);
                                        } else if ("T100102".equals(errorCode)) {
                                            showNoticeDialog("你的账号存在，请重新取回密码");
                                        } else if ("T100703".equals(errorCode)) {
                                            showText("验证码与手机号不匹配，请重新输入");
                                        } else {
                                            String errorMsg = response.getString("errorMsg");
                                            showText(errorMsg);
                                        }
                                    } catch (JSONException e) {
                                        // Reached when status, errorCode or errorMsg is missing;
                                        // the progress dialog was hidden before these reads.
                                        LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
                                    }
                                }

                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    hideProgress();
                                    onServerDisConnect();
                                    LoggerUtil.e("RegisterActivity.onFailure",
                                            "网络连接异常！");
                                }

                            });
                } else {
                    showText("未连接到互联网，请检查网络配置。");
                }
            }
        } catch (JSONException e) {
            // Catches failures while building the JSON body, before anything is posted.
            LoggerUtil.e("RegisterActivity.validateCode", "JSON格式转化异常！");
        }
    }

    /**
     * 获取验证码信息
     */
    private void getValidCode() {
        String inputPhone = phoneEditText.getText().toString();
        // Requesting a code needs only the phone number. An empty or badly formatted number shows
        // a prompt and sends nothing.
        if (StringUtils.isBlank(inputPhone)) {
            showText("请输入手机号码");
        } else if (!StringUtils.isHandset(inputPhone)) {
            // 手机号码不为空但不符合规定
            showText("手机号码格式不正确，请重新录入");
        } else {
            try {
                JSONObject bodyJson = new JSONObject();
                // 获取验证码
                bodyJson.put("flag", "0");
                // Unlike the flag 1 request, this body carries no validCode or password.
                bodyJson.put("loginName", inputPhone);
                params.put("transCode", "T1007");
                params.put("requestNo", getRequestNo());
                params.put("requestBodyJson", bodyJson.toString());
                LoggerUtil.i("btnGetValidCode", bodyJson.toString());
            } catch (JSONException e) {
                LoggerUtil.e("RegisterActivity.getValidCode", "JSON格式转化异常！");
            }
            if (NetWorkUtil.isNetworkConnected(this)) {
                // The background and timer are changed only when the request is sent.
                btnGetValidCode.setBackgroundResource(R.drawable.button_get);
                // The countdown starts when the request is posted, before any reply. A rejected
                // number therefore still locks the button until TimeCount.onFinish restores it.
                time.start();
                showProgress();
                asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
                        new JsonHttpResponseHandler() {
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                try {
                                    String status = response.getString("status");
                                    String errorCode = response.getString("errorCode");
                                    // A code counts as sent when status is 100 and errorCode is
                                    // either A0000000 or 1. Any other result shows errorMsg.
                                    if ("100".equals(status)
                                            && ("A0000000".equals(errorCode) || "1".equals(errorCode))) {
                                        showText("验证码已发送，请注意查收");
                                    } else {
                                        String errorMsg = response.getString("errorMsg");
                                        showText(errorMsg);
                                    }
                                    hideProgress();
                                } catch (JSONException e) {
                                    // hideProgress runs on this path too, so a missing field does
                                    // not leave the dialog on screen.
                                    hideProgress();
                                    LoggerUtil.e("RegisterActivity.onSuccess", "JSON格式转化异常！");
                                }
                            }

                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                onServerDisConnect();
                                hideProgress();
                                LoggerUtil.e("RegisterActivity.onFailure", "网络连接异常！");
                            }

                        });
            } else {
                showText("未连接到互联网，请检查网络配置。");
            }
        }
    }

    /**
     * @param content 提示内容
     */
    private void showNoticeDialog(String content) {
        // 给提示对话框设置信息并显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // The dialog's only button leads to password recovery, and the content passed in becomes
        // its message.
        builder.setTitle("注册失败");
        builder.setMessage(content);

        builder.setPositiveButton("取回密码", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消当前对话框的显示
                dialog.dismiss();
                // Finishing before starting FindPasswordActivity keeps this sign-up screen from
                // staying behind it.
                finish();
                doStartActivity(FindPasswordActivity.class);
            }
        });
        builder.create().show();
    }
}
