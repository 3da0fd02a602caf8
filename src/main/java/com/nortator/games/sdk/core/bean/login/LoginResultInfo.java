/*
 * Immutable result of a login attempt, carrying two separate integer codes, the login type, a
 * verification token and a message. All are set once in the constructor and read through getters.
 */
package com.nortator.games.sdk.core.bean.login;

public class LoginResultInfo {

    private int resultCode;
    private int loginType;
    private String verifyToken;
    private int code;
    private String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Strings appear quoted and ints bare; a null token or message prints as 'null'.
        return "LoginResultInfo{" +
                "resultCode=" + resultCode +
                ", loginType=" + loginType +
                ", verifyToken='" + verifyToken + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
