/*
 * Reads the WeChat app id and secret from manifest meta-data once and keeps them; the static
 * metaData helper is also what AppConfigParams uses for its own keys.
 */
package com.nortator.games.sdk.core.config;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 第三方参数: WeChat's app id and secret, from the host app's manifest meta-data.
 */
public class ProviderConfig {

    private final String weChatAppId;
    private final String weChatAppSecret;

    public ProviderConfig(Application application) {
        weChatAppId = metaData(application, "DL_WECHAT_APP_ID");
        weChatAppSecret = metaData(application, "DL_WECHAT_APP_SECRET");
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    /**
     * A meta-data value as text ("" when absent); numbers come back as their decimal text.
     */
    static String metaData(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Without the null check, String.valueOf would turn an absent key into the text null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and falls through to the empty-string result.
            PlatformLog.e("读取配置 " + key + " 异常:" + e.toString());
        }
        return "";
    }
}
