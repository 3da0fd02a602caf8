/*
 * Integer codes for login methods; AUTO is -1, apart from the concrete types numbered 0 to 4.
 */
package com.nortator.games.sdk.account.core.code;

public class LoginType {

    // 游客
    public static final int GUEST = 0;

    // 普通注册用户
    public static final int COMMON = 1;

    // 微信
    public static final int WECHAT = 2;

    // 苹果
    private static final int APPLE = 3;

    //自定义登录
    private static final int CUSTOMIZED = 4;


    // 自动选择
    public static final int AUTO = -1;


}
