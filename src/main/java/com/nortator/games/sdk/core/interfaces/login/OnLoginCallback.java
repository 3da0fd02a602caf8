/*
 * LoginSdkLife.login and reLogin take this callback and report a LoginResultInfo through it.
 */
package com.nortator.games.sdk.core.interfaces.login;

import com.nortator.games.sdk.core.bean.login.LoginResultInfo;

/**
 *
 * 登陆成功/失败统一回调
 */
public interface OnLoginCallback {
    void onResult(LoginResultInfo resultInfo);
}
