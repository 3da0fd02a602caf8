/*
 * Phone verification step of the safety center. "Get code" asks the server to send a code; on
 * success it starts a 60-second countdown on that button and, after 500 ms, focuses the code field
 * and opens the keyboard. Submitting the code, by button or the keyboard's Go action, returns an
 * update type that selects the next dialog, and the response bundle is passed on to it. The
 * countdown is kept in a field so that dismiss can stop it.
 */
package com.nortator.games.sdk.account.core.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 安全中心的验证手机页面
 */
public class SafetyVerifyFragment extends BaseDialogFragment implements TextView.OnEditorActionListener{

    /**
     * Shows the stored mobile number after the "手机号：" prefix.
     */
    private TextView mobile;
    private EditText verifyCode;
    private Button getVerifyCode;
    /**
     * Created on each successful code request and cancelled and cleared in dismiss.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_safety_verify"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Two ids are handled locally: the get-code button sends a code and the verify button
        // checks it; anything else goes to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_verify")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v,getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            verificationCode();
        }
        // Returning false leaves the Go action unconsumed by this listener.
        return false;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        CoreNetwork.getInstance().safetySendVerifyCode(getActivity(), getArguments(), this, fragmentHandleAble,
                new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String msg,Bundle bundle) {
                        // 60000 ms total with 1000 ms ticks gives 60 one-second steps. The timer
                        // is built around getVerifyCode, the button that requests the code.
                        countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.start();
                        }
                        // Focus and the keyboard are delayed by 500 ms after the success callback,
                        // not applied at once.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                verifyCode.requestFocus();
                                PlatformUtils.showSoftInput(getActivity(),verifyCode);
                                mHandler = null;
                            }
                        },500L);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 校验 验证码
     */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        // Trimming makes a whitespace-only entry count as empty: "   " becomes "" and shows the
        // prompt instead of sending a request.
        String verCode = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verCode)) {
            SdkToast.show(getActivity(), "请输入验证码");
            return;
        }
        CoreNetwork.getInstance().safetyVerificationCode(getActivity(), verCode, getArguments(), this, fragmentHandleAble,
                new OnRequestCallback<Integer>() {
                    // updateType picks the next dialog: 2 goes to CHANGE_BIND_MOBILE, 5 to
                    // CHANGE_PWD and 6 to SET_ACCOUNT, each receiving the server's bundle. Any
                    // other value switches nothing and leaves this dialog showing.
                    @Override
                    public void onRequestSuccess(Integer updateType,Bundle bundle) {
                        //2.跳转到重置手机页面  ；  5.显示重置密码页面 ；6.跳转到设置用户名的页面 。
                        if (updateType == 2) {
                            fragmentHandleAble.switchDialog("CHANGE_BIND_MOBILE",bundle);
                        } else if (updateType == 5) {
                            fragmentHandleAble.switchDialog("CHANGE_PWD", bundle);
                        } else if (updateType == 6) {
                            fragmentHandleAble.switchDialog("SET_ACCOUNT", bundle);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {

                    }
                });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Unlike the sibling dialogs, this check does not look at the event action, so any
                // back key event, down or up, dismisses the dialog and is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("SafetyVerifyFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        verifyCode.setOnEditorActionListener(this);
        // The get-code button is wired here, while the verify button is wired in initView; both
        // use customClick.
        getVerifyCode.setOnClickListener(customClick);
    }


    private void initData() {
        AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // A missing safety record finishes the activity, and the return keeps the null out of the
        // label code.
        if (safetyInfo == null) {
            AccLog.e("验证手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("验证手机页面->查询数据库信息:"+safetyInfo.toString());
        // With no bound number the label shows only the bare prefix.
        if (TextUtils.isEmpty(safetyInfo.getMobile_number())){
            mobile.setText("手机号：");
        } else {
            mobile.setText( "手机号：" +safetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, "验证手机", customClick);
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_mobile"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify_get_code"));
        // The verify button's click goes through customClick and reaches the verify branch in
        // onClick by its id.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_verify")).setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // The countdown is cancelled after the dialog closes, so it stops driving the button.
        // Nulling the field lets a repeated dismiss skip the cancel.
        super.dismiss();
        if ( countDownTimerUtils != null){
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
