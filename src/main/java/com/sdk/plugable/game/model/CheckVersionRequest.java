/*
 * Builds a version-check request as XML from a list of AppVersionInfo entries through getName. It
 * returns null when the list is null or empty. Otherwise it writes one app element per entry.
 */
package com.sdk.plugable.game.model;

import com.sdk.plugable.game.web.ValueProvider;

import java.util.Vector;

/**
 * 应用版本检测 
 */
public class CheckVersionRequest implements ValueProvider {
    /**
     * Raw Vector; every element must be an AppVersionInfo, or the cast in getName throws
     * ClassCastException.
     */
    public Vector apps = new Vector();

    @Override
    public String getName() {
        if(apps == null || apps.size() == 0){
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<checkVersioneReq>");
        for(int i=0; i<apps.size(); i++){
            AppVersionInfo appInfo = (AppVersionInfo)apps.elementAt(i);
            sb.append("<app>");
            sb.append("<appID>").append( appInfo.appId).append("</appID>");
            // packageName is written only when it is non-null and non-empty, while appID and
            // versionCode are always written, even as the text null.
            if(appInfo.packageName != null && !"".equals(appInfo.packageName)){
                sb.append("<packageName>").append(appInfo.packageName).append("</packageName>");
            }
            sb.append("<versionCode>").append(appInfo.versionCode).append("</versionCode>");
            sb.append("</app>");
        }
        sb.append("</checkVersioneReq>");
        return sb.toString();
    }
}
