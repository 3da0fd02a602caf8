/*
 * A dialog that sets a new account password. It shows who is being changed, using the locally
 * stored safety info, and checks the typed password. It then sends the password in
 * AESUtils-encoded form to the server and, on success, writes that same encoded value to the local
 * database before finishing the host activity. onViewCreated looks up the views first, then fills
 * them, then attaches listeners. The commit button and the keyboard's Go action both lead into
 * changePassword.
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
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccSharedUtils;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends BaseDialogFragment implements TextView.OnEditorActionListener {
    /**
     * Header label filled by initData with either the bound mobile number or, when there is none,
     * an account name.
     */
    private TextView mobile;
    private EditText newPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_change_pwd"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData and initEvent both use the view fields that initView assigns, so
        // calling them first would reach null fields.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the commit button's id triggers the password change; every other clicked view is
        // handed to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")) {
            changePassword();
        } else {
            AccUtils.setTitleClick(this, v,getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            changePassword();
        }
        // Returning false leaves the editor action unconsumed, so the default handling for Go
        // still runs after the request starts.
        return false;
    }

    private void changePassword() {
        // The keyboard is closed before any check, so it is hidden both when a toast explains a
        // rejection and when the request is sent.
        PlatformUtils.closeInputMethod(getDialog());
        String newPassword = newPwd.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            SdkToast.show(getActivity(), "请输入新密码");
            return;
        }
        // Only a minimum length is enforced here: "abc12" (5 chars) is rejected, "abc123" (6)
        // passes, and no upper limit is checked.
        if (newPassword.length()<6) {
            SdkToast.show(getActivity(), "密码长度最少6位");
            return;
        }
        // One encoded value is used for both the request and the later local update, so the server
        // and the database receive the same AESUtils form.
        final String password = AESUtils.encode(newPassword);
        CoreNetwork.getInstance().safetyChangePassword(getActivity(), password, getArguments(), this, fragmentHandleAble,
                new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String msg,Bundle bundle) {
                        // The stored password is updated for the uid that AccSharedUtils reports
                        // as logged in; only after that is the host activity finished.
                        SqliteUtils.getInstance().changePassword(getContext(), AccSharedUtils.getLoginUid(getContext()), password);
                        fragmentHandleAble.finishActivity();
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
                // Acting only on ACTION_DOWN makes one back press cause one dismiss. Returning
                // true stops the dialog's own back handling for that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("ChangePasswordFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        newPwd.setOnEditorActionListener(this);
    }

    private void initData() {
        AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // Without a stored safety record there is nothing to display, so the activity is finished
        // and the early return keeps the null out of later calls.
        if (safetyInfo == null) {
            AccLog.e("修改密码页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("修改密码页面->查询数据库信息:" + safetyInfo.toString());
        if (TextUtils.isEmpty(safetyInfo.getMobile_number())) {
            // The fallback prefers the login account and uses refId only when that is empty. For
            // example, with no mobile, an empty login account and refId "abc123", the label reads
            // "用户名：abc123".
            String curRefId = TextUtils.isEmpty(safetyInfo.getLoginAccount())?safetyInfo.getRefId():safetyInfo.getLoginAccount();
            mobile.setText("用户名："+curRefId);
        } else {
            mobile.setText("手机号：" + safetyInfo.getMobile_number());
        }
    }

    private void initView(View view) {
        // The title bar gets the same customClick listener as the commit button.
        TitleUtils.getInstance().init(view, true, false, "重置密码", customClick);
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_mobile"));
        newPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_new_pwd"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_change_pwd_commit")).setOnClickListener(customClick);
    }
}
