/*
 * ScreenUtils rescales an activity's DisplayMetrics so that a fixed design size in dp fills the
 * screen. initAppDensity refreshes the application metrics and the status-bar height on every
 * call, but records the original density and scaled density only on the first call, and then keeps
 * scaledDensity updated when the font scale changes. The adaptation methods set density to screen
 * width divided by design width, or to usable height divided by design height. They keep the
 * user's font ratio and copy the resulting dpi into Bitmap's default density. resetAppOrientation
 * restores the recorded values. initAppDensity must run first, because every other method reads
 * the fields it sets.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 屏幕适配
 */

public class ScreenUtils {

    /**
     * This is zero until the first initAppDensity call. That zero check limits the density capture
     * and the callback registration to one time.
     */
    private static float appDensity;
    private static float appScaledDensity;
    /**
     * Replaced on every initAppDensity call; the target width and height come from these metrics.
     */
    private static DisplayMetrics appDisplayMetrics;
    private static int barHeight;
    /**
     * The original density divided by the adapted density. For example, an original 3.0 adapted to
     * 2.0 gives 1.5. It is reset to 1 by resetAppOrientation.
     */
    private static float densityScale = 1;

    public static float getDensityScale() {
        return densityScale;
    }

    /**
     * Design size in dp. The three-argument initAppDensity can overwrite it.
     */
    private static float DEFAULT_WIDTH = 360;
    private static float DEFAULT_HEIGHT = 640;

    /**
     * Orientation selectors: HEIGHT adapts to the screen height minus the status bar, and WIDTH or
     * any other value adapts to the width.
     */
    public static final int WIDTH = 1;
    public static final int HEIGHT = 2;

    /**
     *
     * @param application
     */
    public static void initAppDensity(Application application){
        appDisplayMetrics = application.getResources().getDisplayMetrics();

        barHeight = getStatusBarHeight(application);

        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    // Only scaledDensity is refreshed, and only when fontScale is positive. An
                    // activity that is already adapted keeps its old values until it is adapted
                    // again.
                    if (configuration != null && configuration.fontScale > 0) {
                        appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    /**
     * @param application
     */
    public static void initAppDensity(Application application,float defaultWidth,float defaultHeight){
        // The design size is replaced even when the densities were already captured, so later
        // adaptations use the new size.
        DEFAULT_WIDTH = defaultWidth;
        DEFAULT_HEIGHT = defaultHeight;

        appDisplayMetrics = application.getResources().getDisplayMetrics();

        barHeight = getStatusBarHeight(application);

        if (appDensity == 0) {
            appDensity = appDisplayMetrics.density;
            appScaledDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    /**
     * 竖屏适配
     *
     * @param activity
     */
    public static void setDefault(Activity activity) {
        setAppOrientation(activity, WIDTH);
    }

    /**
     * 竖屏适配
     * @param activity
     */
    public static void setActivityDefault(Activity activity){
        setAppActivityOrientation(activity,WIDTH);
    }

    /**
     * 设置屏幕方向
     *
     * @param activity
     * @param orientation
     */
    public static void setOrientation(Activity activity, int orientation) {
        // Every value reaches setAppOrientation unchanged, and any value other than HEIGHT adapts
        // to the width there.
        switch (orientation) {
            case HEIGHT:
                setAppOrientation(activity, orientation);
                break;
            case WIDTH:
            default:
                setAppOrientation(activity, orientation);
                break;
        }
    }

    private static void setAppOrientation(Activity activity, int orientation) {
        float targetDensity;
        if (orientation == HEIGHT) {
            // Example: a height of 1920 px, a 60 px bar and a design height of 640 give
            // (1920-60)/640 = 2.90625.
            targetDensity = (float) (appDisplayMetrics.heightPixels - barHeight) / DEFAULT_HEIGHT;
        } else {
            // Example: 1080 px divided by 360 dp gives a density of 3.0, so 360 dp spans the full
            // width.
            targetDensity = (float) (appDisplayMetrics.widthPixels) / DEFAULT_WIDTH;
        }

        // Keeps the user's font ratio. For example, an original density of 3.0 with a
        // scaledDensity of 3.3 and a target of 2.0 yields 2.2.
        float target = appScaledDensity / appDensity * targetDensity;
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = target;
        // DENSITY_DEFAULT is 160, so a density of 3.0 gives 480 dpi. The cast truncates, so
        // 2.90625 gives 465.
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        densityScale = appDensity / targetDensity;
        setBitmapDefaultDensity(activityDisplayMetrics.densityDpi);
    }

    /**
     * Performs the same computation as setAppOrientation; setActivityDefault reaches this method.
     */
    private static void setAppActivityOrientation(Activity activity, int orientation) {
        float targetDensity;
        if (orientation == HEIGHT) {
            targetDensity = (float) (appDisplayMetrics.heightPixels - barHeight) / DEFAULT_HEIGHT;
        } else {
            targetDensity = (float) (appDisplayMetrics.widthPixels) / DEFAULT_WIDTH;
        }

        float target = appScaledDensity / appDensity * targetDensity;
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = target;
        activityDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        densityScale = appDensity / targetDensity;
        setBitmapDefaultDensity(activityDisplayMetrics.densityDpi);
    }

    /**
     * 恢复默认System适配
     * @param activity
     */
    public static void resetAppOrientation(Activity activity){
        // Writes back the values that initAppDensity recorded. If initAppDensity never ran, those
        // values are 0.
        DisplayMetrics systemSessionDisplayMetrics = activity.getResources().getDisplayMetrics();
        systemSessionDisplayMetrics.density = appDensity;
        systemSessionDisplayMetrics.scaledDensity = appScaledDensity;
        systemSessionDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * appDensity);
        densityScale = 1;
        setBitmapDefaultDensity(systemSessionDisplayMetrics.densityDpi);
    }

    /**
     * 获取系统状态栏高度
     *
     * @param context
     * @return
     */

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and leaves the result at 0 when the
        // id is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * Sets Bitmap's static sDefaultDensity by reflection so that it matches the adapted dpi. A
     * missing class or field is ignored without any message.
     */
    private static void setBitmapDefaultDensity(int densityDpi) {
        try {
            Class bitmapClazz = Class.forName("android.graphics.Bitmap");
            Field defaultDensity = bitmapClazz.getDeclaredField("sDefaultDensity");
            defaultDensity.setAccessible(true);
            defaultDensity.set(null, densityDpi);
            defaultDensity.setAccessible(false);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
