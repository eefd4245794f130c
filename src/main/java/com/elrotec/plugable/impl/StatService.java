/*
 * Creates a new StatLogic on each create call and initializes it with the given type and config.
 * When the config has an app_key, it stores that logic in DataHandler's static map under the key
 * so getStatLogic can return the same instance later.
 */
package com.elrotec.plugable.impl;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.IServiceStat;
import com.elrotec.plugable.api.IstatLogic;
import com.elrotec.plugable.api.ParamKey;
import com.elrotec.plugable.constant.DataHandler;

import java.util.HashMap;
import java.util.Map;

public class StatService implements IServiceStat {

    private static final String TAG = "StatService";
    @Override
    public String create(Context context, String type, Map<String, String> config) {
        Logger.i(TAG,"create in");
        // Puts back an empty map if a caller has set the shared map to null through setmLogicList.
        if(DataHandler.getmLogicList() == null){
            DataHandler.setmLogicList(new HashMap<String, IstatLogic>());
        }
        // Without an app_key, the logic is still initialized, which sets the shared provider
        // flags, but it is not registered and "" is returned.
        String key = "";
        IstatLogic istatogic = new StatLogic();
        istatogic.init(context,type,config);
        if(config != null && config.containsKey(ParamKey.EdataKey.APP_KEY)) {
            // A second create with the same app_key replaces the earlier entry.
            key = config.get(ParamKey.EdataKey.APP_KEY);
            // getStatLogic finds the logic under this key.
            DataHandler.getmLogicList().put(key, istatogic);
        }else {
            Logger.i(TAG,"create out");
            return key;
        }
        return key;
    }

    @Override
    public IstatLogic getStatLogic(String appKey) {
        Logger.i(TAG,"getStatLogic in");
        // A new StatLogic that has never run init is returned for an empty or unknown key. It
        // still follows the static open flags set by the last init of any instance.
        IstatLogic statLogic = new StatLogic();
        if(StringUtil.isEmpty(appKey)) {
            Logger.w(TAG,"getStatLogic statKey is null");
            return statLogic;
        }
        Map<String, IstatLogic> rawList = DataHandler.getmLogicList();
        if(rawList!=null && rawList.size()>0){
            if(rawList.containsKey(appKey)) {
                statLogic = rawList.get(appKey);
            }
        }
        Logger.i(TAG,"getStatLogic out");
        return statLogic;
    }

}
