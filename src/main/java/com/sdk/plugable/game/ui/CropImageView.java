package com.sdk.plugable.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view under a square crop frame (FloatDrawable). Dragging inside
 * the frame moves it, dragging one of its corners resizes it from the opposite corner; the frame
 * stays on the picture. getCropImage returns the part of the picture inside the frame.
 */
public class CropImageView extends View {
    private final FloatDrawable mFloatDrawable;

    private Drawable mDrawable;

    private int mPicWidth;

    private int mPicHeight;

    /** Where the picture is drawn, in view coordinates. */
    private final Rect mPicRect = new Rect();

    private final Rect mFrame = new Rect();

    private boolean mMoving;

    private boolean mResizing;

    private int mAnchorX;

    private int mAnchorY;

    private float mLastX;

    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFloatDrawable = new FloatDrawable(context);
    }

    /**
     * width and height are the picture's size in pixels, the unit of the cropped image.
     */
    public void setDrawable(Drawable drawable, int width, int height) {
        mDrawable = drawable;
        mPicWidth = width;
        mPicHeight = height;
        layoutPicture();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPicture();
    }

    private void layoutPicture() {
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0 || mPicWidth <= 0 || mPicHeight <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mPicWidth, (float) getHeight() / mPicHeight);
        int w = Math.max(1, Math.round(mPicWidth * scale));
        int h = Math.max(1, Math.round(mPicHeight * scale));
        mPicRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        int side = Math.min(w, h) * 2 / 3;
        mFrame.set(mPicRect.centerX() - side / 2, mPicRect.centerY() - side / 2,
                mPicRect.centerX() - side / 2 + side, mPicRect.centerY() - side / 2 + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        mDrawable.setBounds(mPicRect);
        mDrawable.draw(canvas);
        mFloatDrawable.setBounds(mFrame);
        mFloatDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int corner = mFloatDrawable.getCornerSize();
                mResizing = false;
                for (int cx : new int[] { mFrame.left, mFrame.right }) {
                    for (int cy : new int[] { mFrame.top, mFrame.bottom }) {
                        if (Math.abs(x - cx) < corner && Math.abs(y - cy) < corner) {
                            mResizing = true;
                            mAnchorX = cx == mFrame.left ? mFrame.right : mFrame.left;
                            mAnchorY = cy == mFrame.top ? mFrame.bottom : mFrame.top;
                        }
                    }
                }
                mMoving = !mResizing && mFrame.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mResizing) {
                    resizeTo(x, y);
                } else if (mMoving) {
                    int dx = Math.max(mPicRect.left - mFrame.left, Math.min(mPicRect.right - mFrame.right, (int) (x - mLastX)));
                    int dy = Math.max(mPicRect.top - mFrame.top, Math.min(mPicRect.bottom - mFrame.bottom, (int) (y - mLastY)));
                    mFrame.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                mMoving = false;
                mResizing = false;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    /** The frame becomes the square between the anchor and the touch, kept on the picture. */
    private void resizeTo(int x, int y) {
        boolean right = x >= mAnchorX;
        boolean down = y >= mAnchorY;
        int room = Math.min(right ? mPicRect.right - mAnchorX : mAnchorX - mPicRect.left,
                down ? mPicRect.bottom - mAnchorY : mAnchorY - mPicRect.top);
        int side = Math.min(room, Math.max(2 * mFloatDrawable.getCornerSize(),
                Math.max(Math.abs(x - mAnchorX), Math.abs(y - mAnchorY))));
        int left = right ? mAnchorX : mAnchorX - side;
        int top = down ? mAnchorY : mAnchorY - side;
        mFrame.set(left, top, left + side, top + side);
    }

    /**
     * The part of the picture under the frame, in the picture's own pixels.
     */
    public Bitmap getCropImage() {
        Bitmap whole = Bitmap.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.ARGB_8888);
        mDrawable.setBounds(0, 0, mPicWidth, mPicHeight);
        mDrawable.draw(new Canvas(whole));
        float scale = (float) mPicWidth / mPicRect.width();
        int left = Math.max(0, Math.round((mFrame.left - mPicRect.left) * scale));
        int top = Math.max(0, Math.round((mFrame.top - mPicRect.top) * scale));
        int width = Math.max(1, Math.min(mPicWidth - left, Math.round(mFrame.width() * scale)));
        int height = Math.max(1, Math.min(mPicHeight - top, Math.round(mFrame.height() * scale)));
        return Bitmap.createBitmap(whole, left, top, width, height);
    }
}
