/*
 * Static access point: config and launcher return the shared singletons, and the loading pair
 * keeps at most one loading dialog in a static field across activities. showLoading replaces any
 * dialog already shown, and dismissLoading only clears the field when none is showing.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.nortator.games.sdk.core.Plugins.LauncherPlugin;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * SDK 内部入口: the settings, the launcher and a loading dialog for pages outside LoginActivity.
 */
public class PlatformSdk {

    private static Dialog loadingDialog;

    public static ConfigInterface config() {
        return ConfigImpl.getInstance();
    }

    public static LauncherPlugin launcher() {
        return LauncherPlugin.getInstance();
    }

    /**
     * Shows the loading animation over the given activity until dismissLoading.
     */
    public static void showLoading(Activity activity) {
        // A null or finishing activity gets no dialog, and any existing one stays as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Dismissing first keeps only one dialog alive, so a single dismissLoading closes what is
        // visible.
        dismissLoading();
        ResourcesUtil.init(activity);
        loadingDialog = new Dialog(activity, ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
        loadingDialog.setContentView(ResourcesUtil.getLayout(activity, "dl_sdk_core_loading"));
        // The back key can't close it; only dismissLoading does.
        loadingDialog.setCancelable(false);
        ImageView loadingImg = loadingDialog.findViewById(ResourcesUtil.getId("dl_sdk_core_loading_img"));
        loadingImg.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_loading_anim"));
        ((AnimationDrawable) loadingImg.getBackground()).start();
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
