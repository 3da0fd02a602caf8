package com.nortator.games.sdk.core.interfaces;

import android.app.Activity;

/**
 * SDK 配置: what the game configured in its manifest, and the device's state.
 */
public interface ConfigInterface {

    /**
     * 设备唯一标识
     */
    String deviceId();

    /**
     * Takes the id synced from the game, or makes one and keeps it.
     */
    void setDeviceId(Activity activity);

    String gameId();

    String bizId();

    String channel();

    String weChatAppId();

    String weChatAppSecret();

    /**
     * True when the SDK talks to a server other than the official one.
     */
    boolean isDebug();

    /**
     * True when the screen is in portrait.
     */
    boolean isVertical();
}
