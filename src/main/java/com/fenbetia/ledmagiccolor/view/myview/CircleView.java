/*
 * Spectrum view. updateVisualizer stores the magnitudes and a colour and asks for a redraw, and
 * onDraw turns each byte into one spoke around a circle. Nothing is drawn until a non-empty array
 * has been given.
 */
package com.fenbetia.ledmagiccolor.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a spectrum around a circle: one spoke per magnitude, in the colour last given.
 */
public class CircleView extends View {

	private byte[] magnitudes;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
	}

	public void updateVisualizer(byte[] magnitudes, int color) {
		// The array itself is kept, not copied, so any change the caller makes to it shows on the
		// next draw.
		this.magnitudes = magnitudes;
		// Forcing the alpha byte to full keeps the spokes visible when a caller passes a colour
		// with no alpha set.
		paint.setColor(color | 0xFF000000);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (magnitudes == null || magnitudes.length == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The base circle's radius is a quarter of the view's smaller side.
		float r = Math.min(cx, cy) / 2;
		for (int i = 0; i < magnitudes.length; i++) {
			// Spokes start at three o'clock and, because screen y points down, go clockwise,
			// evenly spaced over the array.
			double angle = 2 * Math.PI * i / magnitudes.length;
			// Each spoke runs from r out to r plus |m|·r/128. A magnitude of 64 reaches 1.5 r, and
			// -128 reaches 2 r.
			float len = r + Math.abs(magnitudes[i]) * r / 128f;
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			canvas.drawLine(cx + r * cos, cy + r * sin, cx + len * cos, cy + len * sin, paint);
		}
	}
}
