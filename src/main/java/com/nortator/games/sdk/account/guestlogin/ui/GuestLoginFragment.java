/*
 * Dialog that warns about guest mode before a guest login and offers a switch to the regular
 * account login. onViewCreated runs initViewAndData first, which binds the title bar, both buttons
 * and the HTML disclaimer. initEvent comes second because it registers listeners on the fields
 * that initViewAndData assigned, and it also sets the back-key handler. onClick starts
 * GuestNetwork.guestLogin, routes to the switch-account or common-login page, or hands any other
 * view to the title-bar handling.
 */
package com.nortator.games.sdk.account.guestlogin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.account.core.Constants;
import com.nortator.games.sdk.account.core.base.BaseDialogFragment;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginType;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.account.guestlogin.network.GuestNetwork;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.ui.TitleUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.List;

/** 游客登录界面 */
public class GuestLoginFragment extends BaseDialogFragment {

    private TextView guestLogin;
    private Button commonLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourcesUtil.getLayout(getContext(),"dl_sdk_acc_guest_login"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndData(view);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name at runtime, so each comparison looks the id up through
        // ResourcesUtil.
        if(v.getId() == ResourcesUtil.getId("dl_sdk_acc_to_guest_login")) {
            // Passes this fragment as the dialog and getArguments as the bundle; GuestNetwork
            // calls toString on that bundle, so the fragment must have been given arguments.
            GuestNetwork.getInstance().guestLogin(getActivity(), this, getArguments(), fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean data, Bundle arguments) {

                }
                @Override
                public void onRequestFailed(int errorCode, String toastText) {
                    // Failures reach the host through loginFail with the code and message that
                    // GuestNetwork received.
                    fragmentHandleAble.loginFail(false,errorCode,toastText);
                }
            });
        }else if(v.getId() == ResourcesUtil.getId("dl_sdk_acc_guest_login_common_login")) {
            // Records the switch in the global login type before the next page is opened.
            Constants.LOGIN_TYPE=LoginType.COMMON;

            Bundle arguments = getArguments();
            // The same arguments object is changed and passed on, so the next page receives it
            // with LOGIN_PAGE set to COMMON_LOGIN.
            arguments.putString("LOGIN_PAGE","COMMON_LOGIN");
            List<AccountInfo> localAccountInfos = SqliteUtils.getInstance().getAccList();

            // Any locally stored account sends the user to the account switcher; a null or empty
            // list goes straight to the common login form.
            if(localAccountInfos !=null&& localAccountInfos.size()>0){
                fragmentHandleAble.switchDialog("SWITCH_ACCOUNT",arguments);
            }else{
                fragmentHandleAble.switchDialog("COMMON_LOGIN",arguments);
            }
            AccUtils.delayedDismiss(this);

        }else {
            AccUtils.setTitleClick(this,v,getActivity());
        }
    }

    private void initEvent() {
        // 返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press does not act twice; returning true
                // consumes the back key, so finishActivity runs instead of the dialog's default
                // back handling.
                if(event.getAction()== KeyEvent.ACTION_DOWN && keyCode== KeyEvent.KEYCODE_BACK) {//监听返回键,退出SDK
                    AccLog.d("guestLoginFragment-监听到返回键finishActivity()");
                    fragmentHandleAble.finishActivity();
                    return true;
                }
                return false;
            }
        });


        guestLogin.setOnClickListener(customClick);
        commonLogin.setOnClickListener(customClick);
    }

    private void initViewAndData(View view) {

        TitleUtils.getInstance().init(view,false,false,"免责声明",customClick);
        commonLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_common_login"));

        // When AccUtils.getCommon returns null the common-login button is hidden but keeps its
        // space in the layout.
        if(AccUtils.getCommon()==null){
            commonLogin.setVisibility(View.INVISIBLE);
        }else{
            commonLogin.setVisibility(View.VISIBLE);
        }
        guestLogin = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_to_guest_login"));
        PlatformUtils.setTextViewUnderline(guestLogin);

        TextView tipTextView = view.findViewById(ResourcesUtil.getId("dl_sdk_acc_guest_login_tip_text"));
        tipTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        String tipText = "\u3000\u3000亲爱的用户，您正在选择游客模式登录游戏。该模式下游戏数据在更换设备后无法转移！" +
                "<font color='#D2822E'>对此造成的损失，星河游戏团队将不承担任何责任。</font>" +
                "\n\u3000\u3000为了您的账号和虚拟财产安全，我们强烈建议您使用微信或者星河通行证登录，或者在登录后将游客账号升级为星河通行证。";
        // Html.fromHtml ignores plain newlines, so each one is turned into a br tag to keep the
        // paragraph break.
        tipText = tipText.replace("\n","<br />");
        tipTextView.setText(Html.fromHtml(tipText));
    }
}
