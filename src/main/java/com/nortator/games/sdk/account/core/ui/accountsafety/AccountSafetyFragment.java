/*
 * Builds the account-safety dialog: it reads the stored safety record from SqliteUtils once when
 * the view is created and shows or hides the controls to match it. initView must run first,
 * because initData and initEvent use the fields it assigns. Each button click ends in onClick,
 * which hands a numeric code to AccUtils.safetyPerCheck. Both the back key and a missing record
 * close the host through fragmentHandleAble.finishActivity.
 */
package com.nortator.games.sdk.account.core.ui.accountsafety;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class AccountSafetyFragment extends BaseDialogFragment {
    private TextView userName;
    private Button setAccount;

    private TextView mobile;
    private Button bindMobile;
    private Button changeBind;
    private TextView changeBindTime;
    private TextView changePassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at run time through ResourcesUtil, so a renamed layout
        // resource breaks inflation here.
        return inflater.inflate(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_account_safety"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initData and initEvent both use the views that initView looks up.
        initView(view);
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // View ids are also resolved by name, so each branch compares against an id looked up at
        // click time. Each action button sends its own code to safetyPerCheck together with this
        // fragment and fragmentHandleAble.
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_set_account")) {
            AccUtils.safetyPerCheck(6, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile")) {
            AccUtils.safetyPerCheck(1, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_bind")) {
            AccUtils.safetyPerCheck(2, getActivity(), getArguments(), this, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd")) {
            AccUtils.safetyPerCheck(5, getActivity(), getArguments(), this, fragmentHandleAble);
        } else {
            // Any other id, such as a title-bar button set up in initView, falls through to the
            // shared title handler.
            AccUtils.setTitleClick(this, v, getActivity());
        }
    }

    private void initEvent() {
        //设置物理返回键监听
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //重写了物理返回键事件
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    AccLog.e("AccountSafetyFragment-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });

        // changePassword is a plain TextView, but it is wired to the same listener, so it acts as
        // a link-style button.
        setAccount.setOnClickListener(customClick);
        bindMobile.setOnClickListener(customClick);
        changeBind.setOnClickListener(customClick);
        changePassword.setOnClickListener(customClick);
    }

    private void initData() {
        AccountSafetyInfo accountSafety = SqliteUtils.getInstance().getAccSafetyInfo(getContext());
        // With no stored record there is nothing to show, so the host is finished and the method
        // returns before any view is touched.
        if (accountSafety == null) {
            AccLog.e("账号安全页面->查询数据库信息为空");
            fragmentHandleAble.finishActivity();
            return;
        }
        AccLog.e("账号安全页面->查询数据库信息:" + accountSafety.toString());
        //1.设置账号
        boolean setCustomAccount = AccUtils.setCustomAccount(accountSafety.getRefId());
        if (setCustomAccount) {
            userName.setText("用 户 名：" + accountSafety.getRefId());
            setAccount.setVisibility(View.GONE);
        } else {
            userName.setText("用 户 名：");
            setAccount.setVisibility(View.VISIBLE);
        }
        //2.设置手机号码状态
        if (TextUtils.isEmpty(accountSafety.getMobile_number())) {
            //未绑定手机号,将手机号显示改为空
            mobile.setText("手 机 号：");
            //显示绑定号码按钮,隐藏换绑按钮和换绑剩余时间
            bindMobile.setVisibility(View.VISIBLE);
            changeBind.setVisibility(View.GONE);
            changeBindTime.setVisibility(View.GONE);
        } else {
            //已绑定，显示手机号码
            mobile.setText("手 机 号：" + accountSafety.getMobile_number());
            //隐藏绑定手机按钮
            bindMobile.setVisibility(View.GONE);
            double remainingTime = accountSafety.getMobile_time();
            // Only a remaining time of exactly 0 offers the change button. Any other value hides
            // it and shows a countdown instead.
            if (remainingTime == 0) {
                //换绑时间为0,显示换绑按钮，隐藏换绑剩余时间
                changeBind.setVisibility(View.VISIBLE);
                changeBindTime.setVisibility(View.GONE);
            } else {
                //隐藏换绑按钮，显示换绑剩余时间
                changeBind.setVisibility(View.GONE);
                changeBindTime.setVisibility(View.VISIBLE);
                //剩余时间转换为天
                double days = remainingTime / (60 * 60 * 24);
                AccLog.e("距离下次可换绑时间=" + days);
                // 向上取整
                changeBindTime.setText("(" + (int) Math.ceil(days) + "天后可换绑)");
            }
        }
    }

    private void initView(View view) {
        TitleUtils.getInstance().init(view, false, false, "账号安全", customClick);
        userName = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_username"));
        setAccount = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_set_account"));
        mobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_mobile"));
        bindMobile = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_bind_mobile"));
        changeBind = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind"));
        changeBindTime = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_bind_time"));
        changePassword = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_safety_change_pwd"));
        // The underline makes the password entry look like a link, matching its role as a
        // clickable text.
        PlatformUtils.setTextViewUnderline(changePassword);
    }
}
