/*
 * Lets the user change the password by entering the current and the new one. onCreate sets the
 * layout, then binds the views and click handlers; the confirm button checks that both fields are
 * filled, shows a loading overlay and calls GamePluginImpl's modifyPassword. The result is handled
 * on the UI thread, where the overlay is hidden and a toast is shown or the screen closed by
 * result code. The close icon sets result code 2 before finishing, unlike the back icon and the
 * back key, so the calling screen can tell them apart.
 */
package com.sdk.plugable.game.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.PlatformTools;

/**
 * 修改密码界面
 * 
 * 
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangePwdActivity";

    private ImageView backIv;
    private ImageView closeIv;

    private TextView titleTv;
    private EditText currentPwdEd;
    private EditText newPwdEd;
    private Button confirmBtn;

    private RelativeLayout loadingLay;

    // 防止捕获的鼠标事件向下传递而引起莫名的错误；只有返回键交由onKeyDown处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key reaches the normal dispatch path; every other key returns false and is
        // never delivered to the views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    private void hideLoadingView() {
        loadingLay.setVisibility(View.GONE);
    }

    private void initListener() {
        backIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);

        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.title_change_pwd);

        closeIv = (ImageView) findViewById(R.id.close_iv);

        currentPwdEd = (EditText) findViewById(R.id.current_pwd);
        newPwdEd = (EditText) findViewById(R.id.new_pwd);

        confirmBtn = (Button) findViewById(R.id.btn);
        confirmBtn.setText(R.string.confirm_btn);

        loadingLay = (RelativeLayout) findViewById(R.id.loading_layout);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        }
        else if (id == R.id.close_iv) {
            // Result 2 marks a close, so the caller can close its own screen as well; back
            // finishes without setting a result.
            setResult(2);
            finish();
        }
        else if (id == R.id.btn) {
            DataReportUtils.submitButtonEvent("enterUserSetting_btn_modifypwd");
            String currentPwd = currentPwdEd.getText().toString();
            String newPwd = newPwdEd.getText().toString();
            // Both fields must be non-empty; otherwise a toast is shown and no request is sent.
            if (StringUtil.isEmpty(currentPwd) || StringUtil.isEmpty(newPwd)) {
                PlatformTools.showToast(this, getResources().getString(R.string.toast_pwd_can_not_empty));
                return;
            }

            // The overlay stays until the result runnable hides it, whatever the result code.
            showLoadingView();
            // Note the order: the new password comes before the current one.
            GamePluginImpl.getInstance().modifyPassword(this, newPwd, currentPwd, new GamePluginCallback<Integer>()
            {
                @Override
                public void onResult(final int resultCode, Integer resultData)
                {
                    Logger.d(TAG, "onClick | modifyPassword resultCode="+resultCode);
                    // The callback may arrive off the main thread, so view and toast work is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            hideLoadingView();
                            // 0 shows success and closes; -7 shows nothing and keeps the screen;
                            // any other code shows the failure toast and keeps the screen, so the
                            // user can edit and retry.
                            if(resultCode == 0)
                            {
                                PlatformTools.showToast(ChangePwdActivity.this, getResources().getString(R.string.toast_change_pwd_success));
                                finish();
                            }
                            else if(resultCode != -7)
                            {
                                PlatformTools.showToast(ChangePwdActivity.this, getResources().getString(R.string.toast_change_pwd_failed));
                            }                            
                        }
                        
                    });
                }
            });
            
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the layout is not changed when the screen rotates.
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

        // The layout must be set before initView, because findViewById searches it.
        setContentView(R.layout.activity_change_pwd);

        initView();

        initListener();
    }

    // 去重写物理返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            // Only the first back press closes the screen; repeated presses return false and are
            // not handled here.
            if (event.getRepeatCount() == 0) {
                // 结束当前界面
                finish();
                flag = true;
            }
        }
        return flag;
    }

    private void showLoadingView() {
        loadingLay.setVisibility(View.VISIBLE);
    }
}
