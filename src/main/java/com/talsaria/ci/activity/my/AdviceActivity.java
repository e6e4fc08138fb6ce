/*
 * Collects feedback text and an optional contact, checks that the feedback is not blank, and posts
 * both with the current user's id to the server. The click listener is built in beforeInitActivity
 * and only attached to the back and submit buttons in onAfterOnCreate, so attaching relies on
 * beforeInitActivity having run first. Submitting disables the button for the duration of the
 * request, and each outcome (success, bad JSON, HTTP failure, no network) enables it again.
 */
package com.talsaria.ci.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * 意见反馈界面
 */
public class AdviceActivity extends SuperActivity {

    @InjectView(id = R.id.button_back)
    Button backButton;

    @InjectView(id = R.id.button_add)
    Button button_add;

    @InjectView(id = R.id.et_advice)
    EditText et_advice;

    @InjectView(id = R.id.et_contact)
    EditText et_contact;

    /**
     * Shared by both buttons and dispatched on the view id; it stays null until beforeInitActivity
     * assigns it.
     */
    View.OnClickListener onClickListener;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        backButton.setOnClickListener(onClickListener);
        button_add.setOnClickListener(onClickListener);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 【返回按钮】
                    case R.id.button_back:
                        // The close runs in the animation callback, hiding the keyboard before the
                        // activity is popped.
                        animateClickView(v, new BaseActivity.ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                closeKeyboard();
                                activityManager.popActivity(AdviceActivity.this);
                            }
                        });
                        break;
                    // 【提交按钮】
                    case R.id.button_add:
                        String adviceString = et_advice.getText().toString();
                        String contactString = et_contact.getText().toString();

                        // Each check runs only while the previous ones passed; only the feedback
                        // text is checked, so the contact may be empty.
                        boolean flag = true;

                        if (flag) {
                            flag = checkInput(adviceString, "我的意见");
                        }

                        if (flag) {
                            // 按钮不可用，防止重复操作
                            button_add.setEnabled(false);
                            addAdvice(adviceString,contactString);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 验证空判断
     *
     * @param text 待验证的输入
     * @param info 提示中使用的字段名
     * @return 输入不为空时返回true
     */
    public boolean checkInput(String text, String info) {
        // A blank entry shows the field name joined with the suffix, e.g. "我的意见" gives
        // "我的意见不能为空！", and blocks submission.
        if (StringUtils.isBlank(text)) {
            showText(info + "不能为空！");
            return false;
        }
        return true;
    }

    private void addAdvice(String adviceString, String contactString) {

        // The userId comes from the stored current-user JSON; if parsing or a put throws, the
        // remaining fields are skipped and execution still continues to the network check.
        String userInfoStr = getValue("CURRENTUSER");
        JSONObject requestBody = new JSONObject();
        try {
            String userId = new JSONObject(userInfoStr).getString("userId");
            requestBody.put("userId", userId);
            requestBody.put("retroaction", adviceString);
            requestBody.put("phone", contactString);
            // The request envelope carries a transaction code, a request number and the body
            // serialized as a JSON string under requestBodyJson, all in the inherited params.
            params.put("transCode", "T1037");
            params.put("requestNo", getRequestNo());
            params.put("requestBodyJson", requestBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a network the request is not sent; a prompt is shown and the button is enabled again.
        if (NetWorkUtil.isNetworkConnected(this)) {
            showProgress();
            asyncHttpClient.post(HttpInterface.initRequestUrl(""), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);

                    try {
                        // getString throws when a key is absent, which sends control to the catch
                        // branch, where the UI is reset the same way.
                        String status = response.getString("status");
                        String errorCode = response.getString("errorCode");

                        // Only this exact status and error code pair counts as accepted; any other
                        // reply closes nothing and shows no message, and only hides the progress
                        // and re-enables the button.
                        if ("100".equals(status) && "A0000000".equals(errorCode)) {
                            showText("感谢您反馈的意见。");
                            activityManager.popActivity(AdviceActivity.this);
                        }

                        hideProgress();
                        button_add.setEnabled(true);
                    } catch (JSONException e) {
                        hideProgress();
                        button_add.setEnabled(true);
                        LoggerUtil.e("AdviceActivity.onSuccess","JSON格式转化异常！");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // On a transport failure the base class's disconnect handling runs before the
                    // progress and button are reset.
                    onServerDisConnect();
                    hideProgress();
                    button_add.setEnabled(true);
                    LoggerUtil.e("AdviceActivity.onFailure","网络连接异常！");
                }

            });
        } else {
            showText("未连接到互联网，请检查网络配置。");
            button_add.setEnabled(true);
        }
    }
}
