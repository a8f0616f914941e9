/*
 * Tests AstroUtils date formatting in both calendars, number cleaning and parsing, the zone
 * chooser's round trip into the main screen, and that copyLocation gives an independent Location.
 * The local-calendar preference is written only inside the first test.
 */
package com.pelnetix.astrology.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.activities.MainActivity;
import com.pelnetix.astrology.pojos.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AstroUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void formatDateInBothCalendarsAndAtYearEdges() {
		// The month argument counts from zero, so 2 is shown as "03" and 11 as "12".
		assertEquals("2024/03/20", AstroUtils.formatDate(context, 2024, 2, 20));
		assertEquals("2024/12/31", AstroUtils.formatDate(context, 2024, 11, 31));

		// commit() writes the preference synchronously, so the next formatDate call already sees
		// the local calendar.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_local_calendar", true).commit();
		assertEquals("1403/01/01", AstroUtils.formatDate(context, 2024, 2, 20));
		// 2025-03-20 is the last day of local year 1403, shown as day 30 of month 12, and one day
		// later the year turns over to 1404/01/01.
		assertEquals("1403/12/30", AstroUtils.formatDate(context, 2025, 2, 20));
		assertEquals("1404/01/01", AstroUtils.formatDate(context, 2025, 2, 21));
	}

	@Test
	public void typedNumbersAreCleanedAndParsed() {
		// cleanNumber trims spaces, turns an empty string into "0", drops everything after a '.'
		// or ',', and converts non-ASCII digits to ASCII.
		assertEquals("28", AstroUtils.cleanNumber(" 28 "));
		assertEquals("0", AstroUtils.cleanNumber(""));
		assertEquals("12", AstroUtils.cleanNumber("12.7"));
		assertEquals("12", AstroUtils.cleanNumber("12,7"));
		assertEquals("35", AstroUtils.cleanNumber("\u06f3\u06f5"));
		// parseNumber follows the same rules but returns an int, so blanks give 0 and "12.5" gives
		// 12.
		assertEquals(28, AstroUtils.parseNumber(" 28"));
		assertEquals(0, AstroUtils.parseNumber("  "));
		assertEquals(12, AstroUtils.parseNumber("12.5"));
		assertEquals(35, AstroUtils.parseNumber("\u06f3\u06f5"));
	}

	@Test
	public void everyZoneIsReadBackByTheNewChartScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView zoneText = (TextView) activity.findViewById(R.id.tvZoneMainLayout);
		// Each zone is picked from a freshly opened dialog in turn; the expected text is "GMT"
		// followed by characters 5 to 9 of that zone string, and the zone itself is the failure
		// message.
		for (int i = 0; i < AstroUtils.ZONES.length; i++) {
			activity.findViewById(R.id.BtnChangeZoneMainLayout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView list = (ListView) dialog.findViewById(R.id.listView1);
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(AstroUtils.ZONES[i], "GMT" + AstroUtils.ZONES[i].substring(5, 10), zoneText.getText().toString());
		}
	}

	@Test
	public void copyLocationLeavesTheOriginalAlone() {
		Location birth = new Location();
		birth.year = 1985;
		birth.hour = 10;
		birth.Lon3 = "W";
		birth.Lat3 = "N";
		birth.Lon1 = 74;
		birth.zoneh = 5;
		birth.apply_location();
		Location copy = AstroUtils.copyLocation(birth);
		assertNotSame(birth, copy);
		// A delta of 0 requires the copied fields to be exactly equal.
		assertEquals(birth.mainhour, copy.mainhour, 0);
		assertEquals(birth.lon, copy.lon, 0);
		copy.year = 2024;
		copy.hour = 3;
		copy.apply_location();
		assertEquals(1985, birth.year);
		// 15.0 is the value apply_location gave the birth before the copy was changed, so
		// recomputing the copy with new fields left the birth untouched.
		assertEquals(15.0, birth.mainhour, 1e-9);
	}
}
