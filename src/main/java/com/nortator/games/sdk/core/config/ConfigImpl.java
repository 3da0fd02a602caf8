/*
 * Single shared store of the SDK settings behind ConfigInterface. init must run first to supply
 * the manifest-derived parameter objects and the test flag; until then the string getters return
 * empty strings and isDebug and isVertical return false. The device id starts empty and is filled
 * only by setDeviceId, which reuses the id saved in shared storage or creates and saves a random
 * UUID, so it stays the same across launches.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import java.util.UUID;

public class ConfigImpl implements ConfigInterface {

    private Application mApplication;
    private AppConfigParams appConfigParams;
    private ProviderConfig providerConfig;
    private boolean isTest;
    private String deviceId = "";

    public void init(Application application, AppConfigParams configParams, ProviderConfig providerConfig, boolean isTest) {
        this.mApplication = application;
        this.appConfigParams = configParams;
        this.providerConfig = providerConfig;
        this.isTest = isTest;
    }

    @Override
    public String deviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(Activity activity) {
        String id = PlatformSharedUtils.getDeviceId(activity);
        // An empty saved id counts as missing; the new UUID is saved before use so later launches
        // read it back.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PlatformSharedUtils.setDeviceId(activity, id);
        }
        deviceId = id;
    }

    @Override
    public String gameId() {
        return appConfigParams == null ? "" : appConfigParams.getGameId();
    }

    @Override
    public String bizId() {
        return appConfigParams == null ? "" : appConfigParams.getBizId();
    }

    @Override
    public String channel() {
        return appConfigParams == null ? "" : appConfigParams.getChannel();
    }

    @Override
    public String weChatAppId() {
        return providerConfig == null ? "" : providerConfig.getWeChatAppId();
    }

    @Override
    public String weChatAppSecret() {
        return providerConfig == null ? "" : providerConfig.getWeChatAppSecret();
    }

    @Override
    public boolean isDebug() {
        return isTest;
    }

    @Override
    public boolean isVertical() {
        // Every orientation other than landscape, including undefined, counts as vertical.
        return mApplication != null && mApplication.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    private ConfigImpl() {
        // While the holder class is still building INSTANCE, getInstance returns null and the
        // first construction passes; any later construction, such as through reflection, throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    /**
     * 静态内部类的单例实现模式
     */
    private static class SingleHolder {
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }
}
