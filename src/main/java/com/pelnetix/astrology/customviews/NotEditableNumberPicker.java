package com.pelnetix.astrology.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A NumberPicker whose value is changed by its buttons only, e.g. a month shown by its name.
 */
public class NotEditableNumberPicker extends NumberPicker {

	public NotEditableNumberPicker(Context context) {
		this(context, null);
	}

	public NotEditableNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	TextView createText(Context context) {
		return new TextView(context);
	}
}
