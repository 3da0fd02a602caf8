/*
 * Answers connectivity questions from the ConnectivityManager's active network. Both public
 * methods go through getActiveNetwork, which gives null for a null Context or a missing manager,
 * and both treat null or a network that is not connected as having no connection.
 */
package com.nortator.games.sdk.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtils {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型: WIFI, MOBILE, the type's name for others, or NONE.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Passes the platform's type name through unchanged, for example WIFI or MOBILE.
        return info.getTypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
