/*
 * Shows the pass-login dialog. It inflates the layout, fills in the account field from the
 * arguments, then sets up clicks, keyboard actions and the back key. The register and
 * forgot-password clicks pass this dialog's arguments to fragmentHandleAble.switchDialog along
 * with a route name. The commit button and the keyboard Go action both lead to requestLogin, which
 * checks the fields, writes the account and encoded password into the arguments bundle and sends
 * it through CommonNetwork. Failures are passed to fragmentHandleAble.loginFail.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * <p>
 * Name: CommonLoginFragment
 * <p>
 * Description: 通行证登录页面
 * <p>
 */
public class CommonLoginFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * Account or phone field. It is prefilled from the login_account argument and copied back into
     * the arguments when the form is submitted.
     */
    private EditText loginAccount;
    private EditText loginPwd;
    /**
     * Toggle linked to loginPwd through AccUtils.showOrHidePassword in initEvent.
     */
    private CheckBox showOrHidePwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourcesUtil, so the resource must
        // exist under exactly this name.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_common_login"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData and initEvent read the fields that initView assigns, so running
        // them first would find null views.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name on each click. Any view not matched here, such as the title bar
        // views, falls through to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_register")) {
            fragmentHandleAble.switchDialog("REGISTER_COMMON", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_forget_pwd")) {
            fragmentHandleAble.switchDialog("VERIFY_PHONE", getArguments());
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_common_login_commit")) {
            requestLogin();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 软键盘回车登录
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both fields share this listener. Next on the account field moves focus to the password,
        // and Go submits. Returning false leaves the event unconsumed for the editor's default
        // handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                loginPwd.requestFocus();
                break;
            case EditorInfo.IME_ACTION_GO:
                requestLogin();
                break;
        }
        return false;
    }

    /**
     * 请求登录
     */
    private void requestLogin() {

        // 隐藏输入法
        PlatformUtils.closeInputMethod(getDialog());
        // The checks run in order and stop at the first failure: empty account, empty password,
        // then a password shorter than 6 characters. For example, "abc12" (5 characters) shows a
        // toast and no request is made.
        String account = loginAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            SdkToast.show(getActivity(), "请输入账号或手机号");
            return;
        }

        String pwd = loginPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            SdkToast.show(getActivity(), "请输入密码");
            return;
        }
        if (pwd.length() < 6) {
            SdkToast.show(getActivity(), "密码长度最少6位");
            return;
        }
        // The arguments bundle itself is modified, so login_account and password stay in this
        // fragment's arguments after the call. The code assumes the fragment was given arguments.
        Bundle bundle = getArguments();
        bundle.putString("login_account", account);
        // Only the output of AESUtils.encode goes into the bundle, not the typed text.
        bundle.putString("password", AESUtils.encode(pwd));
        CommonNetwork.getInstance().commonLogin(getActivity(), bundle, this, fragmentHandleAble,
                new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean data, Bundle loginParam) {
                    }

                    @Override
                    public void onRequestFailed(int code, String res) {
                        // The server code and message are passed on unchanged, and both fields
                        // keep their contents so the user can retry.
                        fragmentHandleAble.loginFail(false, code, res);
                    }
                });
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        loginAccount.setOnEditorActionListener(this);
        loginPwd.setOnEditorActionListener(this);
        AccUtils.showOrHidePassword(showOrHidePwd, loginPwd);

        // On key-down, the back key finishes the whole activity rather than just this dialog.
        // Returning true consumes the event so the dialog's own back handling does not also run;
        // other keys return false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("CommonLoginFragment-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 登录账号是上级传递过来的参数
        if (getArguments() != null) {
            String account = getArguments().getString("login_account");
            // A missing or empty login_account leaves the field as the layout defines it.
            if (!TextUtils.isEmpty(account) && loginAccount != null) {
                loginAccount.setText(account);
            }
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, "通行证登录", customClick);
        view.findViewById(ResourcesUtil.getId(
                "dl_sdk_acc_common_login_register")).setOnClickListener(
                customClick);
        view.findViewById(ResourcesUtil.getId(
                "dl_sdk_acc_common_login_forget_pwd")).setOnClickListener(
                customClick);
        // All three buttons share customClick, the same listener given to the title bar.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_commit")).setOnClickListener(
                customClick);

        loginAccount = view
                .findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_acc"));// 通行证登录账号
        loginPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_common_login_pwd"));// 通行证登录密码
        showOrHidePwd = view.findViewById(ResourcesUtil
                .getId("dl_sdk_acc_common_login_show_pwd"));
        AccUtils.setCheckBoxPadding(getContext(), showOrHidePwd);
    }

}
