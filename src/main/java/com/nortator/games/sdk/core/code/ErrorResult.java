/*
 * Fixed list of result codes, each with a user-facing Chinese message; 0 is the only success code
 * and each failure has its own code from 1001 up. HttpRequest reuses NETWORK_EXCEPTION for its own
 * failures.
 */
package com.nortator.games.sdk.core.code;

/**
 * 登录结果码: the code and message the game receives in LoginResultInfo.
 */
public enum ErrorResult {

    LOGIN_SUCCESS(0, "登录成功"),
    LOGIN_FAIL(1001, "登录失败"),
    LOGIN_CANCEL(1002, "登录取消"),
    NETWORK_EXCEPTION(1003, "网络异常,请检查网络后重试"),
    RESULT_ERROR(1004, "服务器数据异常,请稍后重试"),
    PLUGINS_ISNULL(1005, "登录组件不存在"),
    TOKEN_ERROR(1006, "登录令牌不存在,请重新登录"),
    RE_LOGIN_FAILED(1007, "重新登录失败"),
    COMMON_ACC_ISNULL(1008, "本地通行证账号为空"),
    NONAGE(1009, "根据国家相关规定,未成年人暂时无法登录游戏"),
    WECHAT_LOGIN_FAIL(1010, "微信登录失败"),
    WECHAT_GET_ACCESS_TOKEN_ERROR(1011, "微信授权失败");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
