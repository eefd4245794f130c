/*
 * Shows the signed-in account's settings screen: the stored phone number, a circular portrait, and
 * entries for editing the profile, changing the password, unsubscribing and logging out. onCreate
 * builds the views, wires click handling, asks GamePluginImpl for the profile and puts up a
 * loading overlay that keeps the entries disabled until the profile request fails or the portrait
 * download ends. Profile data from both the profile callback and the edit-profile callback is
 * merged into mProfile, which supplies the extras passed to child screens. Child screens are
 * started with INTENT_REQUEST_CODE, and a CLOSE_CODE result closes this screen too.
 */
package com.sdk.plugable.game.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.game.callback.GamePluginCallback;
import com.elrotec.plugable.api.game.callback.MiscCallbackListener;
import com.elrotec.plugable.api.game.model.UserProfile;
import com.sdk.plugable.ability.download.DownLoadListener;
import com.sdk.plugable.ability.download.DownLoadManager;
import com.sdk.plugable.ability.download.DownLoadTask;
import com.sdk.plugable.ability.storage.SDKSharePreference;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.model.UserProfileField;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.ImageUtils;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code a child screen returns to make onActivityResult finish this screen as well.
     */
    public static final int CLOSE_CODE = 2;
    /**
     * Request code used for every child screen started here; onActivityResult only reacts when it
     * matches.
     */
    public static final int INTENT_REQUEST_CODE = 1;
    private static final String TAG = "UserCenterActivity";

    // 登录后图片保存路径
    public static final String HEADER_PIC_PATH = Environment.getExternalStorageDirectory() + "/GameSDK/header_down.png";

    /**
     * Static, so a listener registered before the screen opens is still seen by the logout handler
     * in onClick; it stays set until replaced and is shared by all instances.
     */
    private static MiscCallbackListener.OnSessionInvalidListener mListener;
    private ImageView backIv;
    private ImageView closeIv;
    private ImageView headerIv;
    // 账号
    private TextView accountTv;
    // 修改密码布局
    private RelativeLayout changePwdLay;
    // 注销账号线
    private View line;
    // 注销账号布局
    private RelativeLayout unsubscribeLay;
    // 退出登录按钮
    private Button quitBtn;
    private RelativeLayout loadingLay;
    private TextView titleTv;
    /**
     * Merged profile; it is null until the first profile or edit callback arrives, so onClick
     * checks it before reading fields.
     */
    private UserProfile mProfile;

    /**
     * Can be called while no instance exists, since it only stores the listener in the static
     * field.
     */
    public static void setOnSessionInvalidListener(MiscCallbackListener.OnSessionInvalidListener listener) {
        Logger.d(TAG, "setOnSessionInvalidListener listener=" + listener);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        super.setContentView(R.layout.activity_user_profile);
        // initView must run before initListener and showLoadingView, which use the views it looks
        // up; the overlay shown last stays until hideLoadingView runs from the profile or download
        // callbacks.
        initView();
        initListener();
        initData();
        showLoadingView();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.back_iv);
        backIv.setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.title_account_settings);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        headerIv = (ImageView) findViewById(R.id.header_iv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        // The account line shows the phone number stored in SDKSharePreference, not a value from
        // the profile request.
        accountTv.setText(SDKSharePreference.getPhoneNumber(this));
        changePwdLay = (RelativeLayout) findViewById(R.id.change_pwd_layout);
        line = findViewById(R.id.line_center);
        unsubscribeLay = (RelativeLayout) findViewById(R.id.unsubscribe_layout);
        quitBtn = (Button) findViewById(R.id.btn);
        quitBtn.setText(R.string.quit_btn);
        loadingLay = (RelativeLayout) findViewById(R.id.loading_layout);
        // The unsubscribe entry starts hidden and only appears once the profile reports a
        // vipStatus other than 1.
        hideUnsubLayout();
    }

    private void initListener() {
        closeIv.setOnClickListener(this);
        headerIv.setOnClickListener(this);
        changePwdLay.setOnClickListener(this);
        unsubscribeLay.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        unsubscribeLay.setOnClickListener(this);
    }

    private void initData() {
        Logger.d(TAG, "initData | getProfile");
        GamePluginImpl.getInstance().getProfile(this, new GamePluginCallback<Bundle>() {
            @Override
            public void onResult(int returnCode, Bundle data) {
                // Merge rule: on the first result all five fields are copied; later results
                // replace nickName but replace portrait only when the new one is non-empty, so a
                // local path set by the download or edit screen survives. The merge happens
                // whenever data is present, even with a non-zero returnCode.
                if (data != null) {
                    if (mProfile == null) {
                        mProfile = new UserProfile();
                        mProfile.accountName = data.getString(UserProfileField.accountName.name());
                        mProfile.nickName = data.getString(UserProfileField.nickName.name());
                        mProfile.portrait = data.getString(UserProfileField.portrait.name());
                        mProfile.uid = data.getString(UserProfileField.uid.name());
                        mProfile.vipStatus = data.getInt(UserProfileField.vipStatus.name());
                    } else {
                        mProfile.nickName = data.getString(UserProfileField.nickName.name());
                        if (!StringUtil.isEmpty(data.getString(UserProfileField.portrait.name()))) {
                            mProfile.portrait = data.getString(UserProfileField.portrait.name());
                        }
                    }
                }

                // On success, vipStatus picks the unsubscribe entry's visibility (for example 0
                // shows it and 1 hides it), then the portrait URL is downloaded and the overlay
                // waits for that download; on failure or missing data the overlay is removed at
                // once.
                if (returnCode == 0 && data != null) {
                    Logger.d(TAG, "initData | getProfile url=" + data.getString(UserProfileField.portrait.name())
                            + ", isVip=" + data.getInt(UserProfileField.vipStatus.name()));
                    if (data.getInt(UserProfileField.vipStatus.name()) != 1) {
                        showUnsubLayout();
                    } else {
                        hideUnsubLayout();
                    }
                    downloadPic(data.getString(UserProfileField.portrait.name()));
                } else {
                    hideLoadingView();
                }
            }
        });
    }


    /**
     * Queues a download of urlStr into HEADER_PIC_PATH on DownLoadManager; onFinish and onError
     * both remove the loading overlay, so the screen is unlocked whichever way the download ends.
     */
    private void downloadPic(String urlStr) {
        DownLoadTask downloadTask = new DownLoadTask(
                urlStr,
                new DownLoadListener() {
                    @Override
                    public void onStart() {
                        Logger.d(TAG, "down  onStart ");
                    }

                    @Override
                    public void onProgress(Object taskId, int percent) {
                        Logger.d(TAG, "down  onProgress percent = " + percent);
                    }

                    @Override
                    public void onPause(Object taskId, int pauseCode, int completedSize) {

                    }

                    @Override
                    public void onFinish(Object taskId, byte[] respData, int retCode) {
                        // After a finished download mProfile.portrait points at the local file,
                        // which is what the edit screen later receives as its "header" extra.
                        mProfile.portrait = HEADER_PIC_PATH;
                        hideLoadingView();
                        Logger.d(TAG, "down  onFinish ");
                        // Decoding and circle cropping run on the callback's thread; only
                        // setImageBitmap is posted to the UI thread.
                        final Bitmap bmp = ImageUtils.toCircle(BitmapFactory.decodeFile(HEADER_PIC_PATH));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                headerIv.setImageBitmap(bmp);
                            }
                        });

                    }

                    @Override
                    public void onError(Object taskId, int errCode, String msg) {
                        Logger.d(TAG, "down  onError code = " + errCode + " message " + msg);
                        hideLoadingView();
                    }
                },
                null,
                HEADER_PIC_PATH,
                0,
                null
        );

        DownLoadManager.getinstance().addTask(downloadTask);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key goes through normal dispatch; every other key event is reported as
        // unhandled without being dispatched further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press (repeat count 0) closes the screen; repeats from a held key are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_iv) {
            DataReportUtils.submitButtonEvent("enterUserSetting_btn_close");
            finish();
        } else if (v.getId() == R.id.header_iv) {
            Logger.d(TAG, "onClick | headerIv");
            Intent intent = new Intent();
            intent.setClass(this, EditProfileActivity.class);
            if (mProfile != null) {
                intent.putExtra("header", mProfile.portrait);
                intent.putExtra("nick", mProfile.nickName);
            }
            EditProfileActivity.setEditProfileListener(new GamePluginCallback<UserProfile>() {
                @Override
                public void onResult(int returnCode, final UserProfile data) {
                    Logger.d(TAG, "setEditProfileListener | callback");
                    // Same merge rule as the profile callback: a missing profile is taken whole
                    // from data, otherwise nickName is replaced and portrait only when non-empty.
                    if (mProfile == null) {
                        mProfile = data;
                    } else {
                        mProfile.nickName = data.nickName;
                        if (!StringUtil.isEmpty(data.portrait)) {
                            mProfile.portrait = data.portrait;
                        }
                    }
                    // Only on returnCode 0 is data.portrait decoded as a file path and shown
                    // circular; a failed decode leaves the current image.
                    if (returnCode == 0) {
                        Logger.d(TAG, "setEditProfileListener | callback, portrait=" + data.portrait);
                        if (!StringUtil.isEmpty(data.portrait)) {
                            final Bitmap bmp = BitmapFactory.decodeFile(data.portrait);
                            if (bmp != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerIv.setImageBitmap(ImageUtils.toCircle(bmp));
                                    }
                                });
                            }
                        }
                    }
                }
            });
            startActivityForResult(intent, INTENT_REQUEST_CODE);
        } else if (v.getId() == R.id.change_pwd_layout) {
            Logger.d(TAG, "onClick | change pwd");
            DataReportUtils.submitButtonEvent("enterUserSetting_btn_changepwd");
            Intent intent = new Intent();
            intent.setClass(this, ChangePwdActivity.class);
            startActivityForResult(intent, INTENT_REQUEST_CODE);
        } else if (v.getId() == R.id.unsubscribe_layout) {
            Logger.d(TAG, "onClick | unsubscribe");
            Intent intent = new Intent();
            intent.setClass(this, UnSubscribeActivity.class);
            // The unsubscribe screen receives the nickname only when a profile has been loaded.
            if (mProfile != null) {
                intent.putExtra("nick", mProfile.nickName);
            }
            startActivityForResult(intent, INTENT_REQUEST_CODE);
        } else if (v.getId() == R.id.btn) {
            DataReportUtils.submitButtonEvent("enterUserSetting_btn_quit");
            // logout2 runs before the listener is told the session is invalid; the screen then
            // closes whether or not a listener is set.
            GamePluginImpl.getInstance().logout2(1, this);
            Logger.d(TAG, "onClick quitBtn | mListener=" + mListener);
            if (mListener != null) {
                mListener.onSessionInvalid();
            }
            finish();
        }
    }

    /**
     * Posted to the UI thread because it is reached from the profile callback as well as from
     * initView.
     */
    private void hideUnsubLayout() {
        Logger.d(TAG, "hideUnsubLayout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                line.setVisibility(View.GONE);
                unsubscribeLay.setVisibility(View.GONE);
            }
        });
    }

    private void showUnsubLayout() {
        Logger.d(TAG, "showUnsubLayout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                line.setVisibility(View.VISIBLE);
                unsubscribeLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Changes views directly, so it must be called on the UI thread; it disables the entries that
     * open other screens while close and logout stay usable.
     */
    private void showLoadingView() {
        loadingLay.setVisibility(View.VISIBLE);
        headerIv.setEnabled(false);
        changePwdLay.setEnabled(false);
        unsubscribeLay.setEnabled(false);
    }

    /**
     * Posted to the UI thread since it is called from the profile and download callbacks.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLay.setVisibility(View.GONE);
                headerIv.setEnabled(true);
                changePwdLay.setEnabled(true);
                unsubscribeLay.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.d(TAG, "onActivityResult | requestCode=" + requestCode + ", resultCode=" + resultCode);
        // A child screen finishing with CLOSE_CODE closes this screen too; other results, such as
        // RESULT_OK (-1) or RESULT_CANCELED (0), keep it open.
        if (requestCode == INTENT_REQUEST_CODE && resultCode == CLOSE_CODE) {
            finish();
        }
    }
}
