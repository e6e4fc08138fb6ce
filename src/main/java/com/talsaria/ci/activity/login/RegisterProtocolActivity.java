/*
 * Shows the user agreement screen opened from sign-up. Both the back button and the next button
 * run their click animation and then pop this screen from the activity manager. Neither records
 * acceptance, since agreement comes only from the checkbox on the sign-up screen.
 */
package com.talsaria.ci.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talsaria.BaseActivity;
import com.talsaria.annotation.InjectView;
import com.talsaria.ci.R;

public class RegisterProtocolActivity extends BaseActivity {
    @InjectView(id = R.id.btnBack)
    Button btnBack;
    @InjectView(id = R.id.button_next)
    Button button_next;
    View.OnClickListener onClickListener;

    @Override
    protected void onAfterOnCreate(Bundle savedInstanceState) {
        super.onAfterOnCreate(savedInstanceState);
        // onClickListener comes from beforeInitActivity and must already exist when it is attached
        // here.
        btnBack.setOnClickListener(onClickListener);
        button_next.setOnClickListener(onClickListener);
    }

    @Override
    protected void beforeInitActivity() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        animateClickView(v, new ClickAnimation() {
                            public void onClick(View v) {
                                activityManager.popActivity(RegisterProtocolActivity.this);
                            }
                        });
                        break;

                    case R.id.button_next:
                        animateClickView(v, new ClickAnimation() {
                            public void onClick(View v) {
                                activityManager.popActivity(RegisterProtocolActivity.this);
                            }
                        });
                        break;
                }
            }
        };
    }
}
