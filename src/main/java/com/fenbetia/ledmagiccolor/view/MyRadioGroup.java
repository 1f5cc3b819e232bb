/*
 * RadioGroup with its two standard constructors and no added behaviour, so layouts can name it and
 * get plain RadioGroup handling.
 */
package com.fenbetia.ledmagiccolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The segment group of the control screens.
 */
public class MyRadioGroup extends RadioGroup {

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
