package com.pelnetix.astrology.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "+" button, the value and a "-" button. current always holds the value the picker shows,
 * also right after typing, so a dialog's Set button can read it directly. Stepping wraps from
 * one end of the range to the other.
 */
public class NumberPicker extends LinearLayout {
	public int current;
	int start;
	int end;
	String[] displayedValues;
	final TextView text;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		text = createText(context);
		text.setGravity(Gravity.CENTER);
		text.setMinEms(3);
		addView(createButton(context, "+", 1));
		addView(text);
		addView(createButton(context, "-", -1));
	}

	TextView createText(Context context) {
		EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					int typed = Integer.parseInt(s.toString());
					if (typed >= NumberPicker.this.start && typed <= end) {
						current = typed;
					}
				} catch (NumberFormatException e) {
					// empty or not a number: the last valid value stays
				}
			}
		});
		return editText;
	}

	private Button createButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int next = current + step;
				setCurrent(next > end ? start : next < start ? end : next);
			}
		});
		return button;
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);
	}

	public void setRange(int start, int end, String[] displayedValues) {
		this.start = start;
		this.end = end;
		this.displayedValues = displayedValues;
		setCurrent(start);
	}

	/** A value outside the range is clamped to it. */
	public void setCurrent(int value) {
		current = Math.max(start, Math.min(end, value));
		text.setText(displayedValues == null ? String.valueOf(current) : displayedValues[current - start]);
	}
}
