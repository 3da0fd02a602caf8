/*
 * Confirmation step for setting a custom username. It shows the chosen name, taken from the
 * CUSTOM_ACCOUNT argument, with the stored mobile number when there is one, and asks for the
 * account's original password. After a length check the password is AESUtils-encoded and sent with
 * the arguments bundle. On success the UI thread shows a toast, writes the name from the response
 * bundle as the local refId and finishes the activity. A missing local safety record finishes the
 * activity before anything is shown.
 */
package com.nortator.games.sdk.account.core.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class SetAccountTipFragment extends BaseDialogFragment implements TextView.OnEditorActionListener{

    /**
     * Field where the account's original password is typed.
     */
    private EditText oidPwd;
    /**
     * Message view rendered from HTML so the chosen username can carry a font colour.
     */
    private TextView accountMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account_tip"), container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initDate();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the commit id submits; other clicks go to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")) {
            setAccount();
        } else {
            AccUtils.setTitleClick(this, v,getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            setAccount();
        }
        return false;
    }

    /**
     * 设置用户名
     */
    private void setAccount() {
        PlatformUtils.closeInputMethod(getDialog());
        // The local variable shadows the field of the same name, so the field has to be read
        // through this.oidPwd.
        String oidPwd = this.oidPwd.getText().toString();
        if (TextUtils.isEmpty(oidPwd)) {
            SdkToast.show(getActivity(), "请输入账号原密码");
            return;
        }
        // The same 6-character minimum as a new password: "pass1" is rejected and "pass12" passes.
        if (oidPwd.length()<6){
            SdkToast.show(getActivity(),"密码长度最少6位");
            return ;
        }
        // Only the encoded form is sent; the plain text stays in this method.
        final String passWord = AESUtils.encode(oidPwd);
        CoreNetwork.getInstance().setAccount(getActivity(), passWord, getArguments(), this, fragmentHandleAble,
                new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String msg,final Bundle bundle) {
                        // The fragment may already be detached when the response arrives, and the
                        // return avoids calling runOnUiThread on a null activity.
                        if (getActivity() == null){
                            return;
                        }
                        // Posting through runOnUiThread keeps the toast, the database write and
                        // finish on the main thread, whichever thread delivers the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkToast.show(getActivity(), "设置用户名成功");
                                // The new refId is read from the response bundle, not from this
                                // fragment's arguments, so it depends on that bundle carrying
                                // CUSTOM_ACCOUNT.
                                SqliteUtils.getInstance().changeRefId(getContext(),bundle.getString("CUSTOM_ACCOUNT"));
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {

                    }
                });

    }

    private void initEvent() {
        oidPwd.setOnEditorActionListener(this);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key dismisses, so one press gives one dismiss, and
                // the event is consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    AccLog.e("SetAccountTipFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    private void initDate() {
        AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        if (safetyInfo == null) {
            AccLog.e("设置自定义账号提醒页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("设置自定义账号提醒页面->查询数据库信息:"+safetyInfo.toString());
        // "\n" marks the line break and is turned into "<br />" below, because HTML rendering
        // treats a raw newline as a space. For example, CUSTOM_ACCOUNT "abc123" with a stored
        // mobile shows the coloured name on line one and "手机号：" followed by the number on line
        // two.
        String str = "您当前设置的用户名为：<font color='#F7A12C'>"+getArguments().getString("CUSTOM_ACCOUNT")+"</font>\n";
        if (!TextUtils.isEmpty(safetyInfo.getMobile_number())){
            str+="手机号："+safetyInfo.getMobile_number();
        }
        // Without a mobile the trailing break stays, so the message ends with an empty line.
        accountMessage.setText(Html.fromHtml(str.replace("\n", "<br />")));
    }


    private void initView(View view) {
        TitleUtils.getInstance().init(view, true, false, "提示", customClick);
        accountMessage = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_username"));
        // The scrolling movement method lets a message taller than the view scroll inside it.
        accountMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        oidPwd = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_oid_pwd"));
        // The commit button uses customClick, the same listener given to the title bar.
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_tip_commit")).setOnClickListener(customClick);
    }
}
