/*
 * Colour-wheel view. onDraw paints a hue sweep, then a white radial fade on top, then a centre dot
 * in the current colour. onTouchEvent maps the finger position back to hue and saturation, with
 * value always 1. The drawn wheel and the touch maths must agree, so changing one means changing
 * the other. setColor only repaints; only touches reach the listener.
 */
package com.fenbetia.ledmagiccolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle from the centre picks the hue, the distance the saturation. A touch or
 * drag reports the colour under the finger.
 */
public class ColorPicker extends View {

	public interface onColorChangedListener {
		void colorChanged(int r, int g, int b);
	}

	private onColorChangedListener colorChangedListener;
	/**
	 * Shown in the centre dot until a touch or setColor changes it.
	 */
	private int color = Color.WHITE;
	private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPicker(Context context) {
		super(context);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	public void setColorChangedListener(onColorChangedListener listener) {
		this.colorChangedListener = listener;
	}

	private float radius() {
		// Half the smaller side, so the wheel fits in a view that is not square.
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		// Before layout the size is zero, and nothing is drawn.
		if (r <= 0) {
			return;
		}
		int[] hues = new int[7];
		for (int i = 0; i < 7; i++) {
			// Hues run 0, 300, 240 and on down to 60, then back to 0. The sweep goes clockwise on
			// screen, so hue rises counter-clockwise, which matches the atan2 in onTouchEvent. The
			// seventh entry closes the circle at red.
			hues[i] = Color.HSVToColor(new float[] { (360 - i * 60) % 360, 1, 1 });
		}
		wheelPaint.setShader(new SweepGradient(cx, cy, hues, null));
		// Opaque white at the centre fades to transparent at the rim, so the drawn saturation
		// grows with distance, as in the touch maths.
		whitePaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawCircle(cx, cy, r, wheelPaint);
		canvas.drawCircle(cx, cy, r, whitePaint);
		markPaint.setColor(color);
		// A dot a sixth of the radius wide shows the last picked colour over the white centre.
		canvas.drawCircle(cx, cy, r / 6, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			float r = radius();
			// Distance over radius, capped at 1. A touch half the radius out gives 0.5, and a
			// touch in a corner outside the circle gives full saturation.
			float saturation = r <= 0 ? 0 : Math.min(1f, (float) Math.hypot(dx, dy) / r);
			// dy is negated because screen y grows downward. Straight above the centre gives 90
			// degrees; straight below gives -90, which the next lines turn into 270.
			float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
			if (hue < 0) {
				hue += 360;
			}
			color = Color.HSVToColor(new float[] { hue, saturation, 1 });
			invalidate();
			if (colorChangedListener != null) {
				// The listener gets only red, green and blue, each from 0 to 255, without alpha.
				colorChangedListener.colorChanged(Color.red(color), Color.green(color), Color.blue(color));
			}
		}
		// Returning true for every event keeps the view receiving the move events of a drag.
		return true;
	}
}
