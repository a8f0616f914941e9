/*
 * Drives SettingsActivity under Robolectric by tapping rows of its preference list and dialogs.
 * Each test then checks the stored SharedPreferences, the preference summaries, and the screens
 * that read them: ChartActivity, and MainActivity for the new-chart defaults. The static helpers
 * are shared with SettingsFilesTest. click finds a preference's row, choose picks an entry in a
 * list dialog, clickRow matches rows by their leading text, and press taps a dialog button. Each
 * helper idles the main looper after its click, so posted work and dialog dismissal finish before
 * the next assertion.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.Births;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.pojos.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Settings as a user drives them: the chart choices, the default DST and the default position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Test
	public void listChoicesAreStoredAndShownAsSummaries() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Defaults before any choice.
		assertEquals("Medium", summary(settings, "pref_textsize"));
		assertEquals("North", summary(settings, "chart_style_setting"));

		choose(settings, "chart_style_setting", "South");
		choose(settings, "ayanamsa_setting", "Tropical");
		choose(settings, "pref_nodes", "Mean Node");
		choose(settings, "pref_textsize", "Extra Large");
		choose(settings, "pref_timezone", "05:30");
		// One tap flips the checkbox; the default passed to getBoolean below is true, so false
		// proves a value was stored.
		click(settings, "pref_showUNP");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("South", prefs.getString("chart_style_setting", null));
		assertEquals("Tropical", prefs.getString("ayanamsa_setting", null));
		assertEquals("Mean Node", prefs.getString("pref_nodes", null));
		// The list stores the entry value "24" for "Extra Large" while the summary shows the
		// label; chartsFollowTheChoices expects the same 24 sp.
		assertEquals("24", prefs.getString("pref_textsize", null));
		assertEquals("05:30", prefs.getString("pref_timezone", null));
		assertFalse(prefs.getBoolean("pref_showUNP", true));
		assertEquals("South", summary(settings, "chart_style_setting"));
		assertEquals("Tropical", summary(settings, "ayanamsa_setting"));
		assertEquals("Mean Node", summary(settings, "pref_nodes"));
		assertEquals("Extra Large", summary(settings, "pref_textsize"));
		// The time-zone summary prefixes "GMT " to the stored "05:30".
		assertEquals("GMT 05:30", summary(settings, "pref_timezone"));

		String shown = Screens.texts(settings.getWindow().getDecorView());
		System.out.println("SettingsActivity shows:\n" + shown);
		assertFalse("the ephemeris download is removed", shown.contains("Download Ephemeris"));
		// One second of main-looper time passes before the screenshot so pending drawing work has
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Robolectric leaves check-mark transitions at their first frame; end them for the picture.
		settings.getWindow().getDecorView().jumpDrawablesToCurrentState();
		Screens.save(settings, "settings");
	}

	/**
	 * Delhi, 2000-01-01 17:30 IST = 12:00 UT (J2000.0), charted before and after the choices.
	 * Lahiri's ayanamsa was 23°15'00.66" on 1956-03-21 and grows 50.29" a year; Meeus,
	 * Astronomical Algorithms ch. 47: the mean ascending node is at 125.0445° at J2000.0.
	 */
	@Test
	public void chartsFollowTheChoices() {
		// Opened before any setting changes, so before reflects the defaults: North style, Uranus
		// shown, and 18 sp text.
		ChartActivity before = openChart();
		assertTrue(text(before.cellTexts).contains("Ur "));
		assertEquals(px(before, 18), before.getTextSize());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		choose(settings, "chart_style_setting", "South");
		choose(settings, "ayanamsa_setting", "Tropical");
		choose(settings, "pref_nodes", "Mean Node");
		choose(settings, "pref_textsize", "Extra Large");
		click(settings, "pref_showUNP");

		ChartActivity after = openChart();
		// Worked: 23°15'00.66" is 23.25018°, and 43.7834 years × 50.29" / 3600 adds 0.61163°,
		// giving about 23.8618°. The tropical Sun exceeds the sidereal one by this amount, to
		// within 0.05°.
		double lahiri = 23.25018 + (2000.0 - 1956.2166) * 50.29 / 3600;
		assertEquals(lahiri, after.calculator.sun.planetdegree - before.calculator.sun.planetdegree, 0.05);
		// With Tropical and Mean Node, Rahu must sit at the mean node within 0.02°.
		assertEquals(125.0445, after.calculator.rahu.planetdegree, 0.02);
		// before holds the sidereal true node; adding lahiri makes it tropical, and it must differ
		// from the mean node by more than 0.2°, so the node choice visibly changed the result.
		assertTrue("the true node is elsewhere",
				Math.abs(before.calculator.rahu.planetdegree + lahiri - 125.0445) > 0.2);
		// South: every cell is a sign, so the Sun (Capricorn) and the ascendant sit in their signs.
		assertTrue(after.cellTexts[after.calculator.sun.sign].contains("Su "));
		// In South style, cellTexts is indexed by sign, so the Sun's and ascendant's signs select
		// their cells.
		assertTrue(after.cellTexts[after.calculator.ascendant.sign].contains("As "));
		assertTrue("North puts the ascendant in cell 1", before.cellTexts[1].contains("As "));
		// This rules out the South check above being passed by chance through North's layout,
		// where the ascendant is always in cell 1.
		assertTrue(after.calculator.ascendant.sign != 1);
		String cells = text(after.cellTexts);
		// After the checkbox tap, none of the three outer planets appears in any cell.
		assertFalse(cells, cells.contains("Ur ") || cells.contains("Ne ") || cells.contains("Pl "));
		// px gives the pixel size for 24 sp under the test display's metrics.
		assertEquals(px(after, 24), after.getTextSize());
	}

	@Test
	public void dstAndPositionDialogsSetTheNewChartDefaults() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Defaults: DST 00:00 and Delhi. The summary joins degrees, hemisphere, minutes and
		// seconds without padding, so 28N370 is 28°37'0" N.
		assertEquals("00:00", summary(settings, "pref_dst"));
		assertEquals("Delhi( 28N370 77E120 )", summary(settings, "postion_setting"));

		click(settings, "pref_dst");
		AlertDialog dst = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("DST", shadowOf(dst).getTitle().toString());
		ViewGroup hour = (ViewGroup) dst.findViewById(R.id.npHourDstPrefDialog);
		ViewGroup minute = (ViewGroup) dst.findViewById(R.id.npMinDstPrefDialog);
		// One "+" tap moves the hour from 00 to 01; setting the minute field to 30 completes
		// "01:30".
		hour.getChildAt(0).performClick(); // "+"
		((TextView) minute.getChildAt(1)).setText("30");
		press(dst, DialogInterface.BUTTON_POSITIVE);

		click(settings, "postion_setting");
		AlertDialog position = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) position.findViewById(R.id.etAtlasSearchPosPrefDialog)).setText("New");
		position.findViewById(R.id.BtnAtlasSearchPosPrefDialog).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		ListView list = (ListView) cities.findViewById(R.id.listViewAtlasDialog);
		assertEquals("New Delhi\nNew York\n", rows(list));
		clickRow(list, "New York");
		assertFalse(cities.isShowing());
		assertEquals("New York", text(position, R.id.etAtlasSearchPosPrefDialog));
		// Picking a western city checks the W radio button.
		assertTrue(((android.widget.RadioButton) position.findViewById(R.id.rbLon3WPosDialog)).isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		position.getWindow().getDecorView().jumpDrawablesToCurrentState();
		Screens.save(position.getWindow().getDecorView(), "settings-position-dialog");
		press(position, DialogInterface.BUTTON_POSITIVE);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		assertEquals("01:30", prefs.getString("pref_dst", null));
		// Stored as lat degrees#minutes#hemisphere#seconds#lon
		// degrees#minutes#hemisphere#seconds#name. The summary then reads 74W022 for 74°0'22" W.
		assertEquals("40#42#N#46#74#0#W#22#New York", prefs.getString("postion_setting", null));
		assertEquals("01:30", summary(settings, "pref_dst"));
		assertEquals("New York( 40N4246 74W022 )", summary(settings, "postion_setting"));

		// A freshly built MainActivity reads the same preferences as its new-chart defaults.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("01:30", text(main, R.id.tvDstMainLayout));
		assertEquals("( 40N4246 74W022 )", text(main, R.id.tvPosMainLayout));
		assertEquals("New York", text(main, R.id.tvCityMainLayout));
	}

	/** Too short and unknown searches; one hit fills the dialog directly; Cancel keeps the old value. */
	@Test
	public void positionSearchBranchesAndCancel() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "postion_setting");
		AlertDialog position = ShadowAlertDialog.getLatestAlertDialog();
		TextView search = (TextView) position.findViewById(R.id.etAtlasSearchPosPrefDialog);
		View atlas = position.findViewById(R.id.BtnAtlasSearchPosPrefDialog);

		// " Te " is four characters long, yet it still gets the too-short toast, so the spaces do
		// not count toward the three letters.
		search.setText(" Te ");
		atlas.performClick();
		assertEquals("Please Enter At Least 3 Letters.", ShadowToast.getTextOfLatestToast());
		search.setText("Paris");
		atlas.performClick();
		assertEquals("Not Found!", ShadowToast.getTextOfLatestToast());
		// "Teh" has a single hit, which fills the fields directly with no city list.
		search.setText("Teh");
		atlas.performClick();
		assertEquals("35 41 21 51 23 20 Tehran", text(position, R.id.etLat1PosDialog) + " "
				+ text(position, R.id.etLat2PosDialog) + " " + text(position, R.id.etLat3PosDialog) + " "
				+ text(position, R.id.etLon1PosDialog) + " " + text(position, R.id.etLon2PosDialog) + " "
				+ text(position, R.id.etLon3PosDialog) + " " + search.getText());

		press(position, DialogInterface.BUTTON_NEGATIVE);
		// Cancel stores nothing, and the summary stays at the Delhi default.
		assertEquals(null, PreferenceManager.getDefaultSharedPreferences(settings).getString("postion_setting", null));
		assertEquals("Delhi( 28N370 77E120 )", summary(settings, "postion_setting"));
	}

	// --- helpers -------------------------------------------------------------------------------

	/** A tap on the preference's row in the settings list. */
	static void click(SettingsActivity settings, String key) {
		// The Preference object is matched by identity against the adapter's items; the test fails
		// if the key is not among the list's rows.
		Preference preference = settings.findPreference(key);
		ListView list = settings.getListView();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail(key + " is not on the settings screen");
	}

	/** Opens a list preference and taps the entry in its dialog. */
	static void choose(SettingsActivity settings, String key, String entry) {
		click(settings, key);
		// The list preference's dialog is the latest AlertDialog shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		clickRow(dialog.getListView(), entry);
		assertFalse(dialog.isShowing());
	}

	static void clickRow(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows render one text per line, as the "New Delhi\nNew York\n" check shows, so the
			// "\n" suffix stops "New" from matching "New York".
			if (Screens.texts(row).startsWith(text + "\n")) {
				list.performItemClick(row, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The failure message lists every row's text to show what was there instead.
		fail("no row " + text + " in\n" + rows(list));
	}

	static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(Screens.texts(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Every press must close the dialog once the looper has idled.
		assertFalse(dialog.isShowing());
	}

	static String summary(SettingsActivity settings, String key) {
		CharSequence summary = settings.findPreference(key).getSummary();
		// A missing summary fails the test with the key as its message.
		assertNotNull(key, summary);
		return summary.toString();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(String[] cells) {
		// Joins the cells with "#" so one contains() call checks all of them.
		return String.join("#", cells);
	}

	static int px(ChartActivity chart, int sp) {
		// The cast truncates the scaled sp value toward zero.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				chart.getResources().getDisplayMetrics());
	}

	/** The chart as the new-chart screen opens it (MainActivity.GoChart). */
	static ChartActivity openChart() {
		// The Delhi location at 17:30 local time, handed over as the "LocationObj" extra.
		Location location = Births.delhi(2000, 1, 1, 17, 30, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class);
		intent.putExtra("LocationObj", location);
		return Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
	}
}
