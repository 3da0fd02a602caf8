/*
 * Shows a short toast on the application context of the given one; a null context, or a null or
 * empty message, shows nothing.
 */
package com.nortator.games.sdk.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * SDK 提示
 */
public class SdkToast {

    public static void show(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
