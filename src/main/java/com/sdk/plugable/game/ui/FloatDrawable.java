/*
 * Draws a frame over its bounds: a thin outline rectangle plus thicker marks running a fixed
 * length from each corner along both edges. The corner length is 25 dp, converted to pixels
 * through dipTopx on every call, while STROKE_WIDTH is used as raw pixels. The two paints are
 * declared at the end but are initialised with the object before the constructor body configures
 * them.
 */
package com.sdk.plugable.game.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.elrotec.framework.plugable.Logger;

public class FloatDrawable extends Drawable {
	private static final String TAG = "FloatDrawable";
	
	private Context mContext;
	
	/** Line of the view. */
	public static final float STROKE_WIDTH = 6f;

	/** Corner line length. */
	public static final float CORNER_SIZE = 25f;
	
	/**
	 * @param context
	 *            context.
	 */
	public FloatDrawable(Context context) {
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.parseColor("#A0ACB3"));
		
		mLinePaint2.setStrokeWidth(STROKE_WIDTH);
		mLinePaint2.setStyle(Paint.Style.STROKE);
		mLinePaint2.setAntiAlias(true);
		mLinePaint2.setColor(Color.parseColor("#74C357"));	

		mContext = context;
	}
	/**
	 * Rounds to the nearest pixel: 25 dp at density 1.5 gives 25*1.5+0.5 = 38.0, so 38 px.
	 */
	public int dipTopx(Context context,float dpf) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int)(dpf * scale + 0.5f);
	}
	
	/**
	 * get corner size in pixel.
	 *
	 * @return corner size in pixel.
	 */
	public int getCornerSize() {
		return dipTopx(mContext, CORNER_SIZE);
	}
	
	@Override
	public void draw(Canvas canvas) {
		int left = getBounds().left;
		int top = getBounds().top;
		int right = getBounds().right;
		int bottom = getBounds().bottom;
		
		Logger.i(TAG, "draw | getBounds().left="+left);
		Logger.i(TAG, "draw | getBounds().top="+top);
		Logger.i(TAG, "draw | getBounds().right="+right);
		Logger.i(TAG, "draw | getBounds().bottom="+bottom);
		Rect rect = new Rect(left,top,right,bottom);
		// The outline uses the 1 px paint; the marks below use the STROKE_WIDTH paint.
		canvas.drawRect(rect, mLinePaint);
		
		// Corner lines.
		canvas.drawLine(left, top - STROKE_WIDTH / 2,
				left, getCornerSize() + top, mLinePaint2);
		canvas.drawLine(left + STROKE_WIDTH / 2, top,
				getCornerSize() + left, top, mLinePaint2);
		canvas
				.drawLine(right - getCornerSize(), top,
						right + STROKE_WIDTH / 2, top, mLinePaint2);
		canvas.drawLine(right, top + STROKE_WIDTH / 2,
				right, getCornerSize() + top, mLinePaint2);

		canvas.drawLine(left, bottom - getCornerSize(),
				left, bottom + STROKE_WIDTH / 2, mLinePaint2);
		canvas.drawLine(left + STROKE_WIDTH / 2, bottom,
				getCornerSize() + left, bottom, mLinePaint2);
		canvas.drawLine(right, bottom - getCornerSize(),
				right, bottom + STROKE_WIDTH / 2, mLinePaint2);
		canvas.drawLine(right - getCornerSize(), bottom, right - STROKE_WIDTH
				/ 2, bottom, mLinePaint2);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	/**
	 * Alpha and color filters are ignored.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	private Paint mLinePaint = new Paint();
	private Paint mLinePaint2 = new Paint();
}
