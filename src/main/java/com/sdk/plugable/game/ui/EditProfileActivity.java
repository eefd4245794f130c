/*
 * Lets the user change their nickname and portrait and submits both through
 * GamePluginImpl.updateProfile. Tapping the portrait opens a content picker. The chosen image's
 * path is looked up in the media store and sent to CutPicActivity, whose cropped file path becomes
 * headerPicPath and the circular portrait shown. Save checks the nickname, disables input behind a
 * loading view, and on result 0 passes the profile to the static editProfileListener and closes.
 * The starting portrait path and nickname come from the extras "header" and "nick".
 */
package com.sdk.plugable.game.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.elrotec.plugable.api.game.model.UserProfile;
import com.sdk.plugable.game.GamePluginImpl;
import com.sdk.plugable.game.support.ImageUtils;
import com.sdk.plugable.game.support.PlatformTools;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditProfileActivity";

    /**
     * onActivityResult applies a crop result only when it carries this result code for
     * CUT_PICTURE_REQUEST_CODE.
     */
    public static final int CUT_PICTURE_RESULT_CODE = 3;

    private static final int CUT_PICTURE_REQUEST_CODE = 2;

    private static final int CHOOSE_PICTURE_REQUEST = 1;

    private RelativeLayout loadingLay;

    private ImageView backIv;

    private TextView titleTv;

    private ImageView closeIv;

    private ImageView headerIv;

    private TextView accountTv;

    private RelativeLayout editNickNameLay;

    private EditText nickEt;

    private ImageView clearIv;

    private Button saveBtn;

    /**
     * Empty until a crop returns, so saving without picking an image sends an empty portrait.
     */
    private String headerPicPath = "";

    /**
     * Static, so the caller can set it before launch. It receives the saved profile, with code 0,
     * only when the update succeeds.
     */
    private static GamePluginCallback<UserProfile> editProfileListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        super.setContentView(R.layout.activity_user_profile);
        initView();
        initListener();
        initData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is dispatched, which lets onKeyDown finish the screen. Other keys are
        // reported as unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picker result is matched by request code alone. A crop result is matched first by
        // result code and then by request code.
        if (requestCode == CHOOSE_PICTURE_REQUEST) {
            Logger.d(TAG, "onActivityResult | choose pic");

            // 取消选择时没有返回数据
            if (data == null || data.getData() == null) {
                return;
            }

            ContentResolver resolver = getContentResolver();
            Uri originalUri = data.getData();
            Logger.i(TAG, "selectedImage Uri=" + originalUri);
            // The picked URI is turned into a file path through the media store DATA column. If no
            // cursor comes back, or the column is absent, the pick is dropped without notice.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = resolver.query(originalUri, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            String imagePath;
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                if (columnIndex < 0) {
                    return;
                }
                imagePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }

            Logger.d(TAG, "onActivityResult | startActivity ProxyCutPicActivity");

            Intent cutIntent = new Intent();
            cutIntent.setClass(EditProfileActivity.this, CutPicActivity.class);
            // CutPicActivity receives the source path under the extra "pic".
            cutIntent.putExtra("pic", imagePath);
            startActivityForResult(cutIntent, CUT_PICTURE_REQUEST_CODE);

        }
        else if (resultCode == CUT_PICTURE_RESULT_CODE) {
            if (requestCode == CUT_PICTURE_REQUEST_CODE) {
                // The path is stored before decoding, so a file that fails to decode is still sent
                // as the portrait on save.
                headerPicPath = data.getStringExtra("header_cut");
                Bitmap bm = BitmapFactory.decodeFile(headerPicPath);
                if (bm != null) {
                    headerIv.setImageBitmap(ImageUtils.toCircle(bm));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int processcode = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && processcode == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                finish();
                return true;
            }
        }
        return false;
    }

    private void initData() {

        // Both extras are optional. An empty or undecodable portrait path leaves the layout's
        // default image in place.
        Bundle data = getExtras();
        String headerPath = data.getString("header");
        String nickName = data.getString("nick");
        Logger.d(TAG, "initData | headerPath=" + headerPath);
        if (!StringUtil.isEmpty(headerPath)) {
            Bitmap bm = BitmapFactory.decodeFile(headerPath);
            if (bm != null) {
                headerIv.setImageBitmap(ImageUtils.toCircle(bm));
            }
        }

        if (!StringUtil.isEmpty(nickName)) {
            nickEt.setText(nickName);
        }
    }

    private void initListener() {
        backIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        headerIv.setOnClickListener(this);
        editNickNameLay.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        nickEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d(TAG, "nickEt | afterTextChanged");
                // The clear button is shown only while the nickname field has text.
                if (!StringUtil.isEmpty(s.toString())) {
                    clearIv.setVisibility(View.VISIBLE);
                }
                else {
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);

        titleTv = findViewById(R.id.title);
        titleTv.setText(R.string.title_edit_profile);

        closeIv = findViewById(R.id.close_iv);
        headerIv = findViewById(R.id.header_iv);
        accountTv = findViewById(R.id.account_tv);
        accountTv.setVisibility(View.GONE);

        // The shared layout also holds account, password and unsubscribe rows. This screen hides
        // them and shows only the nickname row.
        findViewById(R.id.change_pwd_layout).setVisibility(View.GONE);
        findViewById(R.id.line_center).setVisibility(View.GONE);
        findViewById(R.id.unsubscribe_layout).setVisibility(View.GONE);

        editNickNameLay = findViewById(R.id.change_nick_layout);
        editNickNameLay.setVisibility(View.VISIBLE);
        nickEt = findViewById(R.id.ed_nick_name);
        clearIv = findViewById(R.id.ed_clear_iv);

        saveBtn = findViewById(R.id.btn);
        saveBtn.setText(R.string.save_btn);

        loadingLay = findViewById(R.id.loading_layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();

        }
        else if (v.getId() == R.id.close_iv) {
            // Close finishes with result code 2. Back and the back arrow finish with the default
            // canceled result.
            setResult(2);
            finish();

        }
        else if (v.getId() == R.id.header_iv) {

            // 选择图片的地址
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
            startActivityForResult(getAlbum, CHOOSE_PICTURE_REQUEST);

        }
        else if (v.getId() == R.id.ed_clear_iv) {
            nickEt.setText("");

        }
        else if (v.getId() == R.id.btn) {

            // An empty nickname blocks the save with a toast. An empty portrait is allowed.
            if (StringUtil.isEmpty(nickEt.getText().toString())) {
                PlatformTools
                    .showToast(this, getResources().getString(R.string.toast_modify_user_not_nickname));
                return;
            }

            // Input stays disabled until the update result has been handled on the UI thread.
            showLoadingView();

            final UserProfile profile = new UserProfile();
            profile.nickName = nickEt.getText().toString();
            profile.portrait = headerPicPath;

            Logger.d(TAG, "nickName=" + profile.nickName);
            Logger.d(TAG, "portrait=" + profile.portrait);

            // 调用更新个人信息接口
            GamePluginImpl.getInstance()
                .updateProfile(EditProfileActivity.this,
                    profile,
                    new GamePluginCallback<Integer>() {
                        @Override
                        public void onResult(final int resultCode, final Integer data) {
                            Logger.d(TAG, "onClick | updateProfile resultCode=" + resultCode);
                            // The result is moved to the UI thread before any view is touched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    hideLoadingView();
                                    // Code 0 reports success to the listener, shows a toast and
                                    // closes. Code -7 only re-enables input, with no toast. Any
                                    // other code shows the failure toast and keeps the screen
                                    // open.
                                    switch (resultCode) {
                                        case 0:
                                            if (null != editProfileListener) {
                                                editProfileListener.onResult(0, profile);
                                            }

                                            PlatformTools.showToast(EditProfileActivity.this, getResources()
                                                .getString(R.string.toast_modify_user_success));

                                            finish();
                                            break;
                                        case -7:
                                            break;
                                        default:
                                            PlatformTools.showToast(EditProfileActivity.this, getResources()
                                                .getString(R.string.toast_modify_user_failed));

                                            break;
                                    }

                                }
                            });
                        }
                    });

        }
    }

    /**
     * The portrait, field, clear button and save button are disabled together, so a second save
     * cannot start while one is pending.
     */
    private void showLoadingView() {
        loadingLay.setVisibility(View.VISIBLE);
        headerIv.setEnabled(false);
        nickEt.setEnabled(false);
        clearIv.setEnabled(false);
        saveBtn.setEnabled(false);
    }

    private void hideLoadingView() {
        loadingLay.setVisibility(View.GONE);
        headerIv.setEnabled(true);
        nickEt.setEnabled(true);
        clearIv.setEnabled(true);
        saveBtn.setEnabled(true);
    }

    /**
     * Must be set before a save succeeds for the caller to receive the updated profile. A null
     * listener is allowed.
     */
    public static void setEditProfileListener(GamePluginCallback<UserProfile> listener) {
        Logger.d(TAG, "setEditProfileListener | listener=" + listener);
        editProfileListener = listener;
    }

}
