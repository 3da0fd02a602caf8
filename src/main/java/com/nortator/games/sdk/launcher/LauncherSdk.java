/*
 * Opens each of three fixed policy documents in the SDK's web page through
 * AccUtils.startWebViewActivity, with one method per document and each method passing its own
 * address.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;

import com.nortator.games.sdk.account.core.utils.AccUtils;

/**
 * 启动包: the privacy documents that LauncherPlugin finds by name, each shown in AccountWebView.
 */
public class LauncherSdk {

    /**
     * AccUtilsRulesTest expects the three links of getClickableSpan to open these same addresses
     * in this order: agreement, guide, then the guide for children.
     */
    private static final String AGREEMENT_URL = "https://r.example/useragreement";
    private static final String PRIVACY_GUIDE_URL = "https://r.example/privacyguide";
    private static final String PRIVACY_GUIDE_CHILDREN_URL = "https://r.example/privacyguidechildren";

    /**
     * 展示《用户服务协议》
     */
    public static void showPrivacyAgreement(Activity activity) {
        AccUtils.startWebViewActivity(activity, AGREEMENT_URL);
    }

    /**
     * 展示《隐私保护指引》
     */
    public static void showPrivacyGuide(Activity activity) {
        AccUtils.startWebViewActivity(activity, PRIVACY_GUIDE_URL);
    }

    /**
     * 展示《未成年人隐私保护指引》
     */
    public static void showPrivacyGuideChildren(Activity activity) {
        AccUtils.startWebViewActivity(activity, PRIVACY_GUIDE_CHILDREN_URL);
    }
}
