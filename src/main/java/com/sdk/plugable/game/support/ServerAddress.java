package com.sdk.plugable.game.support;

import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;

/**
 * The game server's base URL, without a trailing slash. No host is written in the code: the
 * official and the test server are settings, the system properties named below, which whoever
 * installs the plug-in sets. SetDebugMode(IsOfficial) chooses between them through the run mode
 * kept in SDKSharePreference (release = official, the default).
 */
public class ServerAddress {

    /** Setting that holds the official server's base URL, e.g. "https://host:port". */
    public static final String OFFICIAL_URL_SETTING = "gamesdk.server.url";

    /** Setting that holds the test server's base URL. */
    public static final String TEST_URL_SETTING = "gamesdk.server.testurl";

    /** Setting that holds the report server's base URL (the analytics library's "serverurl"). */
    public static final String REPORT_URL_SETTING = "gamesdk.report.url";

    public static String getHttpsUrl() {
        boolean debug = SDKSharePreference.DEBUG.equals(
                SDKSharePreference.getRunMode(GamePluginImpl.onSuccess().getContext2()));
        return System.getProperty(debug ? TEST_URL_SETTING : OFFICIAL_URL_SETTING, "");
    }

    /** The report server's base URL; empty leaves the analytics library's own. */
    public static String getReportUrl() {
        return System.getProperty(REPORT_URL_SETTING, "");
    }

    /** The same server over plain HTTP. */
    public static String getHttpUrl() {
        String url = getHttpsUrl();
        return url.startsWith("https:") ? "http:" + url.substring("https:".length()) : url;
    }
}
