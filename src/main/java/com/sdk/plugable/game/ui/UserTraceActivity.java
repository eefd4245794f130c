/*
 * Lets the user switch a trace mode on and off and copy the device identifier shown on screen. The
 * on/off state is read from SDKSharePreference at creation and written back by the start and stop
 * buttons, together with an expiry time, the X_hw_trace header value and the running state of
 * UserTraceService. The layout is picked by orientation, and on a rotation while in the foreground
 * the matching layout is set again and views and listeners are rebuilt. isBack, set in onPause and
 * onStop and cleared in onResume, suppresses that rebuild while the screen is not in the
 * foreground.
 */
package com.sdk.plugable.game.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.HttpHeadConfig;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.support.PlatformTools;
import com.sdk.plugable.game.service.UserTraceService;

public class UserTraceActivity extends BaseActivity {
    private static final String TAG = "UserTraceActivity";
    private ImageView backIv;
    private ImageView close;
    private Button stop;
    private Button start;
    private Button hide;
    private EditText userId;
    private RelativeLayout stopLinearLayout;
    /**
     * True from onPause or onStop until onResume; while true, configuration changes do not swap
     * the layout.
     */
    private boolean isBack = false;
    /**
     * Mirrors the stored trace flag; initView uses it to show either the start button or the stop
     * area.
     */
    private boolean isTrace = false;
    /**
     * Filled by initData, so initData must run before initView puts it in the text field.
     */
    private String deviceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and the no-title request come before setContentView, which
        // requestWindowFeature requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setContentView(R.layout.activity_improve_experience_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setContentView(R.layout.activity_improve_experience);
        }
        Logger.d(TAG, "onCreate");
        // initData runs first because initView reads isTrace and deviceId.
        initData();
        initView();
        initListener();
    }

    /**
     * 刷新页面
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
        // Rebuilds only when the screen is in the foreground and the orientation differs from
        // mOrientation; setContentView replaces every view, so initView and initListener rerun to
        // rebind the fields and click handlers to the new views.
        if (!isBack){
            if (mOrientation !=newConfig.orientation){
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    super.setContentView(R.layout.activity_improve_experience_land);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    super.setContentView(R.layout.activity_improve_experience);
                }
                initView();
                initListener();
                mOrientation = newConfig.orientation;
            }
        }
    }

    private void initData() {
        getExtras();
        isTrace = SDKSharePreference.getIsTrace(this);
        Logger.d(TAG, "initData isTrace = " + isTrace);
        deviceId = HttpHeadConfig.getX_hw_dev_identifier();
    }
    private void initView(){
        backIv = (ImageView) findViewById(R.id.icon_back);
        close = (ImageView) findViewById(R.id.close);
        start = (Button) findViewById(R.id.start_btn);
        userId = (EditText) findViewById(R.id.tv_ID);
        // Not focusable or clickable, so the identifier cannot be edited, while long press stays
        // enabled for the copy handler.
        userId.setFocusable(false);
        userId.setClickable(false);
        userId.setLongClickable(true);
        userId.setText(deviceId);
        stop = (Button) findViewById(R.id.stop_btn);
        hide = (Button) findViewById(R.id.hide_btn);
        stopLinearLayout = (RelativeLayout) findViewById(R.id.bottom);
        Logger.d(TAG, "initView isTrace = " + isTrace);
        if (isTrace) {
            stopLinearLayout.setVisibility(View.VISIBLE);
            start.setVisibility(View.GONE);
        } else {
            stopLinearLayout.setVisibility(View.GONE);
            start.setVisibility(View.VISIBLE);
        }
    }
    private void initListener() {
        userId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies deviceId to the clipboard and returns false, so the long press is not
                // marked as consumed.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(deviceId);
                PlatformTools.showToast(UserTraceActivity.this, getString(R.string.toast_has_copy));
                return false;
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "back");
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "close");
                finish();
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "start.onClick setIsTrace true");
                // Start stores the flag and an expiry, starts UserTraceService, sets the header
                // value to "1", then swaps the visible controls without reloading the layout.
                SDKSharePreference.setIsTrace(UserTraceActivity.this, true);
                // Expiry is now plus getTraceTime minutes in milliseconds; a trace time of 30
                // gives now + 1,800,000 ms, and the long literals keep the multiplication in long.
                SDKSharePreference.setTraceExpires(UserTraceActivity.this, System.currentTimeMillis() +
                        SDKSharePreference.getTraceTime(UserTraceActivity.this)*60L*1000L);
                Intent intent2 = new Intent();
                intent2.setClass(UserTraceActivity.this, UserTraceService.class);
                startService(intent2);
                HttpHeadConfig.setX_hw_trace("1");
                isTrace = true;
                stopLinearLayout.setVisibility(View.VISIBLE);
                start.setVisibility(View.GONE);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "stop.onClick setIsTrace false");
                // Stop reverses each start step: flag false, expiry 0, header value "0", service
                // stopped, and the start button shown again.
                SDKSharePreference.setIsTrace(UserTraceActivity.this, false);
                SDKSharePreference.setTraceExpires(UserTraceActivity.this,0L);
                HttpHeadConfig.setX_hw_trace("0");
                Intent intent2 = new Intent();
                intent2.setClass(UserTraceActivity.this, UserTraceService.class);
                stopService(intent2);
                isTrace = false;
                stopLinearLayout.setVisibility(View.GONE);
                start.setVisibility(View.VISIBLE);
            }
        });
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "hide");
                // Hide only closes the screen and leaves the trace state and service as they are.
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBack = true;
        Logger.d(TAG, "onStop isBack = " + isBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set in onPause as well, so a rotation right after the screen leaves the foreground is
        // already ignored.
        isBack = true;
        Logger.d(TAG,"onPause isBack = " +isBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBack = false;
        Logger.d(TAG,"onResume isBack = " +isBack);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key goes through normal dispatch; all other key events are returned as
        // unhandled without being dispatched further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen; repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
