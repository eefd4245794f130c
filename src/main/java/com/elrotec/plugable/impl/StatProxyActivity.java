/*
 * Short-lived activity that reports a Umeng page start in onResume and then finishes itself at
 * once; the finish leads to onPause, which reports the matching Umeng page stop. Both calls use
 * the facade cached in StatLogic and pass this activity as the context with a null config.
 */
package com.elrotec.plugable.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.elrotec.plugable.api.ProviderId;
import com.elrotec.plugable.constant.ApiType;
import com.huawei.odin_plugin.R;

public class StatProxyActivity extends Activity {
    private static final String TAG = "StatProxyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
    @Override
    protected void onResume() {
        Log.d(TAG,"onResume()");
        StatLogic.getfacadeSdk(StatLogic.getmContext()).invokeAPI(ApiType.START_PAGE, ProviderId.UMENG, this, null);
        super.onResume();
        // finish is called after super.onResume, so the activity closes right after the page start
        // is reported.
        finish();
    }
    @Override
    protected void onPause() {
        Log.d(TAG,"onPause()");
        StatLogic.getfacadeSdk(StatLogic.getmContext()).invokeAPI(ApiType.STOP_PAGE, ProviderId.UMENG, this, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy()");

    }
}
