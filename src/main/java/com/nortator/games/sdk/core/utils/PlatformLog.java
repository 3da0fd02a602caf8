/*
 * Thin wrappers over android.util.Log that put every SDK message under one tag, at info, error or
 * debug level.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class PlatformLog {

    private static final String TAG = "DLGameSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 调试日志
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
