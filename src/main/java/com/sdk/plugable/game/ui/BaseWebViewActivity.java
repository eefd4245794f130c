/*
 * Base for screens that host a FastWebView: subclasses supply the view and a session callback, and
 * getHttpHead builds the header map sent with a page request. Most headers are read from
 * HttpHeadConfig; the device identifier is computed once, then cached there, and a signature is
 * derived from the URL path and a timestamp.
 */
package com.sdk.plugable.game.ui;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.common.CommonServiceFacory;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.callback.SessionListener;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity extends BaseActivity
{

    private static final String TAG = "BaseWebViewActivity";

    protected String mUrl;

    public abstract FastWebView getFastWebView();

    public abstract SessionListener getOperationCallback();


    // 生成URL请求对应的Http头部
    protected static Map<String, String> getHttpHead(String url)
    {
        Map<String, String> headers = new HashMap<String, String>();
        // The URL must contain "/tpf/": the path is cut from that point, e.g. a URL ending in
        // /tpf/a/b gives /tpf/a/b; without it indexOf returns -1 and substring throws.
        String tempUrl = url.substring(url.indexOf("/tpf/"));
        AbilityServiceFactory.getInstance().getSafeLoggerService().printSafeUrl(TAG, "getHttpHead tempurl = " + tempUrl);
        headers.put("Langue", HttpHeadConfig.getLangue());
        headers.put("deviceID", HttpHeadConfig.getDeviceID());
        // One timestamp is read and used for both the security value and the timestamp header, so
        // the server can check the signature against the exact value sent.
        String timestamp = HttpHeadConfig.getUTCTimestamp();
        headers.put("security", HttpHeadConfig.getSecurity(tempUrl, timestamp));
        headers.put("timestamp", timestamp);
        headers.put("userType", HttpHeadConfig.getUserType());
        headers.put("x-hw-ua", HttpHeadConfig.getX_hw_ua());
        headers.put("x-hw-user-id", HttpHeadConfig.getX_hw_user_id());
        headers.put("x-hw-imei", HttpHeadConfig.getX_hw_imei());
        String x_hw_dev_identifier = HttpHeadConfig.getX_hw_dev_identifier();
        // Built only when the cache is empty: with trial support from the common service's device
        // ID, otherwise from GamePluginImpl's builder, then stored so later calls reuse it.
        if(TextUtils.isEmpty(x_hw_dev_identifier)){
            if(GamePluginImpl.getInstance().isSupportTrial()){
                x_hw_dev_identifier = CommonServiceFacory.getInstance().getCommonService().getDeviceID(GamePluginImpl.getInstance().getContext2());
            }
            else{
                x_hw_dev_identifier = GamePluginImpl.getInstance().buildDeviceIdentify(GamePluginImpl.getInstance().getContext2());
            }
            HttpHeadConfig.setX_hw_dev_identifier(x_hw_dev_identifier);
        }
        headers.put("x-hw-dev-identifier", x_hw_dev_identifier);
        headers.put("x-hw-project", HttpHeadConfig.getX_hw_project());
        headers.put("x-hw-subproject", HttpHeadConfig.getX_hw_subproject());
        headers.put("x-hw-resolution", HttpHeadConfig.getX_hw_resolution());
        headers.put("Accept-Encoding", "gzip");
        headers.put("x-hw-chnl", HttpHeadConfig.getChannel());
        // Density is converted with String.valueOf because the map holds only strings.
        headers.put("x-hw-density", String.valueOf(HttpHeadConfig.getX_hw_density()));
        headers.put("x-hw-protocol-version", HttpHeadConfig.getX_hw_protocol_version());
        headers.put("x-hw-trace", HttpHeadConfig.getX_hw_trace());
        headers.put("x-hw-mnc-mcc", HttpHeadConfig.getX_hw_mnc_mcc());
        headers.put("x-hw-country", HttpHeadConfig.getX_hw_country());
        headers.put("x-authToken", HttpHeadConfig.getX_authToken());
        headers.put("x-hw-appId", HttpHeadConfig.getX_hw_appId());
        Logger.d(TAG, "getHttpHead | x-hw-ua : "+headers.get("x-hw-ua")+" , x-hw-dev-identifier : "+headers.get("x-hw-dev-identifier")
                +" , x-hw-project : "+headers.get("x-hw-project")+" , x-hw-subproject : "+headers.get("x-hw-subproject")+" , x-hw-chnl : "+headers.get("x-hw-chnl"));
        return headers;
    }
    
    /**
     * Returns the orientation shared by every BaseActivity subclass, not one held per screen.
     */
    protected static int getOrientation()
    {
        Logger.d(TAG, "mOrientation = " + mOrientation);
        return mOrientation;
    }
}
