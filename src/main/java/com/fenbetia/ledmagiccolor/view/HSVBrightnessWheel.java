/*
 * Draws a color wheel bitmap, named by the WheelImageSrc attribute, centered at its native size in
 * a square view, with a small circle marking the picked spot. A touch down or move places the
 * marker and reads the bitmap pixel under it, and each read goes to the single registered
 * listener. Touch handling uses tempWidth and tempHeight from the last onDraw to find the center,
 * and bgRadius, which each touch down computes from the bitmap width. A touch down between a third
 * of that radius and the full radius starts a drag; while a drag runs, a finger outside the ring
 * pins the marker to the outer edge.
 */
package com.fenbetia.ledmagiccolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenbetia.ledmagiccolor.R;
import com.fenbetia.ledmagiccolor.util.GlobalConsts;
import com.fenbetia.ledmagiccolor.util.LogUtil;

public class HSVBrightnessWheel extends View {
	private int imageResouce;
	private int bgWidth, bgHeight;
	/**
	 * bgRadius stays 0 until the first touch down, so before then the marker is drawn with radius
	 * 0.
	 */
	private int bgRadius, pointRadius;
	/**
	 * Marker center in view coordinates, starting at (200, 200).
	 */
	private int pointLeft, pointTop;
	private Bitmap bgTempBitmap;

	private Paint bgPaint, pointPaint;

	private Context context;
	/**
	 * Canvas size seen by the last onDraw, which the touch code uses to locate the bitmap center.
	 */
	private int tempWidth, tempHeight;

	/**
	 * Set only by a touch down inside the ring and cleared on touch up; edge clamping runs only
	 * while it is set.
	 */
	private boolean isMoving = false;

	private onColorChangedListener colorChangedListener;

	public HSVBrightnessWheel(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HSVBrightnessWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getAttrs(context, attrs);
		init();
	}

