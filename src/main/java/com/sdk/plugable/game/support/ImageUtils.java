/*
 * Crops a bitmap to a centered circle and writes bitmaps to disk as PNG. toCircle masks the source
 * with an anti-aliased round rectangle through SRC_IN, and saveBitmap creates parent folders,
 * overwrites the file and logs I/O failures instead of throwing them.
 */
package com.sdk.plugable.game.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elrotec.framework.plugable.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * 将矩形切为圆形，最终的圆的直径为原矩形宽和高中较小的一个。
     */
    public static Bitmap toCircle(Bitmap rect) {
        final int rectWidth = rect.getWidth();
        final int rectHeight = rect.getHeight();
        float r;
        Rect src;
        RectF dst;
        // Wide images are cropped to their centre square, tall or square ones keep their top
        // square. Example: 200x100 gives r = 50, offset 50, src (50,0,150,100) and a 100x100
        // result.
        if (rectWidth <= rectHeight) {
            r = (float) rectWidth / 2.0f;
            src = new Rect(0, 0, rectWidth, rectWidth);
            dst = new RectF(0, 0, rectWidth, rectWidth);
        } else {
            r = (float) rectHeight / 2.0f;
            float offset = (float) (rectWidth - rectHeight) / 2.0f;
            src = new Rect(((int) offset), 0, ((int) (rectWidth - offset)), rectHeight);
            dst = new RectF(0, 0, rectHeight, rectHeight);
        }

        // ARGB_8888 keeps an alpha channel, so the corners stay transparent after masking.
        Bitmap circle = Bitmap.createBitmap((int) dst.width(), (int) dst.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A corner radius of half the side turns the square into a full circle; the gray color
        // only provides the mask's alpha.
        canvas.drawRoundRect((RectF) dst, (float) r, (float) r, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, leaving everything outside
        // it transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(rect, src, dst, paint);
        return circle;
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        File f = new File(path);
        FileOutputStream fos = null;
        try {
            f.getParentFile().mkdirs();
            // createNewFile returns false for an existing file, which the stream below then
            // truncates and rewrites.
            Logger.d(TAG, "saveBitmap, f.createNewFile():" + f.createNewFile());
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Logger.e(TAG, "saveBitmap e = " + e.getMessage());
        } finally {
            // Runs after success and failure alike; fos is still null when opening the stream
            // failed.
            FileUtils.closeQuietly(fos);
        }
    }
}
