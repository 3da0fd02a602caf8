/*
 * Adapts windows to full-screen and notched displays. hideBottomUIMenu sets immersive system UI
 * flags. setAndroidP lets a window lay out into the short-edge cutout on Android P and later.
 * setNotchScreenParentLayout applies that mode and then pads a view by the cutout's safe insets
 * each time insets are dispatched to it.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏与全屏适配
 */
public class NotchUtil {

    /**
     * 隐藏虚拟按键, immersive full screen
     */
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // With the sticky immersive flag, a swipe shows the navigation bar only briefly and it
        // hides again by itself; the two LAYOUT flags lay the content out as if the bars were
        // hidden, so it does not shift when they appear.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Android P 起允许内容延伸到刘海区域
     */
    public static void setAndroidP(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The attributes are read, changed and set back; setAttributes is the call that makes
            // the window apply the new cutout mode.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /**
     * Keeps the parent's content out of the notch by padding it with the cutout's safe insets.
     */
    public static void setNotchScreenParentLayout(Activity activity, View parent) {
        if (activity == null || parent == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Below Android P the method has already returned; from P on, the window is first allowed
        // into the cutout, and the padding below then keeps the view's content clear of it.
        setAndroidP(activity.getWindow());
        parent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                DisplayCutout cutout = insets.getDisplayCutout();
                // Without a cutout, the padding already on the view is kept. The insets are
                // returned unconsumed, so a parent that is a ViewGroup still passes them on to its
                // children.
                if (cutout != null) {
                    v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                return insets;
            }
        });
    }
}