	public HSVBrightnessWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttrs(context, attrs);
		init();
	}

	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.myViewDefinedAttr);
		// The resource id comes from WheelImageSrc, and defaults to 0 when it is absent.
		imageResouce = ta.getResourceId(R.styleable.myViewDefinedAttr_WheelImageSrc,
				0);
		ta.recycle();
	}

	private void init() {
		bgTempBitmap = BitmapFactory.decodeResource(getResources(), imageResouce);
		bgWidth = bgTempBitmap.getWidth();
		bgHeight = bgTempBitmap.getHeight();

		LogUtil.i(GlobalConsts.LOG_TAG, "bgwidth:" + bgWidth + ", bgheight:" + bgHeight);

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(2);

		pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(2);
		// The ring wheel always gets a black marker. Other wheels start yellow, and drawPoint then
		// switches the marker between black and white.
		if (imageResouce == R.drawable.hsv_color_ring_wheel) {
			pointPaint.setColor(Color.BLACK);
		} else {
			pointPaint.setColor(Color.YELLOW);
		}
		pointLeft = 200;
		pointTop = 200;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Measure modes are ignored and the smaller size wins, so an offer of 600 by 800 becomes
		// 600 by 600.
		int size = Math.min(widthSize, heightSize);
		setMeasuredDimension(size, size);

		Log.i(GlobalConsts.LOG_TAG, "---onMeasure----,size:" + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tempWidth = canvas.getWidth();
		tempHeight = canvas.getHeight();
		// Centers the bitmap: a 600 canvas and a 500 bitmap give left 50 and right 550.
		int left = (tempWidth - bgWidth) / 2;
		int top = (tempHeight - bgHeight) / 2;
		int right = left + bgWidth;
		int bot = top + bgHeight;
		// A null source rect and a destination the size of the bitmap draw it unscaled.
		canvas.drawBitmap(bgTempBitmap, null, new Rect(left, top, right, bot), bgPaint);

		// The marker radius is 3% of bgRadius, for example 7 when bgRadius is 240.
		pointRadius = (int) (0.03 * bgRadius);
		canvas.drawCircle(pointLeft, pointTop, pointRadius, pointPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// tempWidth / 2 is integer division, so an odd width puts the center half a pixel to
			// the left.
			float bgX = tempWidth / 2;
			float bgY = tempHeight / 2;
			// A bitmap 500 pixels wide gives (500 - 20) / 2 = 240, and the ring then spans
			// distances 80 to 240 from the center.
			bgRadius = (bgWidth - 20) / 2;
			double position = Math.hypot(x - bgX, y - bgY);
			if ((int) position >= bgRadius / 3 && position <= bgRadius) {
				isMoving = true;
			}
			// falls through: a touch down also moves the point
		case MotionEvent.ACTION_MOVE:
			// invalidate makes onDraw repaint the marker at its new spot.
			drawPoint(x, y);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			isMoving = false;
			break;
		}
		// Consuming every event, including those outside the ring, keeps the move and up events of
		// the gesture coming here.
		return true;
	}

	private void drawPoint(float x, float y) {
		float bgX = tempWidth / 2;
		float bgY = tempHeight / 2;
		double position = Math.hypot(x - bgX, y - bgY);
		// This converts view coordinates to bitmap coordinates. The bitmap is drawn centered, so
		// its origin is the center minus half its size.
		float realBmX = x - (bgX - bgWidth / 2);
		float realBmY = y - (bgY - bgHeight / 2);

		if (position < bgRadius / 3) {
			// inside the inner hole: the point does not move
		} else if (position > bgRadius) {
			// Outside the ring, the marker moves only during a drag that began inside it.
			if (isMoving) {
				// clamp the point onto the outer edge of the ring
				double pointR = Math.hypot(x - bgX, y - bgY);
				// Scales the vector from the center to the finger down to length bgRadius. With
				// center (300, 300), finger (600, 300) and bgRadius 240, the marker lands at (540,
				// 300).
				pointLeft = (int) (bgRadius * (x - bgX) / pointR + bgX);
				pointTop = (int) (bgRadius * (y - bgY) / pointR + bgY);
				LogUtil.i(GlobalConsts.LOG_TAG, "porintR:" + pointR + ",pointLeft:" + pointLeft
						+ ",pointTop:" + pointTop);

				// The clamped point is mapped into the bitmap the same way as realBmX. With bgX
				// 300 and bgWidth 500 the offset is 50, so 540 becomes 490.
				float getX = pointLeft - (bgX - bgWidth / 2);
				float getY = pointTop - (bgY - bgHeight / 2);
				LogUtil.i(GlobalConsts.LOG_TAG, "getx:" + getX + ",getY:" + getY);
				if (colorChangedListener != null) {
					colorChangedListener.colorChanged(getColor(getX, getY));
				}
			}

		} else {
			// Inside the ring, the marker follows the finger whether or not a drag is running.
			pointLeft = (int) x;
			pointTop = (int) y;
			// Only the upper bounds are checked. A negative coordinate goes on to getColor, whose
			// catch turns the failed read into 0.
			if (realBmX < bgWidth && realBmY < bgHeight) {

				if (null != colorChangedListener) {
					colorChangedListener.colorChanged(getColor(realBmX, realBmY));
				}
			}
		}
		// On wheels other than the ring one, the marker turns black right of center and white left
		// of it.
		if (imageResouce != R.drawable.hsv_color_ring_wheel) {
			if (x > bgX) {
				pointPaint.setColor(Color.BLACK);
			} else {
				pointPaint.setColor(Color.WHITE);
			}
		}
	}

	/**
	 * Reads the color of the background bitmap at the given position.
	 * 
	 * @return the pixel color, or 0 if the position is outside the bitmap
	 */
	private int getColor(float x, float y) {
		int pixel = 0;
		try {
			pixel = bgTempBitmap.getPixel((int) x, (int) y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pixel;
	}

	interface onColorChangedListener {
		void colorChanged(int color);
	}

	public onColorChangedListener getColorChangedListener() {
		return colorChangedListener;
	}

	public void setColorChangedListener(
			onColorChangedListener colorChangedListener) {
		// Only one listener is kept, so each call replaces the previous one.
		this.colorChangedListener = colorChangedListener;
	}
}
