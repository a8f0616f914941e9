/*
 * Checks the Navamsa screen in both chart styles against the standard ninth-part rule. For each
 * style, a VargasChartDrawer is built with the same inputs as the screen and must draw a bitmap
 * pixel-equal to the one shown; only then are its houseTexts read. In the North style a body is
 * looked up by house counted from the ascendant's navamsa sign, and in the South style by its sign
 * number. The style preference is switched between the two halves, so the order of the steps
 * matters.
 */
package com.pelnetix.astrology.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnetix.astrology.Births;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.activities.VargasChartActivity;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The Navamsa (D9) screen. The screen keeps no chart state of its own, so the cell texts are read
 * from a VargasChartDrawer built as the screen builds it, after checking it draws the very same
 * picture the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VargasChartTest {

	/** The standard rule: the n-th 3°20' part of the zodiac, counted from Aries, wrapped into 12 signs. */
	private static int navamsa(double longitude) {
		// A part is 30/9 degrees wide, so 95° gives 28.5, floored to 28, and 28 % 12 + 1 = 5; 0°
		// gives 1 and 359.9° gives 12.
		return (int) Math.floor(longitude / (30.0 / 9)) % 12 + 1;
	}

	private static VargasChartActivity open(Location location) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VargasChartActivity.class)
				.putExtra("PlanetObj", location).putExtra("Type", 13);
		return Robolectric.buildActivity(VargasChartActivity.class, intent).setup().get();
	}

	private static Bitmap shown(VargasChartActivity screen) {
		ImageView view = (ImageView) screen.findViewById(R.id.imageViewVargasChartActivity);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static boolean holds(String cell, String shortName) {
		// A cell lists names separated by spaces or '#'; a name followed by "R" also counts as a
		// match.
		List<String> names = Arrays.asList(cell.split("[ #]"));
		return names.contains(shortName) || names.contains(shortName + "R");
	}

	@Test
	public void navamsaPutsEachPlanetInItsNinthPartSignInBothStyles() throws Exception {
		Location location = Births.delhi(1985, 3, 15, 10, 30, 45);
		ChartCalculator rasi = new ChartCalculator();
		rasi.context = RuntimeEnvironment.getApplication();
		rasi.calculate(location);
		Planet[] bodies = { rasi.ascendant, rasi.sun, rasi.moon, rasi.mars, rasi.mercury, rasi.jupiter, rasi.venus,
				rasi.saturn, rasi.rahu, rasi.ketu, rasi.uranus, rasi.neptune, rasi.pluto };
		int ascNavamsa = navamsa(rasi.ascendant.planetdegree);

		VargasChartActivity north = open(location);
		assertEquals("Navamsa (D9)", ((Button) north.findViewById(R.id.btnTitleVargasChartLayout)).getText().toString());
		// sameAs compares every pixel, so passing it shows that this drawer's houseTexts describe
		// exactly the picture on the screen.
		VargasChartDrawer northDrawer = new VargasChartDrawer(location, 13, north);
		Bitmap northShown = shown(north);
		assertTrue(northDrawer.drawNorthChart(north.getResources().getDisplayMetrics()).sameAs(northShown));
		Screens.save(north, "navamsa-north");
		for (Planet p : bodies) {
			// North: house 1 is the ascendant's navamsa sign and the houses follow the signs.
			int house = (navamsa(p.planetdegree) - ascNavamsa + 12) % 12 + 1;
			assertTrue(p.shortName + " in house " + house + ": " + Arrays.toString(northDrawer.houseTexts),
					holds(northDrawer.houseTexts[house], p.shortName));
		}

		// commit() makes the South style visible to the screen opened next; the North screen above
		// was already drawn.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("chart_style_setting", "South").commit();
		VargasChartActivity south = open(location);
		VargasChartDrawer southDrawer = new VargasChartDrawer(location, 13, south);
		assertTrue(southDrawer.drawSouthChart(south.getResources().getDisplayMetrics()).sameAs(shown(south)));
		// The two styles must draw different pictures, so the South check cannot pass by redrawing
		// the North chart.
		assertFalse(northShown.sameAs(shown(south)));
		Screens.save(south, "navamsa-south");
		for (Planet p : bodies) {
			// South cells are indexed by sign rather than by house, so no ascendant offset is
			// applied.
			int sign = navamsa(p.planetdegree);
			assertTrue(p.shortName + " in sign " + sign + ": " + Arrays.toString(southDrawer.houseTexts),
					holds(southDrawer.houseTexts[sign], p.shortName));
		}
	}
}
