package com.sdk.plugable.game.support;

/**
 * Where the token file shared between the platform's apps lives (SDKTokenConfig reads
 * <external storage>/<project id>/<share package name>/share): the project's folder, the one
 * ChannelConfig's files sit under, and the package of the store app that shares it (from the
 * channel configuration, so it is read after ChannelConfig.loadSystemConfig).
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getProjectId() {
        return "gamesdk";
    }

    public String getSharePackageName() {
        return ChannelConfig.getInstance().getStorePackageName();
    }
}
