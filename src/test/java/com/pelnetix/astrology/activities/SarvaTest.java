/*
 * Opens the Sarva activity on a fixed Delhi birth at 1985/03/15 10:30:45. It checks that the
 * twelve house labels sum to 337, the fixed total of Sarva Ashtaka Varga points, and that the date
 * label shows the birth date.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnetix.astrology.Births;
import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sarva Ashtaka Varga: the twelve sign totals of a birth chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SarvaTest {

	@Test
	public void twelveTotalsAddUpTo337() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sarva.class).putExtra("LocationObj",
				Births.delhi(1985, 3, 15, 10, 30, 45));
		Sarva sarva = Robolectric.buildActivity(Sarva.class, intent).setup().get();
		Screens.save(sarva, "sarva");
		int sum = 0;
		// Houses are read from indexes 1 to 12, so index 0 of houseLabels is not summed.
		for (int house = 1; house <= 12; house++) {
			sum += Integer.parseInt(sarva.houseLabels[house]);
		}
		assertEquals(337, sum);
		assertEquals("1985/03/15", ChartActivityTest.text(sarva, R.id.tvDateChartLayout));
	}
}
