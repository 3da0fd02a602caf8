package com.nortator.games.sdk.core.interfaces.login;

import android.app.Activity;

import com.nortator.games.sdk.core.bean.login.AccountInfo;

import java.util.List;

/**
 *
 * 提供登陆的生命周期调用
 */
public interface LoginSdkLife {

    /**
     * Only init receives an Activity. The other methods take none, so an implementation that needs
     * one must keep it from this call.
     */
    void init(Activity context);

    /**
     *
     * @param type 登陆类型
     * @param loginCallback 登陆结果回调
     */
    void login(int type, OnLoginCallback loginCallback);

    /**
     * 登陆态超时重新登陆
     * @param loginCallback
     */
    void reLogin(OnLoginCallback loginCallback);

    /**
     * 升级游客账号
     */
    void upgradeGuest();

    /**
     * 认证实名制
     */
    void authRealName(OnRealNameCallback callback);

    /**
     * 打开个人安全中心
     */
    void openAccountSafety();

    /**
     * 主动回传本地登陆账号信息
     * @param list
     * @param login_logout
     * @param account_id
     */
    void syncCommonAccounts(List<AccountInfo> list,boolean login_logout,String account_id);
}
