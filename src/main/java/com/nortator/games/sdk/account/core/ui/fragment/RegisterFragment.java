/*
 * Runs a phone registration form for two page tags read from ACCOUNT_PAGE_TAG in the arguments;
 * the tag sets the title, the close button and what the back key does. Requesting a code validates
 * the phone and, on success, starts a 60-second countdown on the get-code button and moves focus
 * to the code field. Submitting validates every field, encodes the password with AES and sends it
 * through CoreNetwork; success opens the AUTH_REAL_NAME dialog and closes the COMMON_LOGIN and
 * register pages. Keyboard action keys on the fields trigger the same two steps as the buttons.
 */
package com.nortator.games.sdk.account.core.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.core.utils.CountDownTimerUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class RegisterFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    private EditText phoneNum;
    private EditText password;
    private CheckBox showOrHidePwd;
    private EditText verifyCode;
    private Button getVerifyCode;
    private CheckBox privacyCheckBox;

    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_register"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons, such as the title bar controls wired through TitleUtils,
        // fall through to AccUtils.setTitleClick.
        if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_register_get_code")) {
            sendVerifyCode();//点击发送验证码
        } else if (view.getId() == ResourcesUtil.getId("dl_sdk_acc_register_commit")) {
            verificationCode();//点击验证号码并注册
        } else {
            //设置标题栏点击事件，主要关闭和返回
            AccUtils.setTitleClick(this, view, getActivity());
        }
    }

    /**
     * 处理软键盘动作键：输入完密码后通过"下一步"请求验证码，通过"前往"提交注册
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (i) {
            //点击了"前往"键
            case EditorInfo.IME_ACTION_GO:
                //判断是否同意协议和条款，如果不同意不能调用下一步的操作
                if (privacyCheckBox.isChecked()) {
                    // Checking the box here first means an unchecked box shows the toast before
                    // any field is validated; verificationCode checks it again for the submit
                    // button.
                    verificationCode();
                } else {
                    SdkToast.show(getActivity(), "请同意并勾选下方多乐游戏用户协议和隐私保护指引");
                }
                break;
            // NEXT is matched to the field that raised it and still holds focus: from the phone
            // field it moves focus to the password and opens the keyboard, from the password it
            // requests a code, and from the code field it does nothing.
            case EditorInfo.IME_ACTION_NEXT:
                //输入帐号后，点击“下一步”
                if (textView.getId() == phoneNum.getId() && phoneNum.hasFocus()) {
                    password.requestFocus();
                    PlatformUtils.showSoftInput(getActivity(), password);
                } else if (textView.getId() == password.getId() && password.hasFocus()) {
                    //密码输入完毕后直接点击软键盘的"下一步"键
                    sendVerifyCode();
                }
                break;
        }
        // Every path returns false, so the text view still applies its own default handling for
        // the action after this code runs.
        return false;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        PlatformUtils.closeInputMethod(getDialog());
        String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SdkToast.show(getActivity(), "请输入手机号");
            return;
        }
        // A number is accepted when it has exactly 11 characters and the first is '1': 13800000000
        // passes, while 1380000000 (10 characters) and 23800000000 fail; only length and first
        // character are checked.
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            CoreNetwork.getInstance().sendVerifyCode(getActivity(), phone, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String s, Bundle bundle) {
                    //获取验证码后开启定时器
                    if (null != mCountDownTimerUtils) {
                        // Cancelling an earlier timer before replacing it keeps two countdowns
                        // from driving the same button when a code is requested again.
                        mCountDownTimerUtils.cancel();
                    }
                    // 60000 ms total with a 1000 ms step gives 60 one-second ticks on the get-code
                    // button.
                    mCountDownTimerUtils = new CountDownTimerUtils(getVerifyCode, 60000, 1000);
                    if (null != mCountDownTimerUtils) {
                        //开始执行倒计时的方法
                        mCountDownTimerUtils.start();
                    }
                    //聚焦到验证码输入框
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
                public void onRequestFailed(int i, String s) {

                }
            });
        } else {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
        }
    }

    /**
     * 注册并提交验证码
     */
    private void verificationCode() {
        // Checks run in order: phone empty, phone format, password empty, password length, code
        // empty, privacy box; the first failure shows its toast and returns before any request is
        // made.
        PlatformUtils.closeInputMethod(getDialog());
        //验证手机号码
        final String phone = phoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SdkToast.show(getActivity(), "请输入手机号");
            return;
        }
        if (phone.length() == 11 && phone.charAt(0) == '1') {
            //验证密码
            String passwordStr = password.getText().toString();
            if (TextUtils.isEmpty(passwordStr)) {
                SdkToast.show(getActivity(), "请输入密码");
                return;
            }
            if (passwordStr.length() < 6) {
                SdkToast.show(getActivity(), "密码长度最少6位");
                return;
            }
            //验证验证码
            String code = verifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                SdkToast.show(getActivity(), "请输入验证码");
                return;
            }
            //判断是否同意协议和条款，如果不同意不能调用下一步的操作
            if (!privacyCheckBox.isChecked()) {
                SdkToast.show(getActivity(), "请同意并勾选下方多乐游戏用户协议和隐私保护指引");
                return;
            }
            //如果都验证完毕，把输入的密码加密
            final String pwdEncode = AESUtils.encode(passwordStr);
            CoreNetwork.getInstance().verificationCode(getActivity(), phone, pwdEncode, code, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
                @Override
                public void onRequestSuccess(String s, Bundle bundle) {
                    // The success bundle is tagged with REGISTER_OPEN under OPEN_AUTH_LOCATION
                    // before being handed to AUTH_REAL_NAME; the real-name dialog opens before the
                    // login and register pages close, and this page closes through
                    // AccUtils.delayedDismiss rather than at once.
                    bundle.putInt("OPEN_AUTH_LOCATION", Constants.Params.REGISTER_OPEN);
                    AccLog.e("注册成功,即将触发实名:" + bundle.toString());
                    //跳转到实名认证
                    fragmentHandleAble.switchDialog("AUTH_REAL_NAME", bundle);
                    //关闭登录页面
                    AccUtils.closeFragment(getActivity(), "COMMON_LOGIN");
                    //关闭注册页面
                    AccUtils.delayedDismiss(RegisterFragment.this);
                }

                @Override
                public void onRequestFailed(int i, String s) {

                }
            });
        } else {
            SdkToast.show(getActivity(), "请输入正确的11位手机号");
        }
    }

    private void initEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back down events are always consumed: UPGRADE_GUEST finishes the whole activity,
                // REGISTER_COMMON dismisses only this dialog, and any other tag ignores the press.
                // ACCOUNT_PAGE_TAG must be present, since equals is called on it directly.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    String pageTag = getArguments().getString("ACCOUNT_PAGE_TAG");
                    //如果是游客通行证-进行关闭页面操作
                    if (pageTag.equals("UPGRADE_GUEST")) {
                        AccLog.e("升级通行证-监听到返回键finishActivity()");
                        fragmentHandleAble.finishActivity();
                    } else if (pageTag.equals("REGISTER_COMMON")) {//如果是多乐通行证注册
                        AccLog.e("多乐通行证注册-监听到返回键dismiss()");
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        //监听输入框完成事件
        phoneNum.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);
        verifyCode.setOnEditorActionListener(this);
        //获取验证码
        getVerifyCode.setOnClickListener(customClick);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean b) {
            }
        });
        AccUtils.showOrHidePassword(showOrHidePwd, password);
    }

    private void initView(View view) {
        // UPGRADE_GUEST gets the upgrade title and no close button; every other tag gets the
        // registration title with a close button. The tag must be non-null.
        String pageTag = getArguments().getString("ACCOUNT_PAGE_TAG");
        //如果是游客通行证
        String title;
        boolean showClose;
        if (pageTag.equals("UPGRADE_GUEST")) {
            title = "通行证升级";
            showClose = false;
        } else {//如果是多乐通行证
            title = "多乐通行证注册";
            showClose = true;
        }

        TitleUtils.getInstance().init(view, showClose, false, title, customClick);
        //获取验证码按钮
        getVerifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_get_code"));
        //确定注册按钮
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_commit")).setOnClickListener(customClick);
        //手机号
        phoneNum = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_phone_num"));
        //密码
        password = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_password"));
        //显示/隐藏密码
        showOrHidePwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(), showOrHidePwd);
        //验证码
        verifyCode = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_verify_code"));
        //协议和条款
        privacyCheckBox = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_checkbox"));
        //扩大CheckBox响应区域
        PlatformUtils.expandTouchArea(privacyCheckBox, 30);
        //授权和协议的文件内容
        String privacyText = getString(ResourcesUtil.getString("dl_sdk_acc_privacy_text"));
        TextView privacyTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_register_privacy_text"));
        //使授权和协议内容变成可点击的状态
        privacyTextView.setText(AccUtils.getClickableSpan(getActivity(), privacyText, false));
        //设置自动链接，包括：url、邮箱、电话和地址
        privacyTextView.setAutoLinkMask(Linkify.ALL);
        //使文本中的链接可以点击
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        //去掉点击时的高亮背景
        privacyTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        /**
         * 如果提前消失
         */
        if (null != mCountDownTimerUtils) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
    }
}
