package com.pelnetix.astrology.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Takes the last known location of the GPS or network provider when it is made.
 */
public class GpsTracker {
	private final Context context;
	private Location location;

	public GpsTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// no permission: no location
		}
	}

	/** True when a location was found. */
	public boolean canGetLocation() {
		return location != null;
	}

	/** Decimal degrees, negative for south. */
	public double getLatitude() {
		return location.getLatitude();
	}

	/** Decimal degrees, negative for west. */
	public double getLongitude() {
		return location.getLongitude();
	}

	/** Offers the location settings. */
	public void showSettingsAlert() {
		new AlertDialog.Builder(context).setTitle("GPS settings")
				.setMessage("Location is not available. Do you want to open the location settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
