/*
 * A CountDownTimer that turns a TextView into a verification-code countdown button. Each tick
 * locks the button and shows the seconds left, and onFinish restores its text, clickability and
 * styling.
 */
package com.lansalia.huisheng.login.tools;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lansalia.huisheng.R;

public class VerifyCodeTimer extends CountDownTimer {

    private TextView button ;
    public VerifyCodeTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button ;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59500 ms left shows as 59.
        button.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        button.setTextColor(Color.parseColor("#ffffff"));
        button.setBackgroundResource(R.drawable.login_botton_unselect_bg);
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setClickable(true);
        // onFinish sets enabled as well as clickable, so a button disabled by the caller comes
        // back enabled.
        button.setEnabled(true);
        button.setTextColor(Color.parseColor("#000000"));
        button.setBackgroundResource(R.drawable.login_botton_bg);
    }
}
