/*
 * Static map from app key to IstatLogic that StatService.create fills and getStatLogic reads. The
 * setter replaces the whole map.
 */
package com.elrotec.plugable.constant;

import com.elrotec.plugable.api.IstatLogic;

import java.util.HashMap;
import java.util.Map;

public class DataHandler {
    private static Map<String, IstatLogic> mLogicList = new HashMap<String, IstatLogic>();

    public static Map<String, IstatLogic> getmLogicList() {
        return mLogicList;
    }

    public static void setmLogicList(Map<String, IstatLogic> mLogicList) {
        DataHandler.mLogicList = mLogicList;
    }
}
