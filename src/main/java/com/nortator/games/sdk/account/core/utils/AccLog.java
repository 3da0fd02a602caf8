/*
 * Sends debug, info and error lines to Android's log under one fixed tag, so the account module's
 * output can be filtered together.
 */
package com.nortator.games.sdk.account.core.utils;

import android.util.Log;

/**
 * 账号模块日志
 */
public class AccLog {

    private static final String TAG = "DLGameSdk-Account";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
