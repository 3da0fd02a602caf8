/*
 * Resolves resource ids by name and type with Resources.getIdentifier in the context's own
 * package. init stores the application context, which every lookup without a context parameter
 * uses. getLayout and getStyle take a context but fall back to the stored one when given null.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;

/**
 * 按名称查找资源, in the app's own package, so the SDK needs no R class.
 */
public class ResourcesUtil {

    private static Context mContext;

    public static void init(Context context) {
        if (context != null) {
            // The application context is stored in place of the one passed in, so an activity
            // given here is not kept after it ends.
            mContext = context.getApplicationContext();
        }
    }

    public static int getId(String name) {
        return get(mContext, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getAnim(String name) {
        return get(mContext, name, "anim");
    }

    public static int getDimen(String name) {
        return get(mContext, name, "dimen");
    }

    public static int getDrawable(String name) {
        return get(mContext, name, "drawable");
    }

    public static int getMipmap(String name) {
        return get(mContext, name, "mipmap");
    }

    public static int getString(String name) {
        return get(mContext, name, "string");
    }

    private static int get(Context context, String name, String type) {
        if (context == null) {
            context = mContext;
        }
        // getIdentifier returns 0 for an unknown name. A lookup with a null context before any
        // init call throws NullPointerException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
