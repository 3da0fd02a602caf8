/*
 * Keeps the device id and a server address override in one private SharedPreferences file. Each
 * getter returns an empty string when nothing is stored. Each write uses apply, so the change is
 * saved asynchronously.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储: the device id and the server address.
 */
public class PlatformSharedUtils {

    private static final String SHARED_NAME = "DL_PLATFORM_SHARED_NAME";
    private static final String DEVICE_ID = "DL_PLATFORM_DEVICE_ID";
    private static final String SERVER_URL = "DL_PLATFORM_SERVER_URL";

    public static void setDeviceId(Context context, String deviceId) {
        shared(context).edit().putString(DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return shared(context).getString(DEVICE_ID, "");
    }

    /**
     * 设置服务器地址
     */
    public static void setServerUrl(Context context, String serverUrl) {
        shared(context).edit().putString(SERVER_URL, serverUrl).apply();
    }

    /**
     * 恢复正式服务器地址
     */
    public static void setServerUrl(Context context) {
        // Removing the key, instead of storing a value, makes getServerUrl return its empty
        // default again.
        shared(context).edit().remove(SERVER_URL).apply();
    }

    public static String getServerUrl(Context context) {
        return shared(context).getString(SERVER_URL, "");
    }

    private static SharedPreferences shared(Context context) {
        // A null context throws here, so every method needs a real one.
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }
}
