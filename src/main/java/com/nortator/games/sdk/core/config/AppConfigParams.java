/*
 * Reads three manifest meta-data values once in the constructor and keeps them; a missing key is
 * held as the empty string, since ProviderConfig.metaData never returns null.
 */
package com.nortator.games.sdk.core.config;

import android.app.Application;

/**
 * 游戏参数: the game's ids, from the host app's manifest meta-data.
 */
public class AppConfigParams {

    private final String gameId;
    private final String bizId;
    private final String channel;

    public AppConfigParams(Application application) {
        gameId = ProviderConfig.metaData(application, "DL_GAME_ID");
        bizId = ProviderConfig.metaData(application, "DL_BIZ_ID");
        channel = ProviderConfig.metaData(application, "DL_CHANNEL");
    }

    public String getGameId() {
        return gameId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getChannel() {
        return channel;
    }
}
