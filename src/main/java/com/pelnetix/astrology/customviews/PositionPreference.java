/*
 * Lets the user set a geographic position in a preference dialog in three ways: by typing degrees,
 * minutes and seconds with hemisphere buttons, by searching the city atlas, or from the device
 * location. onBindDialogView looks up the views and wires the atlas and GPS buttons. It then fills
 * the fields from a '#'-separated string kept under "postion_setting" in the default
 * SharedPreferences. onDialogClosed writes that string back only when the dialog is accepted, and
 * getSummaryText reads the same string to build a short label. The view fields are assigned in
 * onBindDialogView, so onDialogClosed depends on the dialog having been bound first.
 */
package com.pelnetix.astrology.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.AtlasCityAdapter;
import com.pelnetix.astrology.atlas.AtlasDatabaseHelper;
import com.pelnetix.astrology.pojos.AtlasCity;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.GpsTracker;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;

public class PositionPreference extends DialogPreference {
	String savedPosition;
	Context context;
	/**
	 * View references held from binding until the dialog closes; each bind replaces them with the
	 * new dialog's views.
	 */
	EditText latDegrees, latMinutes, lonDegrees, lonMinutes, latSeconds,
			lonSeconds, atlasSearch;
	RadioButton latNorthButton, latSouthButton, lonEastButton, lonWestButton;
	Button gpsButton, atlasButton;
	GpsTracker gpsTracker;

	/**
	 * Persistence is turned off below so the framework saves nothing of its own; the position
	 * string is written by hand in onDialogClosed.
	 */
	public PositionPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		// To use your own custom view, set a layout files ressource
		setDialogLayoutResource(R.layout.position_preference_dialog);

