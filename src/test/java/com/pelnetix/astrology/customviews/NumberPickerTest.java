/*
 * Robolectric test that opens the date dialog from MainActivity and drives its year, month and day
 * pickers through typing, stepping and clamping. It then presses Set and checks the main screen's
 * date text. The helpers reach the picker's child views by index, with child 0 as the up button,
 * child 1 as the shown text and child 2 as the down button.
 */
package com.pelnetix.astrology.customviews;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pickers of the date dialog, which the time and DST dialogs share. */
@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

	@Test
	public void pickersFollowTypingStepsAndRanges() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.setDate("2024", "1", "31");
		activity.findViewById(R.id.btnChangeDate).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dialog.findViewById(R.id.npYearDateDialog);
		NotEditableNumberPicker month = (NotEditableNumberPicker) dialog.findViewById(R.id.npMonthDateDialog);
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.npDayDateDialog);
		assertEquals(2024, year.current);
		assertEquals("January", shownText(month));

		shown(year).setText("1985");
		assertEquals(1985, year.current);
		// Clearing the text leaves current at the last typed value, 1985, rather than resetting
		// it.
		shown(year).setText("");
		assertEquals(1985, year.current);
		// Stepping the month down from 1 wraps to 12.
		step(month, false);
		assertEquals(12, month.current);
		assertEquals("December", shownText(month));
		// The day starts at 31, and one step up wraps it to 1.
		step(day, true);
		assertEquals(1, day.current);
		// 40 is past the largest day, so current clamps to 31 and the shown text follows.
		day.setCurrent(40);
		assertEquals(31, day.current);
		assertEquals("31", shown(day).getText().toString());

		// Set copies the pickers into the main screen as 1985/12/31.
		dialog.findViewById(R.id.btnSetDateDialog).performClick();
		assertEquals("1985/12/31", ((TextView) activity.findViewById(R.id.tvDateMainLayout)).getText().toString());
	}

	private static TextView shown(NumberPicker picker) {
		return (TextView) picker.getChildAt(1);
	}

	private static String shownText(NumberPicker picker) {
		return shown(picker).getText().toString();
	}

	private static void step(ViewGroup picker, boolean up) {
		// Child 0 steps up and child 2 steps down, the same child order that shown() relies on
		// when it reads child 1.
		picker.getChildAt(up ? 0 : 2).performClick();
	}
}
