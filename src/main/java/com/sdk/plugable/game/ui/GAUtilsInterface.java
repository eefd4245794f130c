/*
 * Declares setup through InitGA or InitReport and reporting of caught exceptions and of category,
 * action and label events.
 */
package com.sdk.plugable.game.ui;

import android.content.Context;

import java.util.Map;

public interface GAUtilsInterface {
    public void InitGA(Context c,String tag);
    public void SubmitCaughtException(Context c,Exception e,Boolean b);
    public void SubmitEvent(String category,String action,String label);
    public void InitReport(Context c,Map<String,Object> map);

}
