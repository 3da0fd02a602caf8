/*
 * Holds an account's login account, password, reference id, and bound mobile number with its time.
 * Values are fixed by the constructor and only read back through getters.
 */
package com.nortator.games.sdk.account.core.bean;

public class AccountSafetyInfo {
    private String loginAccount = "";
    private String password = "";
    private String refId = "";
    private String mobile_number = "";
    private long mobile_time;

    /**
     * The empty-string defaults are always overwritten here, so a null argument is stored as null.
     */
    public AccountSafetyInfo(String loginAccount,String password,String refId,String mobile_number,long mobile_time){
        this.loginAccount = loginAccount;
        this.password = password;
        this.refId = refId;

        this.mobile_number = mobile_number;
        this.mobile_time = mobile_time;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getRefId() {
        return refId;
    }


    public String getMobile_number() {
        return mobile_number;
    }

    public long getMobile_time() {
        return mobile_time;
    }

    @Override
    public String toString() {
        return "AccountSafetyInfo{" +
                "loginAccount='" + loginAccount + '\'' +
                ", password='" + password + '\'' +
                ", refId='" + refId + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", mobile_time=" + mobile_time +
                '}';
    }
}
