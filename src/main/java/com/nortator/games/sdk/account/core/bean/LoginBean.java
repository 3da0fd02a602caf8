/*
 * Holds one logged-in user as passed to the constructor: credentials, SDK token and user id,
 * profile values, mobile binding, real-name fields and status. It has no setters; each of the 24
 * fields is assigned once in the constructor and returned unchanged by its getter, so the bean
 * only carries data between code that builds it and code that reads it.
 */
package com.nortator.games.sdk.account.core.bean;

public class LoginBean {

    private String loginAccount;
    private String password;
    private String sdkToken;
    private String userId;
    private long idType;
    private String refId;
    private long gender;
    private String avatar;
    private String avatarUrl;
    private long coin;
    /**
     * Held as a String, like freshTime, while userInfoTime and mobiletime are longs; no conversion
     * between the two forms happens in this class.
     */
    private String createTime;
    private long userInfoTime;
    private long userInfoCost;
    private String nick;
    private String mobilenum;
    private long mobiletime;
    private long realNameLevel;
    private String idNumber;
    private String name;
    private String freshTime;
    private long status;
    private String desc;
    private long times;
    /**
     * Kept as a String rather than a boolean; its text is passed through unparsed.
     */
    private String adult;

    /**
     * Arguments are positional and neighbours often share a type (userId and refId are Strings,
     * idType and gender are longs), so a swapped pair still compiles; match the order against the
     * field list when calling.
     */
    public LoginBean(String loginAccount,String password,String sdkToken, String userId, long idType, String refId, long gender,
                     String avatar, String avatarUrl, long coin, String createTime, long userInfoTime,
                     long userInfoCost, String nick, String mobilenum, long mobiletime, long realNameLevel,
                     String idNumber, String name, String freshTime, long status, String desc, long times,
                     String adult) {
        this.loginAccount = loginAccount;
        this.password = password;
        this.sdkToken = sdkToken;
        this.userId = userId;
        this.idType = idType;
        this.refId = refId;
        this.gender = gender;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
        this.coin = coin;
        this.createTime = createTime;
        this.userInfoTime = userInfoTime;
        this.userInfoCost = userInfoCost;
        this.nick = nick;
        this.mobilenum = mobilenum;
        this.mobiletime = mobiletime;
        this.realNameLevel = realNameLevel;
        this.idNumber = idNumber;
        this.name = name;
        this.freshTime = freshTime;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUserId() {
        return userId;
    }

    public long getIdType() {
        return idType;
    }

    public String getRefId() {
        return refId;
    }

    public long getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCoin() {
        return coin;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getUserInfoTime() {
        return userInfoTime;
    }

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public String getNick() {
        return nick;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public long getMobiletime() {
        return mobiletime;
    }

    public long getRealNameLevel() {
        return realNameLevel;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getFreshTime() {
        return freshTime;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimes() {
        return times;
    }

    public String getAdult() {
        return adult;
    }

    @Override
    public String toString() {
        // Leaves out loginAccount and password and starts at sdkToken; userId and adult are
        // printed without quotes even though both are Strings.
        return "LoginBean{" +
                "sdkToken='" + sdkToken + '\'' +
                ", userId=" + userId +
                ", idType=" + idType +
                ", refId='" + refId + '\'' +
                ", gender=" + gender +
                ", avatar='" + avatar + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", coin=" + coin +
                ", createTime='" + createTime + '\'' +
                ", userInfoTime=" + userInfoTime +
                ", userInfoCost=" + userInfoCost +
                ", nick='" + nick + '\'' +
                ", mobilenum='" + mobilenum + '\'' +
                ", mobiletime=" + mobiletime +
                ", realNameLevel=" + realNameLevel +
                ", idNumber='" + idNumber + '\'' +
                ", name='" + name + '\'' +
                ", freshTime='" + freshTime + '\'' +
                ", status=" + status +
                ", desc='" + desc + '\'' +
                ", times=" + times +
                ", adult=" + adult +
                '}';
    }
}
