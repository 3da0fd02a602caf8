/*
 * Static helpers that the SDK pages call. They cover screen-density setup through ScreenUtils,
 * showing and hiding the soft keyboard, enlarging touch areas and underlining text, reading
 * drawables by name through ResourcesUtil, and a fade page transition. Others read app, device and
 * display facts from PackageManager, Build and DisplayMetrics; the two version readers share
 * getPackageInfo, which turns a failed lookup into null.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nortator.games.sdk.core.core.PlatformSdk;

import java.io.File;
import java.io.InputStream;

/**
 * SDK 通用工具
 */
public class PlatformUtils {

    /**
     * 屏幕适配初始化, at app start
     */
    public static void initAuto(Application application) {
        ScreenUtils.initAppDensity(application);
    }

    /**
     * Sets the design size for the current orientation (360 x 640 dp, turned for landscape) and
     * adapts the activity to it.
     */
    public static void setScreenSizeAndDesign(Activity activity) {
        // The design size follows the orientation in PlatformSdk's config: 360 wide by 640 high in
        // portrait, and 640 by 360 in landscape.
        if (PlatformSdk.config().isVertical()) {
            ScreenUtils.initAppDensity(activity.getApplication(), 360, 640);
        } else {
            ScreenUtils.initAppDensity(activity.getApplication(), 640, 360);
        }
        // The activity is adapted only after the application-level design size above has been set.
        setScreenSize(activity);
    }

    /**
     * Adapts the activity's density to the design width again.
     */
    public static void setScreenSize(Activity activity) {
        ScreenUtils.setDefault(activity);
    }

    public static void closeInputMethod(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // The focused view's window token is used when there is one; otherwise the decor view
        // belongs to the same dialog window, so its token closes the keyboard too.
        View focus = dialog.getCurrentFocus();
        View view = focus != null ? focus : dialog.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 sets no restriction, so the keyboard hides whether it was shown implicitly or
            // explicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first, because the input method shows only for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_IMPLICIT marks this as a request the user did not make explicitly, so the
            // system may decline to show the keyboard.
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Enlarges the view's touch area by size px on each side.
     */
    public static void expandTouchArea(final View view, final int size) {
        // The view must already have a View as its parent, or the cast or the post fails. The new
        // delegate replaces any the parent already had, so only one child per parent can be
        // enlarged this way.
        final View parent = (View) view.getParent();
        // Posting moves the read to a later message on the parent's thread, by which time a
        // pending layout has normally given the view its bounds; before layout the hit rect would
        // be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // A negative inset grows the rect. With size 10, a hit rect of (100,50)-(200,90)
                // becomes (90,40)-(210,100), in the parent's coordinates.
                rect.inset(-size, -size);
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static void setTextViewUnderline(TextView textView) {
        // The underline flag is OR-ed into the existing paint flags, so the flags already set stay
        // set; anti-aliasing smooths the drawn line.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * Reads a drawable of the app by name as a Bitmap.
     */
    public static Bitmap readBitMap(Context context, String name) {
        // getDrawable looks the name up on ResourcesUtil's stored context, so that context is set
        // here in case nothing has set it yet.
        ResourcesUtil.init(context);
        // An unknown name resolves to id 0, for which openRawResource throws
        // Resources.NotFoundException.
        InputStream in = context.getResources().openRawResource(ResourcesUtil.getDrawable(name));
        return BitmapFactory.decodeStream(in);
    }

    /**
     * 页面切换动画
     */
    public static void startAnim(Activity activity) {
        // This affects only the transition of the startActivity or finish call just made; both
        // animations are the framework's fades.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * SDK 文件根目录
     */
    public static File getRootFile(Context context) {
        return context.getFilesDir();
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, which String.valueOf turns into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static long getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        // getLongVersionCode exists from Android P on; on older versions the int versionCode is
        // read and widened to long. If the package info is missing, the result is 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty when the package info is unavailable; versionName itself can still be null when
        // the manifest sets none.
        return info == null ? "" : info.versionName;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 屏幕分辨率, as "width*height" in pixels
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels of the current configuration, so width and height swap when the screen rotates;
        // for example, 1080*2340 in portrait.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PlatformLog.e("获取应用信息异常:" + e.toString());
            return null;
        }
    }
}
