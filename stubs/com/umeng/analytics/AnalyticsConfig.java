/*
 * Stand-in for the umeng analytics settings (the served com.umeng.analytics:analytics versions
 * 6.0.1 to 6.1.4 have no public setAppkey/setChannel): the app key and channel that events are
 * stamped with.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    static String appkey;
    static String channel;

    public static void setAppkey(Context context, String key) {
        appkey = key;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }
}
