/*
 * Countdown that locks the verification-code button. Each tick disables the button and shows the
 * whole seconds left, and at the end the button is re-enabled with the big_button style and a
 * retry label.
 */
package com.talsaria.ci.activity.login;

import android.os.CountDownTimer;
import android.widget.Button;

import com.talsaria.ci.R;

/**
 * 计时器类用于验证码
 */
public class TimeCount extends CountDownTimer {
    Button btnGetValidCode;

    public TimeCount(long millisInFuture, long countDownInterval, Button btnGetValidCode) {
        super(millisInFuture, countDownInterval);
        this.btnGetValidCode = btnGetValidCode;
    }

    @Override
    public void onFinish() {
        // 计时完毕时触发
        btnGetValidCode.setBackgroundResource(R.drawable.big_button);
        btnGetValidCode.setText("重新获取");
        btnGetValidCode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 计时过程显示
        btnGetValidCode.setClickable(false);
        // Integer division drops the fraction: with 45800 ms left, the label reads 45秒.
        btnGetValidCode.setText(millisUntilFinished / 1000 + "秒");
    }
}
