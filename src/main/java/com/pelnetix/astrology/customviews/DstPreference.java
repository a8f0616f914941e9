/*
 * Edits the stored DST offset as an hour and a minute. onBindDialogView splits the stored "hh:mm"
 * text into the two pickers, and onDialogClosed writes their values back only when the dialog is
 * confirmed. The picker fields are set by the bind and read on close.
 */
package com.pelnetix.astrology.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.pelnetix.astrology.R;

/**
 * Dialog for the default DST offset. Like PositionPreference it is non-persistent and writes the
 * "pref_dst" key itself, as "hh:mm", the form the new chart screen reads.
 */
public class DstPreference extends DialogPreference {
	Context context;
	NumberPicker hourPicker, minutePicker;

	public DstPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		setDialogLayoutResource(R.layout.dst_preference_dialog);
		setPersistent(false);
	}

	@Override
	public void onBindDialogView(View v) {
		hourPicker = (NumberPicker) v.findViewById(R.id.npHourDstPrefDialog);
		minutePicker = (NumberPicker) v.findViewById(R.id.npMinDstPrefDialog);
		// A stored "05:30" gives hour 5 and minute 30.
		String[] parts = getSummaryText().split(":");
		// Each range is set before its value because setRange resets current to the range start,
		// and setCurrent clamps to the range.
		hourPicker.setRange(0, 23);
		hourPicker.setCurrent(Integer.valueOf(parts[0]));
		minutePicker.setRange(0, 59);
		minutePicker.setCurrent(Integer.valueOf(parts[1]));
		super.onBindDialogView(v);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// current also follows typed digits, so typed values are saved too; %02d pads hour 5
			// and minute 7 to "05:07".
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("pref_dst", String.format("%02d:%02d", hourPicker.current, minutePicker.current))
					.commit();
		}
		super.onDialogClosed(positiveResult);
	}

	/** The stored value, "00:00" when none is stored. */
	public String getSummaryText() {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_dst", "00:00");
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle("DST");
		super.onPrepareDialogBuilder(builder);
	}
}
