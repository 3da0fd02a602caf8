/*
 * Implements LoginSdkLife by passing each call with its arguments unchanged to the LoginCore
 * singleton, so this class keeps no state of its own and every behaviour comes from LoginCore.
 * getInstance hands out one shared object.
 */
package com.nortator.games.sdk.channel;

import android.app.Activity;

import com.nortator.games.sdk.account.core.LoginCore;
import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.interfaces.login.LoginSdkLife;
import com.nortator.games.sdk.core.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.interfaces.login.OnRealNameCallback;

import java.util.List;

/**
 * 多乐渠道: the login channel that PluginUtils finds by name; it hands each call to LoginCore.
 */
public class NortaTorSdk implements LoginSdkLife {

    @Override
    public void init(Activity context) {
        LoginCore.getInstance().init(context);
    }

    @Override
    public void login(int type, OnLoginCallback loginCallback) {
        LoginCore.getInstance().login(type, loginCallback);
    }

    @Override
    public void reLogin(OnLoginCallback loginCallback) {
        LoginCore.getInstance().reLogin(loginCallback);
    }

    @Override
    public void upgradeGuest() {
        LoginCore.getInstance().upgradeGuest();
    }

    @Override
    public void authRealName(OnRealNameCallback callback) {
        LoginCore.getInstance().authRealName(callback);
    }

    @Override
    public void openAccountSafety() {
        LoginCore.getInstance().openAccountSafety();
    }

    @Override
    public void syncCommonAccounts(List<AccountInfo> list, boolean login_logout, String account_id) {
        LoginCore.getInstance().syncCommonAccounts(list, login_logout, account_id);
    }

    private static class SingleHolder {
        /**
         * The JVM creates this only when getInstance first touches the holder, and class
         * initialisation runs once even across threads.
         */
        private static NortaTorSdk INSTANCE = new NortaTorSdk();
    }

    public static NortaTorSdk getInstance() {
        return SingleHolder.INSTANCE;
    }
}
