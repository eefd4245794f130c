package com.sdk.plugable.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.sdk.plugable.game.payment.permission.StateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Each screen opened as the program opens it, with the built resources; its own buttons. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void cutPicCropsASquareThatACornerDragGrowsAndHandsItBack() throws Exception {
        File pic = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(app, CutPicActivity.class).putExtra("pic", pic.getPath());
        CutPicActivity activity = Robolectric.buildActivity(CutPicActivity.class, start).setup().get();
        assertEquals(app.getString(R.string.title_cut_pic), ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.close_iv).getVisibility());

        CropImageView crop = activity.findViewById(R.id.crop_image);
        Bitmap first = crop.getCropImage();
        assertEquals(first.getWidth(), first.getHeight());
        assertEquals(100, first.getHeight(), 1);
        // The frame's bottom right corner, dragged past the picture, stops at its bottom edge:
        // the frame then reaches from its top (at 25 of 150 picture rows) down to row 150.
        float scale = Math.min(crop.getWidth() / 300f, crop.getHeight() / 150f);
        float half = Math.round(150 * scale) * 2 / 3 / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, crop.getWidth() / 2f + half, crop.getHeight() / 2f + half);
        touch(crop, MotionEvent.ACTION_MOVE, crop.getWidth(), crop.getHeight());
        touch(crop, MotionEvent.ACTION_UP, crop.getWidth(), crop.getHeight());
        assertEquals(125, crop.getCropImage().getHeight(), 1);

        activity.findViewById(R.id.next_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(3, shadow.getResultCode());
        String saved = shadow.getResultIntent().getStringExtra("header_cut");
        assertEquals(125, BitmapFactory.decodeFile(saved).getWidth(), 1);
    }

    @Test
    public void emptyActivityAsksForPermissionsAndReportsTheAnswer() {
        final StringBuilder heard = new StringBuilder();
        EmptyActivity.setCallback(new StateCallback() {
            public void notifyFinished() {
                heard.append("finished;");
            }

            public void notifyFinishedWithResult(boolean hasPermit) {
                heard.append("permit=").append(hasPermit).append(';');
            }
        });
        EmptyActivity asking = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertFalse(asking.isFinishing());
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            boolean phone = Manifest.permission.READ_PHONE_STATE.equals(request.requestedPermissions[i]);
            answers[i] = phone ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        asking.onRequestPermissionsResult(12, request.requestedPermissions, answers);
        assertTrue(asking.isFinishing());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        Activity granted = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals("permit=false;finished;", heard.toString());
    }
}
