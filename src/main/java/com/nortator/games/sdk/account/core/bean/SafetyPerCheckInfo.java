/*
 * Holds a safety pre-check result: a type code, a safety token, a verify token and an action code,
 * all set once in the constructor and read through getters.
 */
package com.nortator.games.sdk.account.core.bean;

public class SafetyPerCheckInfo {
    private int safetyType;
    private String safetyToken;
    private String verifyToken;
    private int action;

    public int getSafetyType() {
        return safetyType;
    }

    public String getSafetyToken() {
        return safetyToken;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getAction() {
        return action;
    }

    public SafetyPerCheckInfo(int safetyType, String safetyToken, String verifyToken, int action) {
        this.safetyType = safetyType;
        this.safetyToken = safetyToken;
        this.verifyToken = verifyToken;
        this.action = action;
    }

    @Override
    public String toString() {
        // The label starts with a lowercase "safetyPerCheckInfo", and the int safetyType is quoted
        // while action is not.
        return "safetyPerCheckInfo{" +
                "safetyType='" + safetyType + '\'' +
                ", safetyToken='" + safetyToken + '\'' +
                ", verifyToken='" + verifyToken + '\'' +
                ", action=" + action +
                '}';
    }
}
