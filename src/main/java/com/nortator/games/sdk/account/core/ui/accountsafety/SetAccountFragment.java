/*
 * First step of choosing a custom username. It checks the typed name locally and makes no request
 * of its own. A name that passes is stored in the arguments bundle under CUSTOM_ACCOUNT, and
 * control moves to the SET_ACCOUNT_TIP dialog, where the original password is confirmed. The
 * commit button and the keyboard's Go action both go through switchTip.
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
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置用户名
 */
public class SetAccountFragment extends BaseDialogFragment implements TextView.OnEditorActionListener{

    /**
     * Input field holding the proposed username.
     */
    private EditText userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_set_account"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the commit id validates the name; every other click goes to AccUtils.setTitleClick.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_set_account_commit")) {
            switchTip();
        } else {
            AccUtils.setTitleClick(this, v,getActivity());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO){
            switchTip();
        }
        // Returning false leaves the Go action unconsumed.
        return false;
    }

    /**
     * 提示页面  ： 设置用户名提示和  设置用户名的原密码输入
     */
    private void switchTip() {
        PlatformUtils.closeInputMethod(getDialog());
        String accName = userName.getText().toString();
        // Empty input and names shorter than 6 characters fail here. For example, "ab12c" (5
        // chars) shows this toast; no upper length limit is checked in this method.
        if (TextUtils.isEmpty(accName) || accName.length() < 6){
            SdkToast.show(getActivity(),"请输入 6-16 位字母数字组合,以字母开始");
            return;
        }

        // Only the first character is matched, against ASCII letters alone: "a1b2c3" passes, while
        // "1abc23" or a name starting with a non-ASCII letter gets the letter-first toast.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        Matcher matcher = pattern.matcher(String.valueOf(accName.charAt(0)));
        if (!matcher.matches()){
            SdkToast.show(getActivity(),"用户名必须以字母开头");
            return ;
        }

        // The last rule is decided by AccUtils.checkCustomAccount; a false result shows the
        // letters-and-digits message.
        if (!AccUtils.checkCustomAccount(accName)){
            SdkToast.show(getActivity(),"用户名必须包含字母和数字");
            return;
        }
        // The fragment's own arguments bundle is changed in place and forwarded, so the next
        // dialog gets every earlier argument plus CUSTOM_ACCOUNT.
        Bundle data = getArguments();
        data.putString("CUSTOM_ACCOUNT",accName);
        fragmentHandleAble.switchDialog("SET_ACCOUNT_TIP",data);
    }

    private void initEvent() {
        userName.setOnEditorActionListener(this);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one back press gives one dismiss, and the event
                // is consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    AccLog.e("SetAccountFragment-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    private void initView(View view) {
        // The title bar and the commit button share customClick.
        TitleUtils.getInstance().init(view, true, false, "设置用户名", customClick);
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_username"));
        view.findViewById(ResourcesUtil.getId("dl_sdk_acc_set_account_commit")).setOnClickListener(customClick);
    }
}
