/*
 * Robolectric tests of TransportActivity, the chart of the present moment, opened the way a user
 * does from FirstMenuActivity's "Chart of Now" menu item. One test stores a Mumbai position and
 * zone and checks that the header's moment falls between two clock readings, then steps one
 * second. The other runs with nothing stored, checks the Delhi default, and follows the Vargas and
 * Dasa menu items to their screens. The Dasa intent must carry a Location that matches the moment
 * the header shows.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.pojos.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The chart of the present moment: the stored position and zone, its step buttons and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransportActivityTest {

	/**
	 * Formats only the time of day, to compare the header after a step.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	private static String shown(TransportActivity transport, int id) {
		return ((TextView) transport.findViewById(id)).getText().toString();
	}

	/** Opened as a user opens it: from the first menu's "Chart of Now" item. */
	private static TransportActivity open() {
		FirstMenuActivity menu = Robolectric.buildActivity(FirstMenuActivity.class).setup().get();
		// Screens.menuItem gives the intent the menu item starts; it must target TransportActivity
		// before that activity is built.
		Intent now = Screens.menuItem(menu, R.id.MenuChartOfNow);
		assertEquals(TransportActivity.class.getName(), now.getComponent().getClassName());
		return Robolectric.buildActivity(TransportActivity.class, now).setup().get();
	}

	@Test
	public void opensOnThePresentMomentAndSteps() throws Exception {
		// commit() writes synchronously before the activity opens, so it reads 19°4'0" N, 72°52'0"
		// E, Mumbai, and zone 05:30.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("postion_setting", "19#4#N#0#72#52#E#0#Mumbai").putString("pref_timezone", "05:30")
				.commit();
		// before is cut to whole seconds because the header shows seconds only; the shown moment
		// must lie between before and after.
		LocalDateTime before = LocalDateTime.now().withNano(0);
		TransportActivity transport = open();
		LocalDateTime after = LocalDateTime.now();
		Screens.save(transport, "transport");

		assertEquals("Mumbai", shown(transport, R.id.tvPlaceChartLayout));
		LocalDateTime opened = LocalDateTime.parse(
				shown(transport, R.id.tvDateChartLayout) + " " + shown(transport, R.id.tvTimeChartLayout),
				DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
		assertFalse(opened.isBefore(before));
		assertFalse(opened.isAfter(after));
		// A drawable on the image view shows that a chart was drawn.
		assertNotNull(((ImageView) transport.findViewById(R.id.ImageViewTransportLayout)).getDrawable());

		transport.findViewById(R.id.btnUpSecondTransportLayout).performClick();
		// The "up second" button advances the header by exactly one second and keeps the place.
		assertEquals(opened.plusSeconds(1).format(TIME), shown(transport, R.id.tvTimeChartLayout));
		assertEquals("Mumbai", shown(transport, R.id.tvPlaceChartLayout));
	}

	/** With nothing stored, the chart is for AstroUtils.DEFAULT_POSITION and zone 03:30. */
	@Test
	public void menuOpensVargasAndDasa() {
		TransportActivity transport = open();
		assertEquals("Delhi", shown(transport, R.id.tvPlaceChartLayout));

		shadowOf(transport).clickMenuItem(R.id.MenuVargas);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewVargasDialog);
		// Row 13 of the vargas list is passed as both position and id; it opens the Navamsa (D9)
		// chart.
		list.performItemClick(list.getAdapter().getView(13, null, list), 13, 13);
		Intent varga = shadowOf(transport).getNextStartedActivity();
		assertEquals(VargasChartActivity.class.getName(), varga.getComponent().getClassName());
		VargasChartActivity navamsa = Robolectric.buildActivity(VargasChartActivity.class, varga).setup().get();
		assertEquals("Navamsa (D9)", ((Button) navamsa.findViewById(R.id.btnTitleVargasChartLayout)).getText());

		// twelve month steps always carry into the next year; Dasa gets the moment the header shows
		for (int i = 0; i < 12; i++) {
			transport.findViewById(R.id.btnUpMonthTransportLayout).performClick();
		}
		shadowOf(transport).clickMenuItem(R.id.MenuDasa);
		Intent dasa = shadowOf(transport).getNextStartedActivity();
		assertEquals(DasaActivity.class.getName(), dasa.getComponent().getClassName());
		Location place = (Location) dasa.getSerializableExtra("Place");
		// The header's day/month/year order and zero padding must be reproduced exactly from the
		// Location's fields.
		assertEquals(shown(transport, R.id.tvDateChartLayout) + " " + shown(transport, R.id.tvTimeChartLayout),
				String.format("%02d/%02d/%d %02d:%02d:%02d", place.day, place.month, place.year, place.hour,
						place.minute, place.second));
		assertEquals("Delhi", place.place);
		// lat is decimal degrees: 28 + 37/60 = 28.6167 for the Delhi default.
		assertEquals(28 + 37 / 60.0, place.lat, 1e-9);
		assertEquals(3, place.zoneh);
		assertEquals(30, place.zonem);
		DasaActivity periods = Robolectric.buildActivity(DasaActivity.class, dasa).setup().get();
		// A non-empty list shows the dasa periods were computed from the passed Location.
		assertTrue(((ListView) periods.findViewById(R.id.listViewDasaItem)).getAdapter().getCount() > 0);
	}
}
