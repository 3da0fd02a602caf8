/*
 * Shows a welcome banner pinned to the top centre of the screen after login, then closes the login
 * activity on its own. onViewCreated fills the avatar, nickname and account label from the
 * arguments and the stored login type, and makes the dialog non-cancelable. onResume starts a 2500
 * ms timer whose finish plays the exit animation and, 500 ms later, calls
 * fragmentHandleAble.finishActivity(). The timer field is shared by onResume, onPause, onFinish
 * and dismiss, so a pause restarts the full 2500 ms on the next resume and an early dismiss stops
 * the delayed finish.
 */
package com.nortator.games.sdk.account.core.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.GlideUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoginSuccessFragment extends BaseDialogFragment {

    private ImageView userImg;

    private TextView userNick;

    private TextView userAccount;

    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_login_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        setCancelable(false);
    }

    /**
     * The banner's timer stops here; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PlatformSdk.config().isDebug();
        //登录成功提示框显示时长（毫秒）
        long showMillis = 2500;
        //从显示登录成功提示框开始计时
        countDownTimer = new CountDownTimer(showMillis, showMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Clearing the field here means a later onPause or dismiss finds null and skips a
                // second cancel.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (null != getArguments()) {
                    // The arguments are emptied once the banner ends, so a later initData call
                    // would read only the empty defaults.
                    getArguments().clear();
                }
                if (getView() != null && getContext() != null) {
                    //添加退出动画
                    Animation animation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_success_out"));
                    getView().startAnimation(animation);
                }
                // The 500 ms delay gives the exit animation time to play before the host activity
                // is finished.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭登录页
                        fragmentHandleAble.finishActivity();
                        //最后释放Handler
                        mHandler = null;
                    }
                }, 500);
            }
        }.start();
    }

    private void initData() {
        // Arguments must be set before the banner is shown; avatar_url and nick default to empty,
        // and an empty value leaves the layout's image or text unchanged.
        Bundle arguments = getArguments();
        String avatarUrl = arguments.getString("avatar_url", "");
        String nick = arguments.getString("nick", "");
        int loginType = AccSharedUtils.getLoginType(getContext());

        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideUtils.loadImageView(getContext(), avatarUrl, userImg);
        }
        if (!TextUtils.isEmpty(nick)) {
            userNick.setText("欢迎您，" + nick);
        }

        // Only the three listed login types set the account line; any other value keeps the
        // layout's default text. For COMMON the stored account is shown after passing through
        // AccUtils.setEncryptAccount.
        if (loginType == LoginType.COMMON) {
            String account = AccSharedUtils.getCommonLoginAccount(getContext());
            userAccount.setText("账号：" + AccUtils.setEncryptAccount(account));
        } else if (loginType == LoginType.GUEST) {
            userAccount.setText("游客账号");
        } else if (loginType == LoginType.WECHAT) {
            userAccount.setText("微信账号");
        }
    }

    private void initView(View view) {
        userImg = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_img"));
        userNick = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_nick"));
        userAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_login_success_acc"));

        //设置弹框置顶部
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }
        if (getView() != null && getContext() != null) {
            //添加进入动画
            Animation animation = AnimationUtils.loadAnimation(getContext(), ResourcesUtil.getAnim("dl_sdk_acc_login_success_in"));
            getView().startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing Glide's memory cache and cancelling the timer after super.dismiss() keeps
        // onFinish from firing later and calling finishActivity for a banner that is already gone.
        if (getContext() != null) {
            GlideUtils.clearMemory(getContext());
        }
        /**
         * 如果提前消失
         */
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
