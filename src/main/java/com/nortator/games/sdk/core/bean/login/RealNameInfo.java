/*
 * Holds one account's real-name record as values set once in the constructor and never changed.
 * AccSdkDao maps each field to a column of the account table.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * 实名信息: filled from the server's real-name reply or the local account table.
 */
public class RealNameInfo {

    private String idNumber;
    private String name;
    private String date;
    private int status;
    private String desc;
    private int times;
    /**
     * Stored as text and read back true only when that text is exactly true.
     */
    private boolean adult;

    public RealNameInfo(String idNumber, String name, String date, int status, String desc, int times, boolean adult) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public int getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }
}
