/*
 * Detects quick repeat clicks with static state that every caller shares.
 */
package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ButtonUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1);
    }

    /**
     * True when the same id was clicked less than 500 ms ago.
     */
    public static boolean isFastDoubleClick(int id) {
        long time = SystemClock.elapsedRealtime();
        // Example: id 5 at 1000 ms and then id 5 at 1300 ms is fast; id 6 at 1300 ms is not, and
        // it becomes the new pair.
        boolean fast = id == lastId && time - lastClickTime < INTERVAL;
        lastId = id;
        lastClickTime = time;
        return fast;
    }
}
