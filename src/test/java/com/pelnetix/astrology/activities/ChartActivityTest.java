/*
 * Opens ChartActivity on built births and checks its header, chart cells and bitmap, the day step
 * and the chart chooser. openChart and the New York case pass a Location under "LocationObj". text
 * and chartBitmap read a TextView and the chart ImageView's bitmap. The chooser test clicks
 * through the title dialog for each of the first seven entries, then opens two of the started
 * intents as new screens.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.Births;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.InformationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The Rasi chart screen and the chart chooser behind its title button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartActivityTest {

	static ChartActivity openChart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("LocationObj",
				Births.delhi(1985, 3, 15, 10, 30, 45));
		return Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Bitmap chartBitmap(android.app.Activity a, int id) {
		// Assumes the chart image is set as a BitmapDrawable; any other drawable makes this cast
		// throw.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void rasiChartShowsBirthInBothStylesAndStepsByDay() throws Exception {
		ChartActivity chart = openChart();
		assertEquals("Asha", text(chart, R.id.tvNameChartLayout));
		assertEquals("Delhi", text(chart, R.id.tvPlaceChartLayout));
		assertEquals("1985/03/15", text(chart, R.id.tvDateChartLayout));
		assertEquals("10:30:45", text(chart, R.id.tvTimeChartLayout));
		// North by default: house 1 (top diamond) holds the ascendant.
		assertTrue(chart.cellTexts[1], chart.cellTexts[1].startsWith("As "));
		Bitmap north = chartBitmap(chart, R.id.ImageView111);
		Screens.save(chart, "chart-north");

		// clone() keeps the cells of the first date apart from chart.cellTexts, which the
		// assertion below reads after the step.
		String[] before = chart.cellTexts.clone();
		chart.findViewById(R.id.btnUpDayChartLayout).performClick();
		assertEquals("1985/03/16", text(chart, R.id.tvDateChartLayout));
		assertEquals("10:30:45", text(chart, R.id.tvTimeChartLayout));
		assertNotEquals(Arrays.toString(before), Arrays.toString(chart.cellTexts));

		// Committed before openChart builds the second activity, so that screen opens in the South
		// style while chart and its saved north bitmap stay North.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("chart_style_setting", "South").commit();
		ChartActivity south = openChart();
		// South: the cells are the signs, so the ascendant sits in the cell of its own sign.
		int ascSign = south.calculator.ascendant.sign;
		assertTrue(south.cellTexts[ascSign], south.cellTexts[ascSign].startsWith("As "));
		// north was taken before the preference changed, so differing pixels show the two styles
		// draw differently.
		assertFalse(north.sameAs(chartBitmap(south, R.id.ImageView111)));
		Screens.save(south, "chart-south");
	}

	/**
	 * West of Greenwich the header still shows the local birth time (the zone is subtracted, not
	 * added, for "W"), and a step past the month's end rolls over into the next month and year.
	 */
	@Test
	public void westernBirthKeepsLocalTimeAndDayStepRollsOver() {
		// Starts from the Delhi birth and overrides place, position, zone and moment. Lat3 stays
		// "N" and the name stays "Asha".
		Location newYork = Births.delhi(1985, 3, 15, 10, 30, 45);
		newYork.place = "New York";
		newYork.Lat1 = 40;
		newYork.Lat2 = 43;
		newYork.Lon1 = 74;
		newYork.Lon2 = 0;
		newYork.Lon3 = "W";
		newYork.zoneh = 5;
		newYork.zonem = 0;
		newYork.year = 1985;
		newYork.month = 12;
		newYork.day = 31;
		newYork.hour = 22;
		newYork.minute = 0;
		newYork.second = 0;
		// Called again because Births.delhi already applied the Delhi values, so the values
		// apply_location derives follow these overrides instead.
		newYork.apply_location();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class).putExtra("LocationObj",
				newYork);
		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		assertEquals("1985/12/31", text(chart, R.id.tvDateChartLayout));
		assertEquals("22:00:00", text(chart, R.id.tvTimeChartLayout));

		// 22:00 on 31 December plus one day crosses both month and year: 1985/12/31 becomes
		// 1986/01/01 while the time stays.
		chart.findViewById(R.id.btnUpDayChartLayout).performClick();
		assertEquals("1986/01/01", text(chart, R.id.tvDateChartLayout));
		assertEquals("22:00:00", text(chart, R.id.tvTimeChartLayout));
	}

	@Test
	public void chooserOpensEachScreenOnTheSteppedDate() {
		ChartActivity chart = openChart();
		// The day is stepped once before the loop, so every started screen must carry day 16, not
		// the opened 15.
		chart.findViewById(R.id.btnUpDayChartLayout).performClick();

		Class<?>[] screens = { ChartActivity.class, DasaActivity.class, InformationActivity.class, TransitChart.class,
				MoonChartActivity.class, Sarva.class, VargasChartActivity.class };
		String[] keys = { "LocationObj", "Place", "PlanetObj", "LocationObj", "LocationObj", "LocationObj",
				"PlanetObj" };
		Intent[] started = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			chart.findViewById(R.id.btnTitleChartLayout).performClick();
			// DialogFragment shows through a fragment transaction that runs later on the main
			// looper, so the looper is idled before the latest dialog is read. The idle after the
			// click lets whatever the click posted run before the started intent is taken.
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals(25, list.getAdapter().getCount());
			// Position and id are both i. Rows 0 to 6 cover the six screens of their own and the
			// first varga.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			started[i] = shadowOf(chart).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
			Location sent = (Location) started[i].getSerializableExtra(keys[i]);
			assertEquals(keys[i], 16, sent.day);
		}
		assertEquals(6, started[6].getIntExtra("Type", -1));

		// Building screens from started[0] and started[6] checks that the receiving activities
		// read the extras the chooser put, including the Type that titles the Hora screen.
		ChartActivity rasi = Robolectric.buildActivity(ChartActivity.class, started[0]).setup().get();
		assertEquals("1985/03/16", text(rasi, R.id.tvDateChartLayout));
		assertEquals("10:30:45", text(rasi, R.id.tvTimeChartLayout));
		VargasChartActivity hora = Robolectric.buildActivity(VargasChartActivity.class, started[6]).setup().get();
		assertEquals("Hora (D2)", text(hora, R.id.btnTitleVargasChartLayout));
		assertEquals("1985/03/16", text(hora, R.id.tvDateChartLayout));
	}

	/** The chart header built in code, not inflated from a layout, shows the moment too. */
	@Test
	public void headerBuiltInCodeShowsTheMoment() {
		InformationView header = new InformationView(RuntimeEnvironment.getApplication());
		header.setInfo(Births.delhi(1985, 3, 15, 10, 30, 45));
		assertEquals("1985/03/15", ((TextView) header.findViewById(R.id.tvDateChartLayout)).getText().toString());
		assertEquals("10:30:45", ((TextView) header.findViewById(R.id.tvTimeChartLayout)).getText().toString());
	}
}
