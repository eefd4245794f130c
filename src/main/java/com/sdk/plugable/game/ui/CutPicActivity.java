/*
 * Lets the user crop a picture whose file path arrives in the "pic" intent extra. onCreate sets
 * the layout, then initView decodes that file into the CropImageView, then initListener wires the
 * back icon and next button. Pressing next saves the cropped bitmap to one fixed external-storage
 * file and returns its path as "header_cut" with result code 3. Back, by icon or key, finishes
 * without setting a result here.
 */
package com.sdk.plugable.game.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.support.ImageUtils;

public class CutPicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CurPicActivity";
    private ImageView backIv;
    private ImageView closeIv;
    private TextView titleTv;
    private CropImageView cropImageView;
    private Button nextBtn;
    private String picPath;

    /**
     * Every crop is written to this same path, so each save replaces the previous header image.
     */
    private static final String HEADER_PIC_PATH = Environment
            .getExternalStorageDirectory() + "/GameSDK/header_cut.png";

    /**
     * Only the back key is passed on to super, which calls onKeyDown; other key events are not
     * dispatched to views or key callbacks from this activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    private void initListener() {
        this.backIv.setOnClickListener(this);
        this.nextBtn.setOnClickListener(this);
    }

    private void initView() {
        this.backIv = ((ImageView) findViewById(R.id.back_iv));
        this.titleTv = ((TextView) findViewById(R.id.title));
        this.titleTv.setText(R.string.title_cut_pic);
        this.closeIv = ((ImageView) findViewById(R.id.close_iv));
        this.closeIv.setVisibility(View.GONE);
        this.nextBtn = ((Button) findViewById(R.id.next_btn));
        this.nextBtn.setVisibility(View.VISIBLE);

        // If the "pic" extra is absent or not a decodable image, decodeFile yields null and the
        // check below ends the activity.
        Intent intent = getIntent();
        this.picPath = intent.getStringExtra("pic");

        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        // Without this exit, bitmap.getWidth() below would throw on a missing or unreadable
        // picture.
        if (bitmap == null) {
            Logger.d(TAG, "picture could not be decoded");
            finish();
            return;
        }
        cropImageView.setDrawable(new BitmapDrawable(bitmap),
                bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.next_btn) {
            Bitmap bitmap = cropImageView.getCropImage();
            ImageUtils.saveBitmap(HEADER_PIC_PATH, bitmap);
            // The launching intent is reused as the result, so its original extras, such as "pic",
            // travel back with "header_cut".
            Intent intent = getIntent();
            intent.putExtra("header_cut", HEADER_PIC_PATH);
            setResult(3, intent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Logger.d(TAG, "newConfig orientation = " + config.orientation);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.d(TAG, "onCreate");
        super.setContentView(R.layout.activity_cut_pic);
        initView();
        // Listeners are attached after initView, which finds backIv and nextBtn before any early
        // finish, so these fields are set even when decoding fails.
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        int actionCode = event.getAction();

        // Only the first ACTION_DOWN of a back press finishes; repeats from holding the key and
        // the ACTION_UP event return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (actionCode == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            finish();
            result = true;
        }
        return result;
    }
}
