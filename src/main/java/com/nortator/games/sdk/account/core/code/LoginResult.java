/*
 * Integer codes for how a login ended: success, failure or user cancel.
 */
package com.nortator.games.sdk.account.core.code;

public class LoginResult {
    // 登录成功
    public static final int SUCCESS = 0;
    // 登录失败
    public static final int FAILED = 1;
    // 用户取消登录
    public static final int CANCEL = 2;

}
