/*
 * Dialog that checks a phone number with a verification code, then moves to the "REST_PASSWORD"
 * page. The get-code button or the IME next action sends a code. The commit button or the IME go
 * action validates the phone and code. Both paths first require a trimmed phone number of exactly
 * 11 characters that starts with '1'. A countdown on the get-code button is restarted after each
 * successful send and cancelled when the dialog is dismissed.
 */
package com.nortator.games.sdk.account.commonlogin.ui;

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

import com.nortator.games.sdk.account.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * description: 验证手机
 */
public class VerifyPhoneFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    private EditText phoneNum;
    private EditText verifyCode;
    private Button getVerifyCode;
    /**
     * Countdown on the get-code button; it is null until the first successful send and again after
     * dismiss.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_verify_phone"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_get_code")) {
            sendVerifyCode();
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_verify_commit")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(VerifyPhoneFragment.this, view, getActivity());
        }
    }

    /**
     * Returns false even for handled actions, so the editor's default handling still runs after
     * the code is sent or validated.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                sendVerifyCode();
                break;
            case EditorInfo.IME_ACTION_GO:
                verificationCode();
                break;
        }
        return false;
    }

    /**
     * Closes the soft keyboard before reading input; an empty phone number only shows a toast and
     * sends nothing.
     */
    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            handlePhoneLogin(phone);
        } else {
            SdkToast.show(getActivity(), "请输入手机号");
        }
    }

    /**
     * 发送手机验证码
     */
    private void handlePhoneLogin(String phone) {
        // Only length and first character are checked, not whether all characters are digits:
        // "12345678901" passes, while "2345678901" (10 characters) or "22345678901" shows the
        // toast.
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            CoreNetwork.getInstance().sendVerifyCode(getActivity(), phone, getArguments(), VerifyPhoneFragment.this,
                    fragmentHandleAble, new OnRequestCallback<String>() {
                        @Override
                        public void onRequestSuccess(String result, Bundle bundle) {
                            // Any running countdown is cancelled before a new one is made, so two
                            // timers never drive the same button. 60000 ms with 1000 ms ticks
                            // gives 60 one-second steps.
                            if (countDownTimerUtils != null) {
                                countDownTimerUtils.cancel();
                            }
                            countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000L, 1000L);
                            if (countDownTimerUtils != null) {
                                countDownTimerUtils.start();
                            }
                            // Half a second after a successful send, focus moves to the code field
                            // and the soft keyboard opens for it.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    verifyCode.requestFocus();
                                    PlatformUtils.showSoftInput(getActivity(), verifyCode);
                                    mHandler = null;
                                }
                            }, 500);
                        }

                        @Override
                        public void onRequestFailed(int errorCode, String errorMsg) {
                        }
                    });
        } else {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
        }
    }

    /**
     * Checks run in order: empty phone, then the 11-character '1' prefix rule, then empty code.
     * The first failure shows its own toast and stops.
     */
    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length() == 11 && phone.charAt(0) == '1') {
                String code = verifyCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    validatePhoneCode(phone, code);
                } else {
                    SdkToast.show(getActivity(), "请输入验证码");
                }
            } else {
                SdkToast.show(getActivity(), "请输入正确的11位手机号");
            }
        } else {
            SdkToast.show(getActivity(), "请输入手机号");
        }
    }

    /**
     * 验证手机验证码-验证
     */
    private void validatePhoneCode(String phone, String code) {
        CommonNetwork.getInstance().findPwdVerificationCode(getActivity(), phone, code, getArguments(), VerifyPhoneFragment.this,
                fragmentHandleAble, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result, Bundle bundle) {
                        // Passes on the bundle returned by the request, not this fragment's
                        // arguments.
                        fragmentHandleAble.switchDialog("REST_PASSWORD", bundle);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                    }
                });
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any back key event, down or up, closes only this dialog and is consumed. The
                // switch-account page instead finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("VerifyPhoneFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        phoneNum.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        // The commit button's listener is set in initView; here only the get-code button is routed
        // to onClick through customClick.
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false,
                "验证手机", customClick);
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_get_code"));
        View resetPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_commit"));
        resetPwd.setOnClickListener(customClick);

        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_input_phone_num"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_verify_code"));
    }

    /**
     * Cancelling and clearing the countdown stops it from updating the button after the dialog is
     * gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
