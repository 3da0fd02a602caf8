/*
 * Hosts the login and account pages. onCreate reads the "LOGIN_PARAMS" bundle and, by its
 * "LOGIN_PAGE" value, starts an auto login through CoreNetwork, hands off to LoginCommon or
 * LoginGuest, or opens a page directly through switchDialog. As the FragmentHandleAble given to
 * CoreNetwork and LoginCommon, it maps page tags to fragments and reports success, failure and
 * cancel through AccUtils.loginCallback. It also shows and dismisses one shared loading dialog,
 * guarded by isShowLoading. Real-name results go to a static callback set through
 * setOnRealNameCallback and shared by every instance.
 */
package com.nortator.games.sdk.account.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.nortator.games.sdk.account.core.bean.LoginBean;
import com.nortator.games.sdk.account.core.code.LoginResult;
import com.nortator.games.sdk.account.core.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.core.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.core.network.CoreNetwork;
import com.nortator.games.sdk.account.core.plugins.LoginCommon;
import com.nortator.games.sdk.account.core.plugins.LoginGuest;
import com.nortator.games.sdk.account.core.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.core.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.core.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.core.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.core.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.core.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.core.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.core.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.core.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.core.ui.tip.LoginFreezeFragment;
import com.nortator.games.sdk.account.core.ui.tip.TipFragment;
import com.nortator.games.sdk.account.core.utils.AccLog;
import com.nortator.games.sdk.account.core.utils.AccUtils;
import com.nortator.games.sdk.core.base.BaseActivity;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.interfaces.login.OnRealNameCallback;

/**
 * 登录注册Activity入口
 */
public class LoginActivity extends BaseActivity implements FragmentHandleAble {

    /**
     * Static, so it must be set before realNameResult fires and it outlives any one activity;
     * while it is null, results are dropped.
     */
    private static OnRealNameCallback onRealNameCallback;

    private LoadingDialogFragment loadingDialog;