		// make sure to set this to false (super Constructor will set it true by
		// default)
		setPersistent(false);

	}

	@Override
	public void onBindDialogView(View v) {
		latDegrees = (EditText) v.findViewById(R.id.etLat1PosDialog);
		latMinutes = (EditText) v.findViewById(R.id.etLat2PosDialog);
		latSeconds = (EditText) v.findViewById(R.id.etLat3PosDialog);
		lonDegrees = (EditText) v.findViewById(R.id.etLon1PosDialog);
		lonMinutes = (EditText) v.findViewById(R.id.etLon2PosDialog);
		lonSeconds = (EditText) v.findViewById(R.id.etLon3PosDialog);
		atlasSearch = (EditText) v.findViewById(R.id.etAtlasSearchPosPrefDialog);
		latNorthButton = (RadioButton) v.findViewById(R.id.rbLat3NPosDialog);
		latSouthButton = (RadioButton) v.findViewById(R.id.rbLat3SPosDialog);
		lonEastButton = (RadioButton) v.findViewById(R.id.rbLon3EPosDialog);
		lonWestButton = (RadioButton) v.findViewById(R.id.rbLon3WPosDialog);
		gpsButton = (Button) v.findViewById(R.id.buttonTestGPSPosDialog);
		atlasButton = (Button) v.findViewById(R.id.BtnAtlasSearchPosPrefDialog);
		atlasButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed query must be at least three characters; shorter input only shows a
				// toast and never opens the database.
				if (atlasSearch.getText().toString().trim().length() < 3) {
					Toast.makeText(context, "Please Enter At Least 3 Letters.",
							Toast.LENGTH_SHORT).show();
				} else {
					AtlasDatabaseHelper atlasHelper = new AtlasDatabaseHelper(
							context);
					// prepareDatabase runs before openDatabase; if either throws, the error is
					// logged and the click ends without searching.
					try {
						atlasHelper.prepareDatabase();
						atlasHelper.openDatabase();
					} catch (IOException e) {
						e.printStackTrace();
						Crashlytics.logException(e);
						Toast.makeText(context, "Database Error.",
								Toast.LENGTH_SHORT).show();
						return;
					}
					final List<AtlasCity> cities = atlasHelper
							.searchCities(atlasSearch.getText().toString()
									.trim());
					// Zero matches only warn, one match fills the fields at once, and two or more
					// open a pick list.
					switch (cities.size()) {
					case 0:
						Toast.makeText(context, "Not Found!",
								Toast.LENGTH_SHORT).show();

						break;
					case 1:
						// dectodeg splits decimal degrees with truncation; for example a longitude
						// of 70.25 gives 70, 15, 0 and "E".
						final Location loc = new Location();
						loc.dectodeg(cities.get(0).lat,
								cities.get(0).lon);
						// Only magnitudes go in the fields, and the sign is carried by the radio
						// buttons.
						latDegrees.setText(String.valueOf((int) Math
								.abs(loc.Lat1)));
						latMinutes.setText(String.valueOf((int) Math
								.abs(loc.Lat2)));
						latSeconds.setText(String.valueOf((int) Math
								.abs(loc.Lat4)));

						lonDegrees.setText(String.valueOf((int) Math
								.abs(loc.Lon1)));
						lonMinutes.setText(String.valueOf((int) Math
								.abs(loc.Lon2)));
						lonSeconds.setText(String.valueOf((int) Math
								.abs(loc.Lon4)));

						// dectodeg sets Lat3 to "N" or "S" and Lon3 to "E" or "W", so the else
						// branches are the southern and western cases.
						if (loc.Lat3.equals("N")){
							latNorthButton.setChecked(true);
						} else{
							latSouthButton.setChecked(true);
						}

						if (loc.Lon3.equals("E")){
							lonEastButton.setChecked(true);
						} else {
							lonWestButton.setChecked(true);
						}

						// The matched city's name replaces the query text and is later saved as
						// the place part.
						atlasSearch.setText(cities.get(0).cityName);
						break;
					default:
						// custom dialog
						final Dialog dialog = new Dialog(context);
						dialog.setContentView(R.layout.atlas_dialog);
						dialog.setTitle("Select City");
						ListView listView = (ListView) dialog
								.findViewById(R.id.listViewAtlasDialog);
						
							listView.setAdapter(new AtlasCityAdapter(context,
									R.id.listViewAtlasDialog, cities));
						
						// Each row is an AtlasCity; picking one fills the fields the same way as a
						// single match and closes the list.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> p,
									View v, int position, long id) {
								Location loc = new Location();
								AtlasCity aCity = (AtlasCity) p.getItemAtPosition(position);
								loc.dectodeg(aCity.lat, aCity.lon);
								latDegrees.setText(String.valueOf((int) Math
										.abs(loc.Lat1)));
								latMinutes.setText(String.valueOf((int) Math
										.abs(loc.Lat2)));
								latSeconds.setText(String.valueOf((int) Math
										.abs(loc.Lat4)));

								lonDegrees.setText(String.valueOf((int) Math
										.abs(loc.Lon1)));
								lonMinutes.setText(String.valueOf((int) Math
										.abs(loc.Lon2)));
								lonSeconds.setText(String.valueOf((int) Math
										.abs(loc.Lon4)));

								if (loc.Lat3.equals("N")){
									latNorthButton.setChecked(true);
								} else{
									latSouthButton.setChecked(true);
								}
								if (loc.Lon3.equals("E")){
									lonEastButton.setChecked(true);
								}else {
									lonWestButton.setChecked(true);
								}
								
								
								atlasSearch.setText(aCity.cityName);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
					// The helper is closed right after show(), before any pick is made; the pick
					// handler only reads AtlasCity objects from the list searchCities already
					// returned.
					atlasHelper.close();
				}
			}
		});
		gpsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new tracker is made on each click; when no location is available, the settings
				// alert is shown and the fields stay unchanged.
				gpsTracker = new GpsTracker(getContext());
				// check if a location is available
				if (gpsTracker.canGetLocation()) {

					double latitude = gpsTracker.getLatitude();
					double longitude = gpsTracker.getLongitude();
					Location loc = new Location();
					loc.dectodeg(latitude, longitude);
					latDegrees.setText(String
							.valueOf((int) Math.abs(loc.Lat1)));
					latMinutes.setText(String
							.valueOf((int) Math.abs(loc.Lat2)));
					latSeconds.setText(String
							.valueOf((int) Math.abs(loc.Lat4)));

					lonDegrees.setText(String
							.valueOf((int) Math.abs(loc.Lon1)));
					lonMinutes.setText(String
							.valueOf((int) Math.abs(loc.Lon2)));
					lonSeconds.setText(String
							.valueOf((int) Math.abs(loc.Lon4)));
					if (loc.Lat3.equals("N")){
						latNorthButton.setChecked(true);
					}else {
						latSouthButton.setChecked(true);
					}
					if (loc.Lon3.equals("E")){
						lonEastButton.setChecked(true);
					}else {
						lonWestButton.setChecked(true);
					}
					
					
					// The toast shows the raw decimal values, which can carry fractions of a
					// second that the truncated fields drop.
					Toast.makeText(
							getContext(),
							"Your Location is - \nLat: " + latitude
									+ "\nLong: " + longitude,
							Toast.LENGTH_LONG).show();
				} else {
					// can't get location
					gpsTracker.showSettingsAlert();
				}
			}
		});

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The stored string holds nine '#'-separated parts in this order: lat degrees, lat
		// minutes, N or S, lat seconds, lon degrees, lon minutes, E or W, lon seconds, place name,
		// for example "33#30#S#0#70#15#W#0#Town".
		savedPosition = preferences.getString("postion_setting",
				AstroUtils.DEFAULT_POSITION);
		// String.split drops trailing empty parts, so arr[8] exists only while the place part is
		// non-empty.
		String arr[] = savedPosition.split("#");

		latDegrees.setText(arr[0]);
		latMinutes.setText(arr[1]);
		latSeconds.setText(arr[3]);

		lonDegrees.setText(arr[4]);
		lonMinutes.setText(arr[5]);
		lonSeconds.setText(arr[7]);

		// A letter other than "N" or "E" checks South or West.
		if (arr[2].equals("N")){
			((RadioButton) v.findViewById(R.id.rbLat3NPosDialog))
			.setChecked(true);
		} else{
			((RadioButton) v.findViewById(R.id.rbLat3SPosDialog))
			.setChecked(true);
		}
		if (arr[6].equals("E")){
			((RadioButton) v.findViewById(R.id.rbLon3EPosDialog))
			.setChecked(true);
		} else {
			((RadioButton) v.findViewById(R.id.rbLon3WPosDialog))
			.setChecked(true);
		}
		atlasSearch.setText(arr[8]);
		super.onBindDialogView(v);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		String latDirection, lonDirection;
		// Cancelling leaves both the stored string and the field texts unchanged.
		if (positiveResult) {
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(context).edit();
			// If neither hemisphere button is checked, the saved letter falls back to S or W.
			if (latNorthButton.isChecked()) {
				latDirection = "N";
			} else {
				latDirection = "S";
			}
			if (lonEastButton.isChecked()) {
				lonDirection = "E";
			} else {
				lonDirection = "W";
			}
			// A blank place becomes a single space, so the ninth part stays non-empty and survives
			// split on the next read.
			if (atlasSearch.getText().toString().length() == 0) {
				atlasSearch.setText(" ");
			}

			// Each field is passed through cleanNumber before saving, and the reformatted text is
			// also written back into the field.
			latDegrees.setText(AstroUtils.cleanNumber(latDegrees.getText().toString()));
			latMinutes.setText(AstroUtils.cleanNumber(latMinutes.getText().toString()));
			latSeconds.setText(AstroUtils.cleanNumber(latSeconds.getText().toString()));
			lonDegrees.setText(AstroUtils.cleanNumber(lonDegrees.getText().toString()));
			lonMinutes.setText(AstroUtils.cleanNumber(lonMinutes.getText().toString()));
			lonSeconds.setText(AstroUtils.cleanNumber(lonSeconds.getText().toString()));
			// The part order must match the indices that onBindDialogView and getSummaryText read.
			editor.putString(
					"postion_setting",
					String.format(
							"%s#%s#%s#%s#%s#%s#%s#%s#%s",
							latDegrees.getText().toString(), latMinutes
									.getText().toString(), latDirection,
							latSeconds.getText().toString(),
							lonDegrees.getText().toString(), lonMinutes
									.getText().toString(), lonDirection,
							lonSeconds.getText().toString(), atlasSearch
									.getText().toString()));
			// commit writes synchronously, so the new value is stored before the superclass
			// closing logic runs.
			editor.commit();

		}
		super.onDialogClosed(positiveResult);
	}

	/**
	 * For "33#30#S#0#70#15#W#0#Town" this returns "Town( 33S300 70W150 )", because degrees,
	 * letter, minutes and seconds are joined with no separators.
	 */
	public String getSummaryText() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String savedPosition = preferences.getString(
				"postion_setting", AstroUtils.DEFAULT_POSITION);
		final String arr[] = savedPosition.split("#");
		return arr[8] + "( " + arr[0] + arr[2] + arr[1] + arr[3] + " " + arr[4]
				+ arr[6] + arr[5] + arr[7] + " )";
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle("Postion");
		super.onPrepareDialogBuilder(builder);
	}

}
