/*
 * WebView that patches the focused text field on old Android releases, once, from onDraw.
 * fixWebTextView starts true and is cleared the first time a focused child whose class is named
 * WebTextView is seen. On API 14 and 15 that field gets a white BackgroundDrawable with a margin
 * scaled to screen density. On API 5 to 10 it gets a focus listener that hides the soft keyboard
 * when focus leaves. On other releases the flag is cleared on the first draw, and onTouchEvent
 * separately requests focus on touch release for API 5 to 10.
 */
package com.sdk.plugable.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

public class FastWebView extends WebView {
	/**
	 * True until the patch has been applied or found unneeded; afterwards onDraw only calls super.
	 */
	private boolean fixWebTextView = true;

	public FastWebView(Context context) {
		super(context);
	}

	public FastWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FastWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!fixWebTextView) {
			return;

		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			final View webTextView = getFocusedChild();

			// Continue to check if it is not ready.
			if (webTextView == null) {
				return;
			}
			// The first time the webViewText is visible, means it is ready,
			// set the fixWebTextView false.
			final String viewName = webTextView.getClass().getSimpleName();
			if (!"WebTextView".equals(viewName)) {
				return;
			}
			fixWebTextView = false;
			float density = getContext().getResources().getDisplayMetrics().density;
			// Two density-independent pixels, truncated: density 1.5 gives 3 px, and 2.0 gives 4
			// px.
			int borderWidth = (int)(2 * density);
			Drawable background = new BackgroundDrawable(borderWidth);
			webTextView.setBackgroundDrawable(background);
		}
		else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR &&
				android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			final View webTextView = getFocusedChild();

			// Continue to check if it is not ready.
			if (webTextView == null) {
				return;
			}
			// The first time the webViewText is visible, means it is ready,
			// set the fixWebTextView false.
			final String viewName = webTextView.getClass().getSimpleName();
			if (!"WebTextView".equals(viewName)) {
				return;
			}
			fixWebTextView = false;

            webTextView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only loss of focus matters, and the keyboard is hidden using the field's
                    // window token.
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) FastWebView.this
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

            });
		}
		else {
			fixWebTextView = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR &&
				android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Focus is requested on ACTION_UP, before super handles the event.
				requestFocusFromTouch();
			}
		}
		return super.onTouchEvent(event);
	}

	private class BackgroundDrawable extends Drawable {
		private Paint mPaint = new Paint();
		private Rect mInsetRect = new Rect();
		private int mBorderWidth;

		public BackgroundDrawable(int borderWidth) {
			mPaint = new Paint();
			mPaint.setStrokeWidth(borderWidth);
			mBorderWidth = borderWidth;
		}

		@Override
		public void draw(Canvas canvas) {
			// Fills a white rectangle inset by the border width on every side, leaving the edge
			// band undrawn: bounds 0,0,100,40 with width 3 give 3,3,97,37.
			mInsetRect.left = getBounds().left + mBorderWidth;
			mInsetRect.top = getBounds().top + mBorderWidth;
			mInsetRect.right = getBounds().right - mBorderWidth;
			mInsetRect.bottom = getBounds().bottom - mBorderWidth;
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(mInsetRect, mPaint);
		}

		/**
		 * Alpha and color filters are ignored, so the fill stays opaque white.
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return -3;
		}

	}
}