    /**
     * 是否已经显示了loading
     */
    private boolean isShowLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化在activity上显示的loadingDialog
        loadingDialog = new LoadingDialogFragment();
        Intent intent = getIntent();
        Bundle loginBundle = intent.getBundleExtra("LOGIN_PARAMS");
        // A missing page value becomes "". Like any unknown value, it falls through to
        // switchDialog, whose last branch delegates to LoginCommon.
        String loginPage = loginBundle.getString("LOGIN_PAGE", "");
        AccLog.d("LoginActivity--->" + "loginBundle=" + loginBundle.toString());
        if ("AUTO_LOGIN".equals(loginPage)) {
            //自动登录
            CoreNetwork.getInstance().autoLogin(this, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    //自动登录失败
                    AccLog.e("自动登录失败:" + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
                    // freeze is true here, so the activity finishes after the failure is reported.
                    loginFail(true, errorCode, errorMsg);
                }

                @Override
                public void onRequestSuccess(LoginBean loginBean, Bundle params) {

                }
            });
        } else if ("COMMON_AUTO_LOGIN".equals(loginPage)
                || "COMMON_RE_LOGIN".equals(loginPage)
                || "COMMON_LOGIN".equals(loginPage)) {
            //自动登录、重登、登录
            LoginCommon.getInstance().login(this, loadingDialog, loginBundle, this);
        } else if ("GUEST_LOGIN".equals(loginPage)) {
            LoginGuest.getInstance().login(this, loginBundle);
        } else {
            switchDialog(loginPage, loginBundle);
        }
    }

    @Override
    public void switchDialog(String tag, Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment already added under this tag is reused; a new one is picked by tag only when
        // none exists.
        Fragment fragment = manager.findFragmentByTag(tag);
        // A null bundle is replaced so the register branch can store its tag and the transaction
        // always receives a bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fragment == null) {
            AccLog.d("tag = " + tag);
            if ("LOGIN_SUCCESS".equals(tag)) {
                fragment = new LoginSuccessFragment();
            } else if ("TIP_LOGIN_FREEZE".equals(tag)) {
                fragment = new LoginFreezeFragment();
            } else if ("TIP".equals(tag)) {
                fragment = new TipFragment();
            } else if ("AUTH_REAL_NAME".equals(tag)) {
                fragment = new AuthFragment();
            } else if ("REAL_NAME_RESULT".equals(tag)) {
                fragment = new AuthResultFragment();
            } else if ("TIP_CLOSE_AUTH".equals(tag)) {
                fragment = new AuthCloseTipFragment();
            } else if ("LOADING".equals(tag)) {
                // Reuses the activity's loadingDialog so showLoading and dismissLoading act on the
                // same instance. A new one is made only if onDestroy has cleared the field.
                fragment = loadingDialog;
                if (fragment == null) {
                    fragment = new LoadingDialogFragment();
                }
            } else if ("ACCOUNT_SAFETY".equals(tag)) {
                fragment = new AccountSafetyFragment();
            } else if ("CHANGE_PWD".equals(tag)) {
                fragment = new ChangePasswordFragment();
            } else if ("SAFETY_VERIFY".equals(tag)) {
                fragment = new SafetyVerifyFragment();
            } else if ("BIND_MOBILE".equals(tag)) {
                fragment = new BindMobileFragment();
            } else if ("CHANGE_BIND_MOBILE".equals(tag)) {
                fragment = new ChangeBindMobileFragment();
            } else if ("SET_ACCOUNT".equals(tag)) {
                fragment = new SetAccountFragment();
            } else if("SET_ACCOUNT_TIP".equals(tag)){
                fragment = new SetAccountTipFragment();
            } else if ("TIP_RE_LOGIN".equals(tag)) {
                fragment = new ReLoginFragment();
            } else if ("UPGRADE_GUEST".equals(tag) || "REGISTER_COMMON".equals(tag)) {
                // Both tags share RegisterFragment, and the tag stored in the bundle is what tells
                // them apart.
                bundle.putString("ACCOUNT_PAGE_TAG", tag);
                fragment = new RegisterFragment();
            } else {
                // Tags not listed here go to LoginCommon, which receives this activity, the tag
                // and the bundle.
                LoginCommon.getInstance().switchDialog(this, tag, bundle);
            }
        }
        AccUtils.addBeginTransaction(this, fragment, tag, bundle);
    }

    @Override
    public void loginSuccess(Bundle params) {
        AccLog.e("SDK登录成功:" + params.toString());
        String verifyToken = params.getString("VERIFY_TOKEN");
        // Only success carries a verify token.
        AccUtils.loginCallback(LoginResult.SUCCESS, verifyToken, ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
    }

    @Override
    public void loginFail(boolean freeze, int errorCode, String errorMsg) {
        AccLog.e("SDK登录失败");
        // A failure passes an empty token. The activity stays open unless freeze is set, so the
        // current page remains for another try.
        AccUtils.loginCallback(LoginResult.FAILED, "", errorCode, errorMsg);
        if (freeze) {
            finishActivity();
        }
    }

    @Override
    public void loginCancel() {
        AccLog.e("SDK登录取消");
        // A cancel always reports the LOGIN_CANCEL code and message, then closes the activity.
        AccUtils.loginCallback(LoginResult.CANCEL, "", ErrorResult.LOGIN_CANCEL.getCode(), ErrorResult.LOGIN_CANCEL.getMessage());
        finishActivity();
    }

    @Override
    public void realNameResult(boolean isSuccess, RealNameInfo realNameInfo) {
        if (onRealNameCallback != null) {
            onRealNameCallback.onResult(isSuccess, realNameInfo);
        }
    }

    @Override
    public void showLoading(String tipMsg) {
        // The dialog is shown only if it is neither visible nor added, the flag is clear and the
        // activity is not finishing. Repeated calls before it appears therefore do not add it
        // twice. The tip text is set before the transaction.
        if (loadingDialog != null && !loadingDialog.isVisible() && !loadingDialog.isAdded() && !isShowLoading && !isFinishing()) {
            loadingDialog.setTipText(tipMsg);
            switchDialog("LOADING", null);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        if (isShowLoading) {
            // Dismissed once added, even before it has become visible, so a quick reply does not
            // leave it up.
            if (loadingDialog != null && loadingDialog.isAdded()) {
                loadingDialog.dismissAllowingStateLoss();
                isShowLoading = false;
            }
        }
    }

    @Override
    public void finishActivity() {
        // The guard means repeated calls, for example a frozen loginFail followed by loginCancel,
        // call finish only once.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AccLog.d("LoginActivity onDestroy()");
        isShowLoading = false;
        // The dialog is dismissed and its reference dropped only when the activity is being
        // destroyed without finishing.
        if (loadingDialog != null && !isFinishing()) {
            if (loadingDialog.isVisible()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces any earlier callback; passing null stops result delivery.
     */
    public static void setOnRealNameCallback(OnRealNameCallback onRealNameCallback) {
        LoginActivity.onRealNameCallback = onRealNameCallback;
    }



}
