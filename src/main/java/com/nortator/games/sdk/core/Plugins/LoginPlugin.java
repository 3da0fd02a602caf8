/*
 * Singleton facade over the channel login SDK, which PluginUtils.getNortaTorSdk fetches once when
 * this class initialises. Each method forwards its arguments unchanged only when that SDK was
 * found and the list or callback is non-null. Otherwise it does nothing, so the callback is never
 * invoked and the caller gets no failure notice.
 */
package com.nortator.games.sdk.core.Plugins;

import com.nortator.games.sdk.core.bean.login.AccountInfo;
import com.nortator.games.sdk.core.interfaces.login.LoginSdkLife;
import com.nortator.games.sdk.core.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.interfaces.login.OnRealNameCallback;

import java.util.List;

public class LoginPlugin {

    /**
     * Resolved a single time; if the channel class is absent at that moment, the field stays null
     * for the life of the process.
     */
    private static final LoginSdkLife loginSdk = PluginUtils.getNortaTorSdk();

    public void syncCommonAccounts(List<AccountInfo> accountList, boolean report, String globalUid) {
        if (loginSdk != null && accountList != null) {
            loginSdk.syncCommonAccounts(accountList,report,globalUid);
        }
    }

    public void login(int loginTypeNeed, OnLoginCallback onLoginCallback) {
        if (loginSdk != null && onLoginCallback != null) {
            loginSdk.login(loginTypeNeed,onLoginCallback);
        }
    }

    public void reLogin(OnLoginCallback onLocalUserCallback) {
        if (loginSdk != null && onLocalUserCallback != null) {
            loginSdk.reLogin(onLocalUserCallback);
        }
    }

    public void authRealName(OnRealNameCallback realNameCallback){
        if (loginSdk != null && realNameCallback != null) {
            loginSdk.authRealName(realNameCallback);
        }
    }

    public void upgradeGuest() {
        if (loginSdk != null) {
            loginSdk.upgradeGuest();
        }
    }

    public void openAccountSafety() {
        if (loginSdk != null) {
            loginSdk.openAccountSafety();
        }
    }


    /**
     * Same reflection guard as LauncherPlugin: it passes during holder initialisation and throws
     * afterwards.
     */
    private LoginPlugin() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 LoginPlugin 对象!");
        }
    }

    /**
     * 静态内部类的单例实现模式
     * 线程安全，调用效率高，可以延时加载
     */
    private static class SingleHolder {
        private static LoginPlugin INSTANCE = new LoginPlugin();
    }

    public static LoginPlugin getInstance() {
        return SingleHolder.INSTANCE;
    }

}
