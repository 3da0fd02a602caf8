package com.nortator.games.sdk.core.interfaces;

import android.app.Application;
import android.content.Context;

/**
 * SDK继承点
 */
public interface AppInterface {

    /**
     * 应用create 统一调用点
     * @param application
     */
    void onAppCreate(Application application);

    /**
     * @param base
     */
    void attachBaseContext(Context base);
}
