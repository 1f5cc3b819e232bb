/*
 * TextView that draws a 2-pixel grey rectangle around its bounds after the normal text drawing, so
 * the border sits on top of the background and the text.
 */
package com.fenbetia.ledmagiccolor.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn with a border, used for the colour previews.
 */
public class BorderTextView extends TextView {

	private final Paint paint = new Paint();

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on the rectangle's edge, so insetting by 1, half the stroke width,
		// keeps the whole line inside the view.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
