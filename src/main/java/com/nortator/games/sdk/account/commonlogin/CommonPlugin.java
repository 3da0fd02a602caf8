/*
 * Routes passport-channel login requests by the page tag held in a bundle. login either sends the
 * credentials already in the bundle straight to the network layer through commonLogin, or, for the
 * login page, picks the account-switch or plain login fragment depending on whether the local
 * database holds any saved account. switchDialog reuses a fragment already added under a tag or
 * builds a new one, then hands it to a fragment transaction. reLogin packs a user and password
 * into a fresh bundle and logs in with them. Failures are reported to the FragmentHandleAble as
 * login failures, and the success handlers here do nothing.
 */
package com.nortator.games.sdk.account.commonlogin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.commonlogin.network.CommonNetwork;
import com.nortator.games.sdk.account.commonlogin.ui.CommonLoginFragment;
import com.nortator.games.sdk.account.commonlogin.ui.ResetPasswordFragment;
import com.nortator.games.sdk.account.commonlogin.ui.SwitchAccountFragment;
import com.nortator.games.sdk.account.commonlogin.ui.VerifyPhoneFragment;
import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.storage.SqliteUtils;
import com.nortator.games.sdk.account.core.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.bean.login.AccountInfo;

import java.util.List;

class CommonPlugin {

    /**
     * 自动登录及重新登录通过通行证渠道进行登录，登录页面则按已存账号显示切换账号或登录窗口
     */
    private static void login(final FragmentActivity activity, final LoadingDialogFragment loading, final Bundle callBundle, final FragmentHandleAble fragmentHandleAble) {
        // A missing LOGIN_PAGE yields an empty tag, which matches none of the branches below, so
        // the call does nothing; callBundle itself must not be null.
        String fromPage = callBundle.getString("LOGIN_PAGE", "");
        if ("COMMON_AUTO_LOGIN".equals(fromPage) || "COMMON_RE_LOGIN".equals(fromPage)) {
            //自动登录,重新登录，执行通行证自动登录代码
            commonLogin(activity, callBundle, loading, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestSuccess(LoginBean result, Bundle callBundle) {

                }

                @Override
                public void onRequestFailed(int msgCode, String msg) {
                    AccLog.e("通行证自动或重新登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                    // fragmentHandleAble is used here without a null check, so this path needs a
                    // non-null handler, unlike reLogin.
                    fragmentHandleAble.loginFail(true, msgCode, msg);
                }
            });
        } else if ("COMMON_LOGIN".equals(fromPage)) {
            //登录页面
            final List<AccountInfo> accList = SqliteUtils.getInstance().getAccList();
            // A null list and an empty list both count as no saved account: zero rows opens
            // COMMON_LOGIN, and one or more opens SWITCH_ACCOUNT.
            if (accList != null && accList.size() > 0) {
                switchDialog(activity, "SWITCH_ACCOUNT", callBundle);
            } else
                switchDialog(activity, "COMMON_LOGIN", callBundle);
        }
    }

    /**
     * 切换窗口
     */
    private static void switchDialog(FragmentActivity activity, String tag, Bundle callbackBundle) {
        // Looking the tag up first means a fragment already added under that tag is reused rather
        // than built again.
        Fragment findFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // An empty bundle replaces a null one, so the VERIFY_PHONE branch and the transaction
        // always receive a bundle.
        if (callbackBundle == null) callbackBundle = new Bundle();
        if (findFragment == null) {
            AccLog.d("CommonPlugin-tag = " + tag);
            if ("COMMON_LOGIN".equals(tag))
                findFragment = new CommonLoginFragment();
            else if ("SWITCH_ACCOUNT".equals(tag))
                findFragment = new SwitchAccountFragment();
            else if ("VERIFY_PHONE".equals(tag)) {
                // ACCOUNT_PAGE_TAG is written only when the verify fragment is newly built; a
                // reused one gets the bundle without it.
                callbackBundle.putString("ACCOUNT_PAGE_TAG", tag);
                findFragment = new VerifyPhoneFragment();
            } else if ("REST_PASSWORD".equals(tag))
                findFragment = new ResetPasswordFragment();
        }
        // When a fragment was found, the existing instance is passed along with the given bundle
        // under the same tag.
        AccUtils.addBeginTransaction(activity, findFragment, tag, callbackBundle);
    }

    /**
     * Token失效,直接通过密码登录
     */
    private static void reLogin(final FragmentActivity activity, final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, String user, String password) {
        // A new bundle is built so the login carries only these credentials, under LOGIN_PAGE
        // COMMON_RE_LOGIN_2, a value that login does not branch on.
        Bundle callBundle = new Bundle();
        callBundle.putString("login_account", user);
        callBundle.putString("password", password);
        callBundle.putString("LOGIN_PAGE", "COMMON_RE_LOGIN_2");
        commonLogin(activity, callBundle, dialogFragment, fragmentHandleAble, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle bundle) {

            }

            @Override
            public void onRequestFailed(int msgCode, String msg) {
                AccLog.e("Token失效,通行证重新登录失败:" + (TextUtils.isEmpty(msg) ? "" : msg));
                // The null check lets this path run without a handler, in which case a failure is
                // only logged.
                if (fragmentHandleAble != null) fragmentHandleAble.loginFail(true, msgCode, msg);
            }
        });
    }

    /**
     * 通用登录，通过通行证登录成功，回调
     *
     * @param activity           activity
     * @param callBundle         callBundle
     * @param dialogFragment     dialogFragment
     * @param fragmentHandleAble fragmentHandleAble
     * @param callback           callback
     */
    private static void commonLogin(final Activity activity, final Bundle callBundle, final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<LoginBean> callback) {
        // This wrapper only forwards its arguments; showing the loading indicator, sending the
        // request and handing the reply on all happen in CommonNetwork.
        CommonNetwork.getInstance().commonLogin(activity, callBundle, dialogFragment, fragmentHandleAble, callback);
    }
}
