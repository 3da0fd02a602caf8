/*
 * Changes the phone number bound to the account. It shows the currently stored number, read once
 * from SqliteUtils, and sends the new number for a code through changeMobileSendVerifyCode. It
 * then submits the new number with the code through changeMobileVerificationCode. A successful
 * send starts a countdown on the get-code button and focuses the code field, and dismiss cancels
 * that countdown. Setup runs in a fixed order: views first, then stored data, then listeners.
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

public class ChangeBindMobileFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    /**
     * Read-only label for the number already bound; it is filled once in initData and never
     * edited.
     */
    private TextView oidMobile;
    private EditText newMobile;
    private EditText verifyCode;
    private Button getVerifyCode;

    /**
     * The single active countdown for the get-code button, replaced on each successful send and
     * cleared in dismiss.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_bind_mobile"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData may finish the activity when no record is stored; initEvent still runs
        // afterwards on the views already found.
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind")) {
            verificationCode();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next from either field requests a code and Go submits the change. The false return keeps
        // the editor's default action handling.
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
        return false;
    }

    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        // Only the new-number field is sent. The currently bound number shown in oidMobile is not
        // part of the request.
        final String mobileCode = newMobile.getText().toString().trim();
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
                // The old timer is cancelled first so that a repeated successful send does not
                // leave two countdowns writing to one button.
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.cancel();
                }
                // The new timer is given the get-code button and the arguments 60000 and 1000.
                countDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60 * 1000, 1000);
                if (countDownTimerUtils != null) {
                    countDownTimerUtils.start();
                }
                // The 500 delay lets the keyboard closed at the start of sendVerifyCode go away
                // before focus and the soft input move to the code field.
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
        // Both inputs are re-checked at submit time, since either may have changed after the code
        // was sent.
        final String mobileCode = newMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileCode)) {
            SdkToast.show(getActivity(), "请输入手机号");
            return;
        } else if (mobileCode.length() != 11 || mobileCode.charAt(0) != '1') {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
            return;
        }
        // The code is only checked for being non-empty after trimming; its length and content are
        // left to the server.
        String verifyCodeStr = verifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            SdkToast.show(getActivity(), "请输入验证码");
            return;
        }
        /*---------请求验证码校验---------*/
        CoreNetwork.getInstance().changeMobileVerificationCode(getActivity(), mobileCode, verifyCodeStr, getArguments(), this, fragmentHandleAble, new OnRequestCallback() {
            @Override
            public void onRequestSuccess(Object response, Bundle args) {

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
                    AccLog.e("ChangeBindMobileFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Both editable fields use this fragment as their editor listener, so each keyboard action
        // goes to onEditorAction.
        newMobile.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        getVerifyCode.setOnClickListener(customClick);
    }

    private void initData() {
        AccountSafetyInfo accSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // Without a stored record the host activity is finished and the label is left unset.
        if (accSafetyInfo == null) {
            AccLog.e("换绑手机页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("换绑手机页面->查询数据库信息:" + accSafetyInfo.toString());
        //添加数据库的数据
        if (TextUtils.isEmpty(accSafetyInfo.getMobile_number())) {
            //未绑定手机号,设置手机号码为空
            oidMobile.setText("手机号：");
        } else {
            //已绑定，显示手机号码
            oidMobile.setText("手机号：" + accSafetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, "换绑手机", customClick);
        // The label is looked up under its own id, separate from the new-number input.
        oidMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_oid"));
        newMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_new"));
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_code"));
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_get_code"));
        Button bind = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_bind_mobile_bind"));
        // The submit button is wired here, while get-code is wired in initEvent. Both reach
        // onClick through customClick.
        bind.setOnClickListener(customClick);
    }

    @Override
    public void dismiss() {
        // Clearing the field after the cancel means a later dismiss or send starts with no timer
        // reference.
        super.dismiss();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
    }
}
