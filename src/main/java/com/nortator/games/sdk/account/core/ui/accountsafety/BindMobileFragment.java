/*
 * Binds a phone number to the account in two network steps. The user first requests a code for the
 * typed number through changeMobileSendVerifyCode, then submits the number and code through
 * changeMobileVerificationCode. A successful send starts a countdown on the get-code button and
 * moves focus to the code field. A successful verify stores the response string through
 * SqliteUtils.bindMobile and finishes the host activity. Button clicks and keyboard actions both
 * lead to the same two methods, and dismiss tears down the countdown.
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

public class BindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    private EditText mobile;
    private EditText verifyCode;
    private Button getVerifyCode;

    /**
     * At most one countdown is held here: it is replaced on each successful send and cancelled and
     * cleared in dismiss.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                sendVerifyCode();
                break;
            case EditorInfo.IME_ACTION_GO:
                verificationCode();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the editor's default handling for the
        // action still runs after the request starts.
        return false;
    }

    private void sendVerifyCode() {
        // The keyboard is closed first so that any toast or the next dialog is not hidden behind
        // it.
        PlatformUtils.closeInputMethod(getDialog());
        final String mobileCode = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileCode)) {
            SdkToast.show(getActivity(), "请输入手机号");
            return;
        } else if (mobileCode.length() != 11 || mobileCode.charAt(0) != '1') {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
            return;
        }
        /*---------发送验证码请求---------*/
        CoreNetwork.getInstance().changeMobileSendVerifyCode(getActivity(), mobileCode, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle args) {
                // Any earlier countdown is cancelled before the new one is created, so a repeated
                // successful send restarts from the full span instead of running two timers on the
                // same button.
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.cancel();
                }
                // The timer is driven through the get-code button with arguments 60 * 1000 = 60000
                // and 1000.
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60 * 1000, 1000);
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.start();
                }
                // Focus and the soft keyboard move to the code field 500 later, after the keyboard
                // closed at the start of this method has gone away.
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
            public void onRequestFailed(int code, String error) {

            }
        });
    }

    private void verificationCode() {
        PlatformUtils.closeInputMethod(getDialog());
        // The phone number is checked again here because the user may have edited it after
        // requesting the code.
        final String mobileCode = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileCode)) {
            SdkToast.show(getActivity(), "请输入手机号");
            return;
        } else if (mobileCode.length() != 11 || mobileCode.charAt(0) != '1') {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
            return;
        }
        String verifyCodeStr = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            SdkToast.show(getActivity(), "请输入验证码");
            return;
        }
        /*---------请求验证码校验---------*/
        CoreNetwork.getInstance().changeMobileVerificationCode(getActivity(), mobileCode, verifyCodeStr, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle args) {
                SdkToast.show(getActivity(), "绑定手机号成功");
                /*绑定手机号成功:更新数据库绑定的手机号码*/
                SqliteUtils.getInstance().bindMobile(getContext(),response);
                // On success the whole host activity is finished rather than only this dialog.
                fragmentHandleAble.finishActivity();
            }

            @Override
            public void onRequestFailed(int code, String error) {

            }
        });
    }

    private void initEvent() {
        //设置物理返回键监听
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //重写了物理返回键事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("BindMobileFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Both fields share this fragment as their editor listener, so the action ids set in the
        // layout decide which step runs.
        mobile.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, "绑定手机", customClick);
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_number"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_get_code"));
        Button bind = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_bind_mobile_bind"));
        // Only the bind button is wired here; get-code is wired in initEvent. Both route through
        // customClick.
        bind.setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after the dialog closes and the field is nulled, so a second
        // dismiss skips the cancel.
        super.dismiss();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
