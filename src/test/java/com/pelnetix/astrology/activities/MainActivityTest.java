/*
 * Drives MainActivity, the new-chart input screen, through its date, time, DST, zone and position
 * dialogs. It checks the labels these fill and the Location that the Chart button passes to
 * ChartActivity. Small helpers find views in the activity or in the latest dialog.
 * openPositionDialog and searchAtlas idle the main looper so posted work has run before results
 * are read. Further tests cover the Persian calendar preference, atlas lookups that also set zone
 * and DST for the chosen date, saved positions, GPS, and Save with its duplicate check.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.customviews.NumberPicker;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;
import com.pelnetix.astrology.utils.AstroUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The new chart input screen (FirstMenuActivity "New"), driven through its buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * Built with a plain Intent that has no extras, so the screen starts from its defaults; other
	 * tests show place Delhi and latitude degrees 28.
	 */
	private MainActivity open() {
		// FirstMenuActivity's New button starts MainActivity with a plain Intent.
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void type(Dialog dialog, int id, String value) {
		((EditText) dialog.findViewById(id)).setText(value);
	}

	private static void check(Dialog dialog, int id) {
		((RadioButton) dialog.findViewById(id)).setChecked(true);
	}

	private static boolean checked(Dialog dialog, int id) {
		return ((RadioButton) dialog.findViewById(id)).isChecked();
	}

	/**
	 * The cast is to the app's own NumberPicker, whose current field and setCurrent the tests read
	 * and drive.
	 */
	private static NumberPicker picker(Dialog dialog, int id) {
		return (NumberPicker) dialog.findViewById(id);
	}

	/**
	 * Opens the date dialog, sets year, month and day in that order, and confirms; callers read
	 * the result from tvDateMainLayout.
	 */
	private static void setDate(MainActivity activity, int year, int month, int day) {
		activity.findViewById(R.id.btnChangeDate).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		picker(dialog, R.id.npYearDateDialog).setCurrent(year);
		picker(dialog, R.id.npMonthDateDialog).setCurrent(month);
		picker(dialog, R.id.npDayDateDialog).setCurrent(day);
		dialog.findViewById(R.id.btnSetDateDialog).performClick();
	}

	private static Dialog openPositionDialog(MainActivity activity) {
		activity.findViewById(R.id.btnChangePos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks Chart, checks that the started Intent targets ChartActivity, and returns its
	 * "LocationObj" extra. getNextStartedActivity consumes that Intent, so each call needs its own
	 * click.
	 */
	private static Location openChart(MainActivity activity) {
		activity.findViewById(R.id.btnChartMainLayout).performClick();
		Intent chart = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		return (Location) chart.getSerializableExtra("LocationObj");
	}

	/**
	 * Types into the search box, presses search and idles the looper. The outcome may be a toast,
	 * a filled dialog or a city-list dialog.
	 */
	private static void searchAtlas(Dialog positionDialog, String text) {
		type(positionDialog, R.id.etAtlasSearchBox, text);
		positionDialog.findViewById(R.id.BtnSearchInAtlas).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newChartCarriesTheEnteredBirthData() throws Exception {
		MainActivity activity = open();

		setDate(activity, 1990, 7, 15);
		assertEquals("1990/07/15", text(activity, R.id.tvDateMainLayout));

		activity.findViewById(R.id.btnChangeTime).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		picker(time, R.id.npHourTimeDialog).setCurrent(8);
		picker(time, R.id.npMinuteTimeDialog).setCurrent(5);
		// typing in the picker's field sets it too
		((EditText) picker(time, R.id.npSecondTimeDialog).getChildAt(1)).setText("9");
		time.findViewById(R.id.btnSetTimeDialog).performClick();
		assertEquals("08:05:09", text(activity, R.id.tvTimeMainLayout));

		activity.findViewById(R.id.BtnChangeDstMainLayout).performClick();
		Dialog dst = ShadowDialog.getLatestDialog();
		picker(dst, R.id.npHourDstDialog).getChildAt(0).performClick(); // "+": 0 -> 1
		dst.findViewById(R.id.btnSetDstDialog).performClick();
		assertEquals("01:00", text(activity, R.id.tvDstMainLayout));

		activity.findViewById(R.id.BtnChangeZoneMainLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog zones = ShadowDialog.getLatestDialog();
		ListView zoneList = (ListView) zones.findViewById(R.id.listView1);
		// The assert pins index 11 to the Brasilia entry of AstroUtils.ZONES, so a reordered table
		// fails here rather than at the zone label.
		int brasilia = 11;
		assertTrue(AstroUtils.ZONES[brasilia].startsWith("(GMT-03:00) Brasilia"));
		// Picking the row sets the zone label to GMT03:00, with no sign for a western zone, and
		// closes the list dialog.
		zoneList.performItemClick(zoneList.getAdapter().getView(brasilia, null, zoneList), brasilia, brasilia);
		assertEquals("GMT03:00", text(activity, R.id.tvZoneMainLayout));
		assertFalse(zones.isShowing());

		Dialog position = openPositionDialog(activity);
		Screens.save(position.getWindow().getDecorView(), "position_dialog");
		// The numbers stay unsigned; southern and western hemispheres are chosen only by the
		// radios.
		type(position, R.id.etLat1, "22");
		type(position, R.id.etLat2, "54");
		type(position, R.id.etLat3, "30");
		check(position, R.id.rbLat3S);
		type(position, R.id.etLon1, "43");
		type(position, R.id.etLon2, "12");
		type(position, R.id.etLon3, "36");
		check(position, R.id.rbLon3W);
		type(position, R.id.etAtlasSearchBox, "Rio de Janeiro");
		position.findViewById(R.id.btnSet).performClick();
		assertFalse(position.isShowing());
		assertEquals("Rio de Janeiro", text(activity, R.id.tvCityMainLayout));
		// 22 S 54' 30" and 43 W 12' 36" join as 22S5430 and 43W1236.
		assertEquals("( 22S5430 43W1236 )", text(activity, R.id.tvPosMainLayout));
		shadowOf(Looper.getMainLooper()).idle();
		Screens.save(activity, "main_activity");

		Location chart = openChart(activity);
		// No name was typed, so the chart is named Unknown.
		assertEquals("Unknown", chart.name);
		assertEquals("Rio de Janeiro", chart.place);
		assertEquals(1990, chart.year);
		assertEquals(7, chart.month);
		assertEquals(15, chart.day);
		assertEquals(8, chart.hour);
		assertEquals(5, chart.minute);
		assertEquals(9, chart.second);
		assertEquals(1, chart.dsth);
		assertEquals(0, chart.dstm);
		assertEquals(3, chart.zoneh);
		assertEquals(0, chart.zonem);
		assertEquals("S", chart.Lat3);
		assertEquals("W", chart.Lon3);
		// lat and lon are decimal degrees, negative for S and W: -(22 + 0.9 + 0.00833) is about
		// -22.9083.
		assertEquals(-(22 + 54 / 60.0 + 30 / 3600.0), chart.lat, 1e-9);
		assertEquals(-(43 + 12 / 60.0 + 36 / 3600.0), chart.lon, 1e-9);
		// 08:05:09 local, zone 3 hours west, 1 hour DST -> 10:05:09 UT
		assertEquals(10 + 5 / 60.0 + 9 / 3600.0, chart.mainhour, 1e-9);

		((EditText) activity.findViewById(R.id.etPersonName)).setText("Ana");
		// A name typed later replaces Unknown on the next chart.
		assertEquals("Ana", openChart(activity).name);
	}

	@Test
	public void localCalendarShowsAndPicksPersianDates() {
		// Written with commit before open() so that the activity already sees the local calendar
		// preference when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_local_calendar", true).commit();
		MainActivity activity = open();

		activity.findViewById(R.id.btnChangeDate).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker month = picker(dialog, R.id.npMonthDateDialog);
		month.setCurrent(1);
		// Child 1 of the picker is its text field, which shows the Persian month name rather than
		// the number.
		assertEquals("Farvardin", ((TextView) month.getChildAt(1)).getText().toString());
		picker(dialog, R.id.npYearDateDialog).setCurrent(1403);
		picker(dialog, R.id.npDayDateDialog).setCurrent(1);
		dialog.findViewById(R.id.btnSetDateDialog).performClick();

		// The screen shows the Persian date, while the chart below carries the Gregorian
		// 2024/03/20.
		assertEquals("1403/01/01", text(activity, R.id.tvDateMainLayout));
		Location chart = openChart(activity);
		assertEquals(2024, chart.year);
		assertEquals(3, chart.month);
		assertEquals(20, chart.day);

		// the date dialog opens on the local date shown
		activity.findViewById(R.id.btnChangeDate).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// Reopening the dialog starts from the Persian date shown, not from its Gregorian
		// equivalent.
		assertEquals(1403, picker(again, R.id.npYearDateDialog).current);
		assertEquals(1, picker(again, R.id.npMonthDateDialog).current);
		assertEquals(1, picker(again, R.id.npDayDateDialog).current);
	}

	/**
	 * Atlas search needs three letters after trimming and reports unknown names by toast. One
	 * match fills the dialog directly, and several matches open a list ordered by name. Each pick
	 * also sets the screen's zone and DST for the date chosen first.
	 */
	@Test
	public void atlasSearchFillsPositionZoneAndDst() {
		MainActivity activity = open();
		// The date is set before searching because DST is looked up for that date; July 2024 gives
		// Boston 01:00.
		setDate(activity, 2024, 7, 15);
		Dialog position = openPositionDialog(activity);

		searchAtlas(position, " Bo ");
		// The padded text " Bo " still draws the three-letter message, so the spaces do not count.
		assertEquals("Please Enter At Least 3 Letters.", ShadowToast.getTextOfLatestToast());
		searchAtlas(position, "Atlantis");
		assertEquals("Not Found!", ShadowToast.getTextOfLatestToast());

		// one match: Boston 42N2137 071W0328, US Eastern, DST in July 2024
		searchAtlas(position, "bost");
		// The lower-case prefix bost matches Boston, and the box is rewritten with the atlas
		// spelling.
		assertEquals("Boston", text(position, R.id.etAtlasSearchBox));
		assertEquals("42", text(position, R.id.etLat1));
		assertEquals("21", text(position, R.id.etLat2));
		assertEquals("37", text(position, R.id.etLat3));
		assertEquals("71", text(position, R.id.etLon1));
		// Minutes are shown unpadded: 3, not 03.
		assertEquals("3", text(position, R.id.etLon2));
		assertEquals("28", text(position, R.id.etLon3));
		assertTrue(checked(position, R.id.rbLat3N));
		assertTrue(checked(position, R.id.rbLon3W));
		assertFalse(checked(position, R.id.rbLon3E));
		// US Eastern, five hours west, shows as GMT05:00 without a sign.
		assertEquals("GMT05:00", text(activity, R.id.tvZoneMainLayout));
		assertEquals("01:00", text(activity, R.id.tvDstMainLayout));

		// a shared prefix opens the city list, ordered by name
		searchAtlas(position, "New");
		Dialog cities = ShadowDialog.getLatestDialog();
		ListView list = (ListView) cities.findViewById(R.id.listViewAtlasDialog);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("New Delhi\nNew York\n", Screens.texts(list));
		// Picking row 0 closes the list and fills New Delhi: 28 36 50 and 77 12 32 E, with zone
		// 5:30 and no DST.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertFalse(cities.isShowing());
		assertEquals("New Delhi", text(position, R.id.etAtlasSearchBox));
		assertEquals("28", text(position, R.id.etLat1));
		assertEquals("36", text(position, R.id.etLat2));
		assertEquals("50", text(position, R.id.etLat3));
		assertEquals("77", text(position, R.id.etLon1));
		assertEquals("12", text(position, R.id.etLon2));
		assertEquals("32", text(position, R.id.etLon3));
		assertTrue(checked(position, R.id.rbLon3E));
		assertFalse(checked(position, R.id.rbLon3W));
		assertEquals("GMT05:30", text(activity, R.id.tvZoneMainLayout));
		assertEquals("00:00", text(activity, R.id.tvDstMainLayout));

		// Set then copies the picked city to the screen's city label.
		position.findViewById(R.id.btnSet).performClick();
		assertEquals("New Delhi", text(activity, R.id.tvCityMainLayout));
	}

	/** New York's summer time of 1985 began on 28 April: the day before still has none. */
	@Test
	public void atlasDstStartsOnTheChangeDay() {
		MainActivity activity = open();
		// Each search reads the screen's current date, so the search is repeated after the date
		// changes to pick up the new DST.
		setDate(activity, 1985, 4, 27);
		searchAtlas(openPositionDialog(activity), "New York");
		assertEquals("00:00", text(activity, R.id.tvDstMainLayout));
		setDate(activity, 1985, 4, 28);
		searchAtlas(openPositionDialog(activity), "New York");
		assertEquals("01:00", text(activity, R.id.tvDstMainLayout));
	}

	/**
	 * A position stored with the dialog's Save is found again by prefix and refills every field
	 * and radio, overriding values typed before the search.
	 */
	@Test
	public void savedPositionIsFoundByALaterSearch() {
		MainActivity activity = open();
		Dialog position = openPositionDialog(activity);
		type(position, R.id.etLat1, "33");
		type(position, R.id.etLat2, "52");
		type(position, R.id.etLat3, "4");
		check(position, R.id.rbLat3S);
		type(position, R.id.etLon1, "151");
		type(position, R.id.etLon2, "12");
		type(position, R.id.etLon3, "26");
		check(position, R.id.rbLon3E);
		type(position, R.id.etAtlasSearchBox, "Sydney");
		position.findViewById(R.id.btnSetSavePosDialog).performClick();
		assertEquals("Location Is Saved.", ShadowToast.getTextOfLatestToast());
		// 33 S 52' 4" joins as 33S524 because seconds are not padded.
		assertEquals("( 33S524 151E1226 )", text(activity, R.id.tvPosMainLayout));

		Dialog later = openPositionDialog(activity);
		// Degrees are cleared first so that the asserts below prove the search refilled them.
		type(later, R.id.etLat1, "0");
		type(later, R.id.etLon1, "0");
		searchAtlas(later, "Sydn");
		assertEquals("Sydney", text(later, R.id.etAtlasSearchBox));
		assertEquals("33", text(later, R.id.etLat1));
		assertEquals("52", text(later, R.id.etLat2));
		assertEquals("4", text(later, R.id.etLat3));
		assertEquals("151", text(later, R.id.etLon1));
		assertEquals("12", text(later, R.id.etLon2));
		assertEquals("26", text(later, R.id.etLon3));
		assertTrue(checked(later, R.id.rbLat3S));
		assertTrue(checked(later, R.id.rbLon3E));
		// its zone is local mean time from the longitude: 151.2 / 15 = 10 h 4 min
		assertEquals("GMT10:04", text(activity, R.id.tvZoneMainLayout));
		assertEquals("00:00", text(activity, R.id.tvDstMainLayout));
	}

	@Test
	public void gpsFillsThePositionOrOffersTheSettings() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity activity = open();
		Dialog position = openPositionDialog(activity);

		position.findViewById(R.id.buttonTestGPS).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("28", text(position, R.id.etLat1));
		assertTrue(position.isShowing());

		// Buenos Aires: 34.6037 S, 58.3816 W
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-34.6037);
		fix.setLongitude(-58.3816);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Enabling GPS and giving it a last-known fix lets the same button fill the fields at
		// once, with no looper idle needed.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		position.findViewById(R.id.buttonTestGPS).performClick();
		assertEquals("34", text(position, R.id.etLat1));
		assertEquals("36", text(position, R.id.etLat2));
		assertEquals("13", text(position, R.id.etLat3));
		assertEquals("58", text(position, R.id.etLon1));
		assertEquals("22", text(position, R.id.etLon2));
		assertEquals("53", text(position, R.id.etLon3));
		assertTrue(checked(position, R.id.rbLat3S));
		assertFalse(checked(position, R.id.rbLat3N));
		assertTrue(checked(position, R.id.rbLon3W));
		// The toast repeats the raw signed coordinates.
		assertEquals("Your Location is - \nLat: -34.6037\nLong: -58.3816", ShadowToast.getTextOfLatestToast());
		assertTrue(position.isShowing());

		position.findViewById(R.id.btnSet).performClick();
		assertEquals("( 34S3613 58W2253 )", text(activity, R.id.tvPosMainLayout));
	}

	@Test
	public void saveStoresANewProfileAndRefusesADuplicate() {
		MainActivity activity = open();
		setDate(activity, 1985, 11, 3);
		((EditText) activity.findViewById(R.id.etPersonName)).setText("Ravi");

		activity.findViewById(R.id.btnSave).performClick();
		assertEquals("Your Profile is Saved.", ShadowToast.getTextOfLatestToast());
		// A separate ProfileStore on the activity's context reads the rows the activity wrote.
		ProfileStore store = new ProfileStore(activity);
		store.open();
		List<Profile> saved = store.getAllProfiles();
		assertEquals(1, saved.size());
		assertEquals("Ravi", saved.get(0).name);
		assertEquals("Delhi", saved.get(0).place);
		assertEquals(1985, saved.get(0).year);
		assertEquals(11, saved.get(0).month);
		assertEquals(3, saved.get(0).day);

		activity.findViewById(R.id.btnSave).performClick();
		Dialog duplicate = ShadowDialog.getLatestDialog();
		assertTrue(duplicate instanceof AlertDialog);
		assertTrue(duplicate.isShowing());
		assertEquals("Profile Duplicated", shadowOf((AlertDialog) duplicate).getTitle().toString());
		assertEquals("Profile Already Saved.", shadowOf((AlertDialog) duplicate).getMessage().toString());
		assertEquals(1, store.getAllProfiles().size());

		// another name is another profile; a blank name is stored as "Unknown"
		((EditText) activity.findViewById(R.id.etPersonName)).setText(" ");
		// The blank name is stored as Unknown, which differs from Ravi, so it becomes a second
		// profile, read back at index 1.
		activity.findViewById(R.id.btnSave).performClick();
		assertEquals(2, store.getAllProfiles().size());
		assertEquals("Unknown", store.getAllProfiles().get(1).name);
	}
}
