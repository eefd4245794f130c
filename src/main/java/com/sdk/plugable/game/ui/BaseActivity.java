/*
 * Base for the plugin screens: it records the current orientation in a static field that the
 * subclasses read, locks a landscape screen to the side it is held on, and switches to a full
 * screen without a title bar.
 */
package com.sdk.plugable.game.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.elrotec.framework.foundation.BasePluginActivity;
import com.elrotec.framework.plugable.Logger;

/**
 *  Activity的基类
 *
 */
public class BaseActivity extends BasePluginActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Static and package-private, so the latest value written by any of these screens, in onCreate
     * or a subclass's onConfigurationChanged, is seen by all the others.
     */
    static int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrientation = getResources().getConfiguration().orientation;
        
        Logger.d(TAG,"mOrientation = "+mOrientation);
        // 当前为横屏view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.d(TAG,"onCreate landscape");
            Display disp = getWindowManager().getDefaultDisplay();
            float rotation = disp.getRotation();
            Logger.d(TAG,"onCreate rotation:"+rotation);
            // Rotation 90 locks to normal landscape and 270 to reverse landscape; rotations 0 and
            // 180 leave the requested orientation unchanged.
            if(rotation == Surface.ROTATION_90){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else if(rotation == Surface.ROTATION_270){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            
        }

        // The window feature must be requested before content is set; subclasses call
        // setContentView only after super.onCreate, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
       WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
    }
}
