/*
 * Shows a confirmation screen for unsubscribing from VIP, with the close, back and confirm
 * controls handled by one onClick. Confirm shows the loading layout and calls unsubscribeVip on
 * the plugin. The GamePluginCallback hides loading and, on the UI thread, maps the status to a
 * toast, finishing the screen for 0 or 2708 and staying open for any other status. Close sets
 * result code 2 before finishing, while the back icon and the back key finish with the default
 * result.
 */
package com.sdk.plugable.game.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.support.PlatformTools;

public class UnSubscribeActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "UnSubscribeActivity";
    private ImageView backIv;
    private ImageView closeIv;
    private Button confirmBtn;
    private TextView titleTv;
    private RelativeLayout loadingLay;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        setContentView(R.layout.activity_unsubscribe);
        
        initView();
        initListener();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the back key is passed on to the default dispatch, which calls onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int action = event.getAction();
        // Acts only on the first down event of back; returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) 
        {
            UnSubscribeActivity.this.finish();
            return true;
        }
        return false;
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation.
        Logger.d(TAG, "newConfig orientation = "+newConfig.orientation);
    }
    
    private void initListener(){
        closeIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }
    
    private void initView(){
        backIv = (ImageView) findViewById(R.id.back_iv);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.tv_unsubscribe_title);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        confirmBtn = (Button) findViewById(R.id.btn);
        confirmBtn.setText(R.string.confirm_btn);
        loadingLay = (RelativeLayout) findViewById(R.id.loading_layout);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.close_iv)
        {
            // Result code 2 lets the caller tell the close icon apart from back, which leaves the
            // default result.
            setResult(2);
            finish();
        }
        else if (id == R.id.back_iv)
        {
            finish();
        }
        else if (id == R.id.btn)
        {
            // The loading layout stays visible until the callback's onResult hides it.
            showLoadingView();
            
            GamePluginImpl.onSuccess().unsubscribeVip(this, new GamePluginCallback<Integer>()
            {
                @Override
                public void onResult(int status, Integer result)
                {
                    hideLoadingView();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                            // 0 and 2708 close the screen, each with its own toast; any other
                            // status shows the failure toast and leaves the screen open for
                            // another try.
                            if (status == 0)
                            {
                                PlatformTools.showToast(UnSubscribeActivity.this,
                                        getResources().getString(R.string.toast_unsub_vip_success));
                                finish();
                            }
                            else if(status == 2708)
                            {
                                PlatformTools.showToast(UnSubscribeActivity.this,
                                        getResources().getString(R.string.toast_unsub_vip_repeat));
                                finish();
                            }
                            else
                            {
                                PlatformTools.showToast(UnSubscribeActivity.this,
                                        getResources().getString(R.string.toast_unsub_vip_failed));
                            }
                        }
                    });
                }
            });
        }
    }
    
    private void showLoadingView()
    {
        loadingLay.setVisibility(View.VISIBLE);
    }
    
    private void hideLoadingView()
    {
        // Posted to the UI thread so it can be called directly from the plugin callback.
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                loadingLay.setVisibility(View.GONE);
            }
        });
    }
    
}
