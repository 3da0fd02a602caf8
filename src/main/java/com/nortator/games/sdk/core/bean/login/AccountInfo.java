/*
 * Holds one account's identifiers, credentials and display data, such as the entries in the list
 * given to LoginPlugin.syncCommonAccounts. Only the password can change after construction.
 */
package com.nortator.games.sdk.core.bean.login;

public class AccountInfo {

    private String refId;
    private String password;
    private String userId;
    private String nickName;
    private String avatarUrl;
    /**
     * Defaults to the empty string, so the five-argument constructor leaves a non-null token; the
     * six-argument one overwrites it with whatever is passed, null included.
     */
    private String sdkToken = "";

    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl,String sdkToken) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.sdkToken = sdkToken;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    /**
     * The only setter, so an existing entry can take a new password without being rebuilt.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, each string in single quotes, so a null field
        // prints as 'null'.
        return "AccountInfo{" +
                "refId='" + refId + '\'' +
                ", password='" + password + '\'' +
                ", userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                '}';
    }
}
