/*
 * Sets up the SDK when the app is created: onAppCreate keeps the Application in a static field,
 * loads resources, picks test or production mode, then initializes the configuration, a
 * LifecycleImpl, the platform utilities and the HTTP client, in that order. attachBaseContext does
 * nothing. getLifecycle and getApplication return null until onAppCreate has run.
 */
package com.nortator.games.sdk.core.core;

import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.config.ProviderConfig;
import com.nortator.games.sdk.core.interfaces.AppInterface;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class ApplicationChild implements AppInterface {

    private LifecycleImpl lifecycle;

    private static Application mApplication;

    @Override
    public void onAppCreate(Application application) {
        mApplication = application;
        ResourcesUtil.init(application);
        // 非正式服务器地址即为测试环境
        boolean isTest = !HttpRequest.getInstance().getBaseUrl(application).equals("https://platform-sdk.example/__enc");
        ProviderConfig providerConfig = new ProviderConfig(application);
        AppConfigParams configParams = new AppConfigParams(application);
        ConfigImpl.getInstance().init(application, configParams, providerConfig, isTest);
        lifecycle = new LifecycleImpl();
        PlatformUtils.initAuto(mApplication);
        HttpRequest.getInstance().init(application);
        PlatformLog.i("当前服务器环境:" + (isTest ? "测试" : "正式"));
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    public LifecycleImpl getLifecycle(){
        return lifecycle;
    }
    public static Application getApplication(){
        return mApplication;
    }
}
