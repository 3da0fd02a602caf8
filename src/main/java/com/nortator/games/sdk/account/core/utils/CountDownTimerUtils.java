/*
 * Drives a verification-code button's countdown. While the timer runs, each tick disables the
 * button, swaps its background and shows the remaining whole seconds. When time runs out, onFinish
 * restores the label, the background and clickability.
 */
package com.nortator.games.sdk.account.core.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**点击获取验证码显示的文字切换和倒计时*/
public class CountDownTimerUtils extends CountDownTimer {

    /**按钮*/
    private Button mButton;

    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        //millisInFuture:总时间 countDownInterval:时间间隔
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //按钮不能点击
        mButton.setClickable(false);
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_enabled_button"));
        //setText重新设置textview的文本
        mButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        mButton.setText("获取验证码");
        mButton.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_acc_button_get_verify_code"));
        //按钮可点击
        mButton.setClickable(true);
    }
}
