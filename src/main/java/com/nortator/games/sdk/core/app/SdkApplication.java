/*
 * Application subclass that forwards the base context, and then app creation, to the shared
 * application object, each after the framework's super call.
 */
package com.nortator.games.sdk.core.app;

import android.app.Application;
import android.content.Context;

import com.nortator.games.sdk.core.DLGameSdk;

public class SdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext 的时候对齐赋值
        DLGameSdk.app().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化 SDK 入口
        DLGameSdk.app().onAppCreate(this);
    }

}
