/*
 * Shows a sign-in screen that takes a phone number and a password, checks them locally and sends
 * them to the server as transaction T1002. beforeInitActivity builds one click listener that
 * dispatches on view id. onAfterOnCreate then attaches that listener to the back, login, register
 * and find-password views. login writes the transaction code, a request number and the JSON body
 * into the inherited params and posts them. The response handler either stores the user record and
 * opens the personal info screen, or shows a message chosen by error code.
 */
package com.talsaria.ci.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsaria.BaseActivity;
import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.my.MyInfoActivity;
import com.talsaria.common.StringUtils;
import com.talsaria.util.LoggerUtil;
import com.talsaria.util.http.HttpInterface;
import com.talsaria.util.http.JsonHttpResponseHandler;
import com.talsaria.util.netstate.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页面
 */
public class LoginActivity extends SuperActivity {
    @InjectView(id = R.id.button_back)
    Button button_back;
    @InjectView(id = R.id.btnLogin)
    Button btnLogin;
    @InjectView(id = R.id.register)
    TextView register;
    @InjectView(id = R.id.find_password)
    TextView tvFindPassword ;
    @InjectView(id = R.id.userNameInput)
    EditText etUserName;
    @InjectView(id = R.id.passwordInput)
    EditText etPassword;
    /**
     * The one listener for every clickable view here; it stays null until beforeInitActivity
     * assigns it.
     */
    View.OnClickListener onClickListener;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // Relies on beforeInitActivity having already built the listener; otherwise null is
        // attached and these views ignore clicks.
        register.setOnClickListener(onClickListener);
        btnLogin.setOnClickListener(onClickListener);
        tvFindPassword.setOnClickListener(onClickListener);
        button_back.setOnClickListener(onClickListener);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.button_back:
                        // Back runs through animateClickView's callback, which closes the keyboard
                        // and then pops this screen from the activity manager.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            public void onClick(View v) {
                                closeKeyboard();
                                activityManager.popActivity(LoginActivity.this);
                            }
                        });
                        break;

                    case R.id.btnLogin:
                        // login throws JSONException only while building the request body; the
                        // exception is logged and nothing is sent.
                        try {
                            login();
                        } catch (JSONException e) {
                            LoggerUtil.e("LoginActivity", "JSON转换异常！");
                        }
                        break;

                    case R.id.register:
                        doStartActivity(RegisterActivity.class);
                        break;
                    case R.id.find_password:
                        doStartActivity(FindPasswordActivity.class);
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password whenever the screen returns to the foreground, for example after
        // register or find-password; the account field keeps its text.
        etPassword.setText("");
    }

    /**
     * 发送登录的http请求
     *
     * @throws JSONException JSON转换异常
     */
    private void login() throws JSONException {
        String username = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        // Checks stop at the first failure and show one prompt: empty account, then phone format
        // via isHandset, then empty password. A valid number with an empty password shows only the
        // password prompt.
        if (StringUtils.isBlank(username)) {
            showText("请输入您的账号");
        } else if (!StringUtils.isHandset(username)) {
            showText("手机号码格式不正确，请重新输入");
        } else if (StringUtils.isBlank(password)) {
            showText("请输入密码");
        } else {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("loginName", username);
            bodyJson.put("password", password);
            params.put("transCode", "T1002");
            params.put("requestNo", getRequestNo());
            params.put("requestBodyJson", bodyJson.toString());
            // Without a connection, nothing is posted and no progress dialog appears.
            if (NetWorkUtil.isNetworkConnected(this)) {
                showProgress();
                asyncHttpClient.post(HttpInterface.initRequestUrl(""), params,
                        new JsonHttpResponseHandler() {
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                LoggerUtil.e("LoginActivity", response.toString());
                                // 隐藏等待框
                                hideProgress();
                                // The progress dialog is already hidden at this point, so it also
                                // goes away when a field is missing and getString throws.
                                try {
                                    String errorCode = response
                                            .getString("errorCode");
                                    String status = response
                                            .getString("status");
                                    // Success needs both status 100 and code A0000000. The code
                                    // checks below run whatever the status is, so status 200 with
                                    // T100204 still shows the account-not-found text. Unknown
                                    // codes show the server's errorMsg.
                                    if ("100".equals(status) && "A0000000".equals(errorCode)) {
                                        // 保存当前用户信息
                                        setValue("CURRENTUSER",
                                                response.getString("responseBody"));
                                        // CURRENTUSER holds responseBody as raw JSON text; the
                                        // info screen starts before the manager pops all but one
                                        // activity.
                                        doStartActivity(MyInfoActivity.class);
                                        activityManager.popAllActivityExceptOne(null);
                                    } else if ("T100202".equals(errorCode)) {
                                        showText("您输入的帐号或密码有误");
                                    } else if ("T100204".equals(errorCode)) {
                                        showText("您输入的帐号不存在");
                                    } else if ("T100109".equals(errorCode)) {
                                        showText("您的账号已被禁用");
                                    } else {
                                        String errorMsg = response.getString("errorMsg");
                                        showText(errorMsg);
                                    }
                                } catch (JSONException e) {
                                    // A missing status, errorCode or errorMsg ends here with only
                                    // a log entry and no message to the user.
                                    LoggerUtil.e("LoginActivity.onSuccess", "JSON转换异常！");
                                }
                            }

                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                onServerDisConnect();
                                hideProgress();
                                LoggerUtil.e("LoginActivity", "网络连接异常！");
                            }

                        });
            } else {
                showText("未连接到互联网，请检查网络配置。");
            }
        }
    }

}
