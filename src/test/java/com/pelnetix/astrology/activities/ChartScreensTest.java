/*
 * Opens the Dasa, Planetary Table, Transit and Gochara screens on a birth and compares what they
 * show with a ChartCalculator run in the test. calculate fills a calculator for a Location, and
 * calculateNow does so for the birth place at the current clock time. birthTwelveHoursFromNow sets
 * the default zone to UTC, which restoreZone undoes after each test.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.Births;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;
import com.pelnetix.astrology.pojos.dasaitem;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.ChartCalculator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The chart screens the chart chooser opens for a birth: Dasa, Planetary Table, Transit and
 * Gochara, each with the extra ChartDialog puts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartScreensTest {
	/**
	 * Read when the test instance is made, before any test changes the default zone, so
	 * restoreZone can put back the original one.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	public void dasaLevelsStartAtBirthWithTheMoonNakshatraLord() throws Exception {
		Location birth = Births.delhi(1985, 3, 15, 10, 30, 45);
		DasaActivity dasa = Robolectric
				.buildActivity(DasaActivity.class, new Intent().putExtra("Place", birth)).setup().get();
		ChartCalculator natal = calculate(birth);
		// nakshatraOf counts from 1 while lordName takes a 0-based index, hence the minus one. The
		// same holds for signOf and nakshatraName below.
		String lord = natal.lordName(natal.nakshatraOf(natal.moon.planetdegree) - 1);
		// Month 2 is March, because formatDate takes a 0-based month.
		String birthDate = AstroUtils.formatDate(dasa, 1985, 2, 15);
		ListView list = (ListView) dasa.findViewById(R.id.listViewDasaItem);

		int[] levels = { R.id.btnLevel1DasaLayout, R.id.btnLevel2DasaLayout, R.id.btnLevel3DasaLayout };
		int rows = 0;
		for (int level = 0; level < 3; level++) {
			dasa.findViewById(levels[level]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Each deeper level must list more rows than the one above, and always more than 8.
			// Level 1 must also stay at 10 or fewer, so 9 periods pass both bounds.
			assertTrue("level " + (level + 1) + " rows", list.getAdapter().getCount() > Math.max(rows, 8));
			rows = list.getAdapter().getCount();
			View first = list.getAdapter().getView(0, null, list);
			String firstLord = text(first, R.id.tvDasaItemLord);
			assertTrue(firstLord, level == 0 ? firstLord.equals(lord) : firstLord.startsWith(lord + "/"));
			assertEquals(birthDate, text(first, R.id.tvDasaItemDate));
			if (level == 0) {
				assertTrue(rows <= 10);
				Screens.save(dasa, "dasa");
			}
			// Within a parent period the sub-lords follow the Vimshottari order, starting from the
			// parent's own lord.
			for (int i = 1; i < rows; i++) {
				String previous = ((dasaitem) list.getAdapter().getItem(i - 1)).lord;
				String row = ((dasaitem) list.getAdapter().getItem(i)).lord;
				String parent = parent(row);
				// Within one parent the lord steps along ORDER and wraps after Me: "Ve/Me" then
				// "Ve/Ke", as (8 + 1) % 9 = 0. A new parent starts with its own last lord, so
				// "Ve/Me" then "Su/Su". At level 1 every parent is empty, so the rows simply cycle
				// ORDER.
				String expected = parent.equals(parent(previous)) ? ORDER.get((ORDER.indexOf(last(previous)) + 1) % 9)
						: last(parent);
				assertEquals(row, expected, last(row));
			}
		}
	}

	@Test
	public void planetaryTableShowsSunAndMoonAndHidesOuterPlanets() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Committed before the activity is built, so the table is laid out with the three rows
		// checked at the end hidden.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_showUNP", false).commit();
		Location birth = Births.delhi(1985, 3, 15, 10, 30, 45);
		InformationActivity table = Robolectric
				.buildActivity(InformationActivity.class, new Intent().putExtra("PlanetObj", birth)).setup().get();
		ChartCalculator c = calculate(birth);
		Screens.save(table, "planetary_table");

		// Grid rows 3 and 4 hold Sun and Moon. Columns 2 to 5 hold the degree within the sign, the
		// sign, the nakshatra and its lord, matching the checks in the loop.
		int[][] cells = {
				{ R.id.tvCell32InformationLayout, R.id.tvCell33InformationLayout, R.id.tvCell34InformationLayout,
						R.id.tvCell35InformationLayout },
				{ R.id.tvCell42InformationLayout, R.id.tvCell43InformationLayout, R.id.tvCell44InformationLayout,
						R.id.tvCell45InformationLayout } };
		Planet[] bodies = { c.sun, c.moon };
		for (int i = 0; i < 2; i++) {
			Planet p = bodies[i];
			assertEquals(c.formatDms(p.signdeg), text(table, cells[i][0]));
			assertEquals(c.signName(c.signOf(p.planetdegree) - 1), text(table, cells[i][1]));
			assertEquals(c.nakshatraName(c.nakshatraOf(p.planetdegree) - 1), text(table, cells[i][2]));
			assertEquals(c.lordName(c.nakshatraOf(p.planetdegree) - 1), text(table, cells[i][3]));
		}
		for (int row : new int[] { R.id.tableRowUr, R.id.tableRowNe, R.id.tableRowPl }) {
			assertEquals(View.GONE, table.findViewById(row).getVisibility());
		}
	}

	@Test
	public void transitShowsThePlanetsOfThePresentMoment() throws Exception {
		Location birth = birthTwelveHoursFromNow();
		TransitChart transit = Robolectric
				.buildActivity(TransitChart.class, new Intent().putExtra("LocationObj", birth)).setup().get();
		ChartCalculator now = calculateNow(birth);
		Screens.save(transit, "transit");

		Planet moon = transit.transitCalc.moon;
		// The screen and calculateNow read the clock at slightly different moments, so the Moon is
		// compared within a degree rather than exactly.
		assertAngle(now.moon.planetdegree, moon.planetdegree);
		// North style: house 1 is the natal ascendant's sign.
		int ascSign = calculate(birth).ascendant.sign;
		// Houses count from the natal ascendant's sign: Moon in sign 2 with ascendant sign 11
		// gives (2 - 11 + 12) % 12 + 1 = 4.
		int house = (moon.sign - ascSign + 12) % 12 + 1;
		assertTrue(transit.houseTexts[house],
				transit.houseTexts[house].contains("Mo " + now.formatDegMin(moon.signdeg)));
	}

	@Test
	public void gocharaCountsTheHousesFromTheNatalMoon() throws Exception {
		Location birth = birthTwelveHoursFromNow();
		MoonChartActivity gochara = Robolectric
				.buildActivity(MoonChartActivity.class, new Intent().putExtra("LocationObj", birth)).setup().get();
		ChartCalculator now = calculateNow(birth);
		Screens.save(gochara, "gochara");

		assertAngle(now.moon.planetdegree, gochara.gocharaChart.moon.planetdegree);
		Planet natalMoon = calculate(birth).moon;
		// Gochara takes the natal Moon's sign as its ascendant, so house 1 opens with the natal
		// Moon's degree in its sign.
		assertEquals(natalMoon.sign, gochara.gocharaChart.ascendant.sign);
		assertTrue(gochara.houseTexts[1],
				gochara.houseTexts[1].startsWith("As " + now.formatDegMin(natalMoon.signdeg)));
	}

	/** The Vimshottari order of the dasa lords. */
	private static final List<String> ORDER = Arrays.asList("Ke", "Ve", "Su", "Mo", "Ma", "Ra", "Ju", "Sa", "Me");

	private static String last(String lords) {
		return lords.substring(lords.lastIndexOf('/') + 1);
	}

	private static String parent(String lords) {
		// For a lord with no '/', lastIndexOf gives -1 and max turns it into 0, so the parent is
		// the empty string.
		return lords.substring(0, Math.max(0, lords.lastIndexOf('/')));
	}

	/**
	 * A birth in the device's zone (UTC here) whose time of day is twelve hours from now, so a
	 * transit left at the birth time of day is some 6 degrees of Moon away from the present one.
	 */
	private Location birthTwelveHoursFromNow() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar now = Calendar.getInstance();
		Location l = Births.delhi(1985, 3, 15, (now.get(Calendar.HOUR_OF_DAY) + 12) % 24, now.get(Calendar.MINUTE), 0);
		l.zoneh = 0;
		l.zonem = 0;
		// Re-applied because Births.delhi applied its own 5:30 zone, and the zone now has to be 0
		// to match the UTC default set above.
		l.apply_location();
		return l;
	}

	/** The birth place's chart for the present moment, with the device clock read again. */
	private static ChartCalculator calculateNow(Location birth) {
		Calendar now = Calendar.getInstance();
		Location l = AstroUtils.copyLocation(birth);
		l.year = now.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based while Location.month is 1-based, as the births built with
		// month 3 for March show.
		l.month = now.get(Calendar.MONTH) + 1;
		l.day = now.get(Calendar.DAY_OF_MONTH);
		l.hour = now.get(Calendar.HOUR_OF_DAY);
		l.minute = now.get(Calendar.MINUTE);
		l.second = now.get(Calendar.SECOND);
		l.apply_location();
		return calculate(l);
	}

	private static ChartCalculator calculate(Location location) {
		ChartCalculator c = new ChartCalculator();
		c.context = RuntimeEnvironment.getApplication();
		c.calculate(location);
		return c;
	}

	private static void assertAngle(double expected, double actual) {
		double diff = Math.abs(expected - actual) % 360;
		// Wraps across 0 degrees: expected 359.6 and actual 0.3 give diff 359.3, and min(359.3,
		// 0.7) = 0.7 passes.
		assertTrue("expected " + expected + " but was " + actual, Math.min(diff, 360 - diff) < 1.0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
