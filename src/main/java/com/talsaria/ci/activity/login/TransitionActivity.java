/*
 * Splash screen that fades its image from half to full opacity over one second and then chooses
 * the next screen. If the stored INTERVIEW_FLAG equals 1, the main screen opens. Any other value,
 * including the default used when the key is missing, opens InterviewActivity. The back key is
 * ignored meanwhile, and JPush is told about resume and pause.
 */
package com.talsaria.ci.activity.login;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.talsaria.SuperActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;
import com.talsaria.ci.activity.main.MainActivity;

/**
 * 启动界面
 */
public class TransitionActivity extends SuperActivity {
    @InjectView(id = R.id.transition)
    ImageView transition;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        forward();
    }

    /**
     * Kept empty so the back key cannot leave the splash before the fade ends and routing happens.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 通过动画效果切换Activity
     */
    public void forward() {
        // 设置透明度为50%~100%
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        // 动画时长1秒
        alphaAnimation.setDuration(1000);
        transition.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            //动画结束时调用
            @Override
            public void onAnimationEnd(Animation animation) {
                // The inherited destoryFlag is set before the next screen is started.
                destoryFlag = true;
                // 获取是否完成引导流程标记
                String flag = getBaseApplication().getPropertiesConfig().getString("INTERVIEW_FLAG",
                        "");
                if ("1".equals(flag)) {
                    doStartActivity(MainActivity.class);
                } else {
                    doStartActivity(InterviewActivity.class);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            //动画开始时调用
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush's resume and pause calls are paired with this activity's own lifecycle callbacks.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
