/*
 * Shows the chart names as a list dialog and, on a tap, starts the screen for that position with
 * the Location kept in the fragment arguments. newInstance stores the Location under "location".
 * The click listener reads it back, reapplies it, and picks the target screen and extra key from
 * SCREENS and EXTRA_KEYS by position, or VargasChartActivity past their end.
 */
package com.pelnetix.astrology.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.activities.ChartActivity;
import com.pelnetix.astrology.activities.DasaActivity;
import com.pelnetix.astrology.activities.InformationActivity;
import com.pelnetix.astrology.activities.MoonChartActivity;
import com.pelnetix.astrology.activities.Sarva;
import com.pelnetix.astrology.activities.TransitChart;
import com.pelnetix.astrology.activities.VargasChartActivity;
import com.pelnetix.astrology.adapters.StringArrayAdapter;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.ActivationUtils;
import com.pelnetix.astrology.utils.AstroUtils;

/**
 * The chart chooser behind every chart's title button: lists AstroUtils.vargasNames and opens the
 * chosen chart for the given Location, as WheelChartActivity's own chooser does.
 */
public class ChartDialog extends DialogFragment {
	/** Positions 0 to 5 of vargasNames and the extra key each of those screens reads. */
	private static final Class<?>[] SCREENS = { ChartActivity.class, DasaActivity.class, InformationActivity.class,
			TransitChart.class, MoonChartActivity.class, Sarva.class };
	/**
	 * Parallel to SCREENS: entry i is the extra name under which SCREENS[i] receives the Location,
	 * so both arrays must keep the same length and order as positions 0 to 5 of vargasNames.
	 */
	private static final String[] EXTRA_KEYS = { "LocationObj", "Place", "PlanetObj", "LocationObj", "LocationObj",
			"LocationObj" };

	public static ChartDialog newInstance(int num, Location location) {
		ChartDialog dialog = new ChartDialog();
		Bundle args = new Bundle();
		args.putSerializable("location", location);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// One row per vargasNames entry, 25 in all, and the tapped row's position drives the
		// choice in the listener below.
		StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), R.layout.row_chart_selector,
				AstroUtils.vargasNames);
		return new AlertDialog.Builder(getActivity()).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				if (ActivationUtils.isLicensed(getActivity()) || !ActivationUtils.isUnlocked(getActivity()))
					return;
				// mainhour follows the time fields, which the caller may have stepped.
				Location location = (Location) getArguments().getSerializable("location");
				location.apply_location();
				Intent intent;
				// Positions 0 to 5 use the two arrays. From 6 on, the position itself becomes the
				// Type, so tapping "Hora (D2)" at position 6 sends Type 6.
				if (position < SCREENS.length) {
					intent = new Intent(getActivity(), SCREENS[position]).putExtra(EXTRA_KEYS[position], location);
				} else {
					intent = new Intent(getActivity(), VargasChartActivity.class).putExtra("PlanetObj", location)
							.putExtra("Type", position);
				}
				startActivity(intent);
			}
		}).create();
	}
}
