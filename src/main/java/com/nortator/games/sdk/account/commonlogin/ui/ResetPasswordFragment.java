/*
 * Shows the reset-password dialog. It displays a masked form of the MOBILE argument, takes a new
 * password and submits it through CommonNetwork.restPassword. On success, the same encoded
 * password is written to the local SqliteUtils store for the returned user_id. The dialog stack is
 * then rearranged depending on whether any saved accounts exist. Submitting comes from the commit
 * button or the keyboard Go action, while the back key only dismisses this dialog.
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
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

/**
 * <p>
 * Name: ResetPasswordFragment
 * <p>
 * Description: 重置密码
 * <p>
 */
public class ResetPasswordFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {

    /**
     * The single input on this page, read by resetPassword.
     */
    private EditText newPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_reset_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initData takes the view because the phone label is not kept in a field. initEvent needs
        // newPwd, which initView assigns, so this order must hold.
        initData(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Every click other than commit, such as those from the title bar, goes to
        // AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")) {
            resetPassword();
        } else {
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    /**
     * 软键盘回车重置密码
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Go submits. Other actions fall through, and returning false leaves them to the
        // editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            resetPassword();
        }
        return false;
    }

    /**
     * 重置密码
     */
    private void resetPassword() {

        // 隐藏输入法
        PlatformUtils.closeInputMethod(getDialog());
        // Same rules as login: an empty entry is rejected first, then one under 6 characters. For
        // example, a 5-character password shows a toast and sends nothing.
        String pwd = newPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            SdkToast.show(getActivity(), "请输入新密码");
            return;
        }
        if (pwd.length() < 6) {
            SdkToast.show(getActivity(), "密码长度最少6位");
            return;
        }

        // Encoded once and kept final so the success callback stores exactly the value that was
        // passed to restPassword.
        final String password = AESUtils.encode(pwd);
        CommonNetwork.getInstance().restPassword(getActivity(), password, getArguments(), this, fragmentHandleAble, new OnRequestCallback<String>() {
            // user_id is read from the bundle handed to the callback, defaulting to an empty
            // string. The local password for that id is replaced with the encoded value before the
            // account list is read.
            @Override
            public void onRequestSuccess(String data, final Bundle bundle) {
                // 修改本地数据库密码
                SqliteUtils.getInstance().changePassword(getContext(), bundle.getString("user_id", ""), password);
                // 重置成功后是否有账号，有账号跳转到登录选择页面
                List<AccountInfo> accList = SqliteUtils.getInstance().getAccList();
                // With at least one saved account, the switch-account dialog opens with the
                // returned bundle. This dialog is then dismissed with a delay, and the login and
                // phone-verification dialogs are closed. With no saved accounts, only the
                // verification dialog is closed and this one is dismissed at once.
                if (accList != null && accList.size() > 0) {
                    fragmentHandleAble.switchDialog("SWITCH_ACCOUNT", bundle);
                    AccUtils.delayedDismiss(ResetPasswordFragment.this);
                    AccUtils.closeFragment(getActivity(), "COMMON_LOGIN");
                    AccUtils.closeFragment(getActivity(), "VERIFY_PHONE");
                } else {
                    AccUtils.closeFragment(getActivity(), "VERIFY_PHONE");
                    // 关掉自己
                    dismiss();
                }
            }

            @Override
            public void onRequestFailed(int code, String res) {

            }
        });
    }

    private void initEvent() {
        // On key-down, the back key dismisses only this dialog, unlike the login page, which
        // finishes the activity. Returning true consumes the event.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ResetPasswordFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        newPwd.setOnEditorActionListener(this);
    }

    /**
     * 初始化数据
     *
     * @param view
     */
    private void initData(View view) {
        // 上级页面传递过来的手机号
        String phone = getArguments().getString("MOBILE", "");
        // The number is shown through AccUtils.setEncryptAccount rather than as given. With no
        // MOBILE value, the label keeps its layout text. getArguments() is read without a null
        // check, so this dialog must be opened with arguments.
        if (!TextUtils.isEmpty(phone)) {
            ((TextView) view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_phone_num")))
                    .setText("手机号：" + AccUtils.setEncryptAccount(phone));
        }
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, "重置密码", customClick);
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_commit")).setOnClickListener(
                customClick);

        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_reset_pwd_new_pwd"));// 新密码
    }

}
