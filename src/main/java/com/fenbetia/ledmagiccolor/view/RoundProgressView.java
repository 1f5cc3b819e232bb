/*
 * Draws a ring-shaped progress indicator. drawOral stores a sweep in degrees and asks for a
 * redraw. onDraw then paints a large white disc, a colored wedge of that sweep, and a smaller
 * white disc over the wedge's center, so only a band of the wedge shows.
 */
package com.fenbetia.ledmagiccolor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class RoundProgressView extends View {

	private int degree;

	public RoundProgressView(Context context) {
		super(context);
		
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawOral(int degree) {
		this.degree = degree;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth(); // the width of the widget.
		int height = canvas.getHeight(); // the height of the widget.

		// In a 400 by 400 view, oralRadius is 100 and the wedge box runs from 80 to 320 (radius
		// 120). The big disc has radius 140, so a colored band from 100 to 120 is left visible.
		int oralRadius = width / 2 / 2;
		int oralXStart = (int) (width / 2 * 0.4);
		int oralXEnd = width - oralXStart;
		// Centers the box vertically at a height equal to its width, so the wedge stays circular
		// in a tall view.
		int oralYStart = (height - oralXEnd + oralXStart) / 2;
		int oralYEnd = height - oralYStart;

		Paint paint2 = new Paint(); // white paint, draw a round oral.
		paint2.setAntiAlias(true);
		paint2.setColor(Color.WHITE);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawCircle(width / 2, height / 2, oralRadius * 1.4f, paint2); // draw
																				// a
																				// white
																				// big
																				// round

		Paint paint = new Paint(); // draw the arc according to the degree
		paint.setAntiAlias(true);
		RectF rectf = new RectF();
		rectf.set(oralXStart, oralYStart, oralXEnd, oralYEnd);
		paint.setARGB(0xff, 0x59, 0xcf, 0xfc);
		// The sweep starts at angle 0, the three o'clock position, and runs clockwise. useCenter
		// true fills the wedge to the center, which the small disc then covers.
		canvas.drawArc(rectf, 0, degree, true, paint);
		canvas.drawCircle(width / 2, height / 2, oralRadius, paint2); // draw a
																		// white
																		// small
																		// round

	}

}
