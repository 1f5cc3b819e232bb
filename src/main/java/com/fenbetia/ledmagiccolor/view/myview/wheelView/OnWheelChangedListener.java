/*
 * Callback that WheelView.setCurrentItem calls with the previous and the new index.
 */
package com.fenbetia.ledmagiccolor.view.myview.wheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
