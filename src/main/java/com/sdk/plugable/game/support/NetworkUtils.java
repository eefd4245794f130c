/*
 * Classifies the device's active network connection and reads Wi-Fi signal strength through the
 * Android system services. getNetworkName picks one of the string labels defined here. It uses the
 * default proxy host to spot WAP and the telephony network type to split mobile links into 2G and
 * 3G. getWifiSignalText wraps the private Wi-Fi level lookup. Each call queries the services
 * afresh and keeps no state.
 */
package com.sdk.plugable.game.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.elrotec.framework.utils.StringUtil;

public class NetworkUtils {
    /**
     * Labels returned by getNetworkName; INVALID covers both no active network and any type other
     * than Wi-Fi or mobile.
     */
    public static final String NETWORK_INVALID = "INVALID";
    public static final String NETWORK_WIFI = "WIFI";
    public static final String NETWORK_WAP = "WAP";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";

    // 获得网络通信类型,wifi：1,移动网络：0
    public static int getNetworkType2(Context context) {
        if (context == null) {
            return -1;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Returns the raw ConnectivityManager type, for example TYPE_WIFI (1) or TYPE_MOBILE (0),
        // and -1 when context is null or no network is active.
        int netType = networkInfo != null ? networkInfo.getType() : -1;

        return netType;
    }

    public static String getNetworkName(Context context) {
        // Unlike getNetworkType2 there is no null check on context here, so callers must pass a
        // non-null one.
        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        String networkName = NETWORK_INVALID;

        if (null != networkInfo) {
            int nType = networkInfo.getType();

            if (nType == ConnectivityManager.TYPE_WIFI) {
                networkName = NETWORK_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // A mobile link with a non-empty default proxy host is labelled WAP before any
                // 2G/3G check is made.
                String proxyHost = Proxy.getDefaultHost();
                boolean lblsWap = !StringUtil.isEmpty(proxyHost);

                if (lblsWap) {
                    networkName = NETWORK_WAP;
                } else {
                    boolean is3G = is3GNetwork(context);
                    networkName = is3G ? NETWORK_3G
                            : NETWORK_2G;
                }
            }

        }

        return networkName;
    }

    public static String getWifiSignalText(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Stays null unless the active network is Wi-Fi; when callers concatenate it, it appears
        // as "null".
        String signal = null;
        if (networkInfo != null) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                signal = String.valueOf(getWifiSignalLevel(context));
            }

        }
        return signal;
    }

    /**
     * 获得wifi信号
     */
    private static int getWifiSignalLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        int wifi = -1;

        WifiInfo currentWiFi = wifiManager.getConnectionInfo();
        // A null BSSID means no access point is associated, so -1 is returned instead of a level.
        if (currentWiFi != null && currentWiFi.getBSSID() != null) {
            // Buckets the RSSI into five levels, giving a value from 0 to 4.
            wifi = WifiManager.calculateSignalLevel(currentWiFi.getRssi(), 5);
        }

        return wifi;
    }

    private static boolean is3GNetwork(Context context) {
        boolean ret = false;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // EVDO, HSPA-family, UMTS and EHRPD types count as 3G. GPRS, EDGE and every other type,
        // including LTE, fall to false and are labelled 2G by getNetworkName.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                ret = false;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                ret = true;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                ret = false;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
}
