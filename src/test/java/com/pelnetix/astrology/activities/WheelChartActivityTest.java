/*
 * Robolectric tests that reach the wheel chart screen the way a user does, from the Rasi chart's
 * menu, and then check what it shows and where it leads. Each test builds a fresh screen through
 * open(), so no screen state passes between tests. The tests check the header texts, the drawn
 * bitmap's size and blank border, the chart chooser dialog's targets and extras, and the step
 * buttons. Native graphics mode makes the chart bitmap hold real rendered pixels, which the pixel
 * checks in two of the tests depend on.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The wheel chart: drawn for a birth, its chart chooser and its step buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WheelChartActivityTest {

	/** Opened as a user opens it: from the Rasi chart's "Wheel Chart" menu item. */
	private static WheelChartActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class);
		intent.putExtra("LocationObj", Births.delhi(1985, 12, 15, 10, 30, 45));
		ChartActivity rasi = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		Intent wheel = Screens.menuItem(rasi, R.id.MenuWheelChart);
		assertEquals(WheelChartActivity.class.getName(), wheel.getComponent().getClassName());
		return Robolectric.buildActivity(WheelChartActivity.class, wheel).setup().get();
	}

	/**
	 * Casts the view to TextView, so an id that names some other kind of view throws
	 * ClassCastException rather than returning text.
	 */
	private static String shown(WheelChartActivity wheel, int id) {
		return ((TextView) wheel.findViewById(id)).getText().toString();
	}

	/**
	 * Assumes ImageView111 holds a BitmapDrawable; any other drawable makes the cast throw.
	 */
	private static Bitmap chart(WheelChartActivity wheel) {
		return ((BitmapDrawable) ((ImageView) wheel.findViewById(R.id.ImageView111)).getDrawable()).getBitmap();
	}

	@Test
	public void showsTheWheelAndBirthHeader() throws Exception {
		WheelChartActivity wheel = open();
		Screens.save(wheel, "wheel");

		// The header fields below echo the moment passed to Births.delhi in open(), with the date
		// as year/month/day and the time as hours:minutes:seconds.
		assertEquals(320, chart(wheel).getWidth());
		assertEquals("Asha", shown(wheel, R.id.tvNameChartLayout));
		assertEquals("Delhi", shown(wheel, R.id.tvPlaceChartLayout));
		assertEquals("1985/12/15", shown(wheel, R.id.tvDateChartLayout));
		assertEquals("10:30:45", shown(wheel, R.id.tvTimeChartLayout));
		assertEquals("(28N37 77E12)", shown(wheel, R.id.tvPosChartLayout));
		// the item is the Rasi chart's own, not in the wheel's menu
		RoboMenu menu = new RoboMenu(wheel);
		// RoboMenu collects the items that onCreateOptionsMenu adds without needing a real action
		// bar, so findItem returning null shows the wheel screen never adds that item.
		wheel.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.MenuWheelChart));
	}

	/** AstroUtils.scale: the sign ring lies inside the chart square and nothing touches its edge. */
	@Test
	public void wheelFitsTheChartSquare() {
		Bitmap wheel = chart(open());
		int size = wheel.getWidth();
		// Checks every pixel of the four one-pixel borders, top, bottom, left and right, so a
		// stroke reaching any edge fails the test.
		for (int i = 0; i < size; i++) {
			assertEquals(Color.WHITE, wheel.getPixel(i, 0));
			assertEquals(Color.WHITE, wheel.getPixel(i, size - 1));
			assertEquals(Color.WHITE, wheel.getPixel(0, i));
			assertEquals(Color.WHITE, wheel.getPixel(size - 1, i));
		}
		// The sign ring (163 of the chart's 411 units from the centre) is filled all round.
		int centre = size / 2;
		// With the 320-pixel chart, 163 * 320 / 411 is 126 by integer division and centre is 160,
		// so the four probes land at (286,160), (34,160), (160,286) and (160,34).
		int ring = 163 * size / 411;
		assertNotEquals(Color.WHITE, wheel.getPixel(centre + ring, centre));
		assertNotEquals(Color.WHITE, wheel.getPixel(centre - ring, centre));
		assertNotEquals(Color.WHITE, wheel.getPixel(centre, centre + ring));
		assertNotEquals(Color.WHITE, wheel.getPixel(centre, centre - ring));
	}

	@Test
	public void chooserOpensEachChart() {
		WheelChartActivity wheel = open();
		// screens and keys are parallel arrays indexed by the chooser's row position, from 0 to 6;
		// keys[i] is the extra under which the screen at row i receives the Location.
		String[] screens = { ChartActivity.class.getName(), DasaActivity.class.getName(),
				InformationActivity.class.getName(), TransitChart.class.getName(),
				MoonChartActivity.class.getName(), Sarva.class.getName(), VargasChartActivity.class.getName() };
		String[] keys = { "LocationObj", "Place", "PlanetObj", "LocationObj", "LocationObj", "LocationObj",
				"PlanetObj" };
		Intent next = null;
		for (int position = 0; position < screens.length; position++) {
			wheel.findViewById(R.id.btnTitleChartLayout).performClick();
			Dialog chooser = ShadowDialog.getLatestDialog();
			ListView list = (ListView) chooser.findViewById(R.id.listViewVargasDialog);
			// A row view taken from the adapter is passed to performItemClick, which runs the
			// list's item listener as a tap on that position would.
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

			assertFalse(chooser.isShowing());
			// getNextStartedActivity removes the intent from the queue, so each pass reads only
			// the screen started by its own tap.
			next = shadowOf(wheel).getNextStartedActivity();
			assertEquals(screens[position], next.getComponent().getClassName());
			Location sent = (Location) next.getSerializableExtra(keys[position]);
			assertEquals(1985, sent.year);
			assertEquals(12, sent.month);
		}
		// After the loop, next holds the intent from row 6, the VargasChartActivity one, and that
		// row sends Type 6.
		assertEquals(6, next.getIntExtra("Type", -1));
	}

	@Test
	public void stepButtonMovesTheHeader() {
		WheelChartActivity wheel = open();

		// One month up from December wraps to January of the next year, 1985/12/15 becomes
		// 1986/01/15, and the time is left unchanged.
		wheel.findViewById(R.id.btnUpMonthChartLayout).performClick();
		assertEquals("1986/01/15", shown(wheel, R.id.tvDateChartLayout));
		assertEquals("10:30:45", shown(wheel, R.id.tvTimeChartLayout));

		// One second down turns 10:30:45 into 10:30:44 and leaves the date as stepped above.
		wheel.findViewById(R.id.btnDownSecondChartLayout).performClick();
		assertEquals("10:30:44", shown(wheel, R.id.tvTimeChartLayout));
		// still the round wheel, not a square chart filling the corners
		assertEquals(Color.WHITE, chart(wheel).getPixel(2, 2));

		// a chart opened now shows the stepped moment as the header does, not month 13
		wheel.findViewById(R.id.btnTitleChartLayout).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewVargasDialog);
		// Row 13 of the chooser starts VargasChartActivity; building that screen from the intent
		// shows whether the stepped date and time travel with it.
		list.performItemClick(list.getAdapter().getView(13, null, list), 13, 13);
		Intent next = shadowOf(wheel).getNextStartedActivity();
		VargasChartActivity navamsa = Robolectric.buildActivity(VargasChartActivity.class, next).setup().get();
		assertEquals("1986/01/15", ((TextView) navamsa.findViewById(R.id.tvDateChartLayout)).getText().toString());
		assertEquals("10:30:44", ((TextView) navamsa.findViewById(R.id.tvTimeChartLayout)).getText().toString());
	}
}
