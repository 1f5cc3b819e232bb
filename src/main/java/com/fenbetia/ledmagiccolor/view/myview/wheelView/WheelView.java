/*
 * Touch-driven picker. onTouchEvent adds up finger travel and turns each whole row height into a
 * step. setCurrentItem checks the index, repaints, and notifies listeners. onDraw paints the rows
 * around currentItem from the adapter, with the current item in black in the middle row. Nothing
 * is drawn, and no item can be set, until an adapter is given.
 */
package com.fenbetia.ledmagiccolor.view.myview.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows of its adapter around the current item. Dragging by
 * one row height, or setCurrentItem, changes the current item and tells every changing listener.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	/**
	 * Five rows are shown unless setVisibleItems changes it.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;
	/**
	 * Finger travel not yet turned into whole rows; upward movement counts as positive.
	 */
	private float dragged;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setCurrentItem(int index) {
		// No adapter, an index out of range, or the current index itself leaves everything
		// unchanged, and no listener is called.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners run in the order they were added; one added twice is called twice.
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private float itemHeight() {
		// At least 1, so dividing by the row height in onTouchEvent stays finite before layout.
		return Math.max(1f, (float) getHeight() / visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		paint.setTextSize(h / 2);
		// With five rows, half is 2, so offsets -2 to 2 are drawn and the current item lands in
		// the middle row.
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Near the ends, rows with no item stay blank.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline sits 0.7 of a row down, so text half a row tall lands roughly centred
			// in its row.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, (half + i) * h + h * 0.7f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// A new touch drops any travel left over from the previous drag.
			dragged = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up adds to dragged, which moves to later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// Truncation goes toward zero. With 100-pixel rows, 250 pixels up gives 2 steps and
			// keeps 50, while 150 down gives -1 and keeps -50.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				int count = adapter == null ? 0 : adapter.getItemsCount();
				// Clamping stops a long drag at the first or last item. Without an adapter, count
				// is 0, the index becomes 0, and setCurrentItem does nothing.
				setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + steps)));
			}
			break;
		}
		// Returning true keeps the move events of the drag coming.
		return true;
	}
}
