/*
 * Drives EditProfileActivity under Robolectric on a profile saved through
 * SavedProfilesTest.saveProfile and opened by its database id. It checks the fields the screen
 * shows, the time and position dialogs, and what Save writes back. openMeera stores the profile
 * and builds the activity. openPositionDialog clicks the position button and idles the main looper
 * before it takes the latest dialog. Assertions read back both the on-screen text and the
 * ProfileStore rows, so each test relies on starting with an empty store.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.customviews.NumberPicker;
import com.pelnetix.astrology.pojos.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** EditProfileActivity as FirstMenuActivity's "Edit" opens it: with the profile's "DB_id". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileActivityTest {

	/**
	 * Saves Meera's profile and starts the editor with its id as the "DB_id" long extra, the way
	 * the long-press Edit does. Her profile has zone 5:30, 19° 4' 34" N and 72° 52' 39" E. get(0)
	 * is Meera because she is the only stored profile.
	 */
	private static EditProfileActivity openMeera() {
		SavedProfilesTest.saveProfile("Meera", "Mumbai", 1992, 4, 12, 6, 45);
		Long id = SavedProfilesTest.stored().get(0).id;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class);
		intent.putExtra("DB_id", id);
		return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The looper is idled after the click so that any work the click posts has run before the
	 * latest dialog is fetched.
	 */
	private static Dialog openPositionDialog(EditProfileActivity activity) {
		activity.findViewById(R.id.btnChangePosEditProfileLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsTheProfileAndStoresAChangedTimeAndPosition() throws Exception {
		EditProfileActivity activity = openMeera();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.save(activity, "edit_profile");
		assertEquals("Meera", text(activity, R.id.etNameEditProfileLayout));
		assertEquals("Mumbai", text(activity, R.id.tvCityEditProfileLayout));
		// The position text joins degrees, hemisphere letter, minutes and seconds without padding:
		// 19, N, 4, 34 gives 19N434, and 72, E, 52, 39 gives 72E5239.
		assertEquals("( 19N434 72E5239 )", text(activity, R.id.tvPosEditProfileLayout));
		assertEquals("1992/04/12", text(activity, R.id.tvDateEditProfileLayout));
		assertEquals("06:45:00", text(activity, R.id.tvTimeEditProfileLayout));
		// Zone 5:30 shows as GMT05:30 with no sign, and DST, never set, shows as 00:00.
		assertEquals("GMT05:30", text(activity, R.id.tvZoneEditProfileLayout));
		assertEquals("00:00", text(activity, R.id.tvDstEditProfileLayout));

		activity.findViewById(R.id.btnChangeTimeEditProfileLayout).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		// The time dialog opens on the stored hour, 6, rather than on a default.
		assertEquals(6, ((NumberPicker) time.findViewById(R.id.npHourTimeDialog)).current);
		((NumberPicker) time.findViewById(R.id.npHourTimeDialog)).setCurrent(7);
		((NumberPicker) time.findViewById(R.id.npMinuteTimeDialog)).setCurrent(15);
		((NumberPicker) time.findViewById(R.id.npSecondTimeDialog)).setCurrent(30);
		time.findViewById(R.id.btnSetTimeDialog).performClick();
		assertEquals("07:15:30", text(activity, R.id.tvTimeEditProfileLayout));

		Dialog position = openPositionDialog(activity);
		// The position dialog is pre-filled from the profile: latitude degrees 19, longitude
		// seconds 39.
		assertEquals("19", text(position, R.id.etLat1));
		assertEquals("39", text(position, R.id.etLon3));
		((EditText) position.findViewById(R.id.etLat1)).setText("18");
		((EditText) position.findViewById(R.id.etLat2)).setText("31");
		((EditText) position.findViewById(R.id.etLat3)).setText("12");
		((EditText) position.findViewById(R.id.etLon1)).setText("73");
		((EditText) position.findViewById(R.id.etLon2)).setText("51");
		((EditText) position.findViewById(R.id.etLon3)).setText("24");
		((EditText) position.findViewById(R.id.etAtlasSearchBox)).setText("Pune");
		position.findViewById(R.id.btnSet).performClick();
		// Set copies the search-box text into the city label and the typed fields into the
		// position; the untouched radios keep N and E.
		assertEquals("Pune", text(activity, R.id.tvCityEditProfileLayout));
		assertEquals("( 18N3112 73E5124 )", text(activity, R.id.tvPosEditProfileLayout));

		activity.findViewById(R.id.btnSaveEditProfileLayout).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Save finishes the editor with RESULT_OK and a "result" string extra that must equal
		// bbbf; SavedProfilesTest feeds this result back to FirstMenuActivity.
		assertEquals("bbbf", shadowOf(activity).getResultIntent().getStringExtra("result"));
		Profile stored = SavedProfilesTest.stored().get(0);
		// Save updates the existing row instead of inserting one, so the store still holds a
		// single profile.
		assertEquals(1, SavedProfilesTest.stored().size());
		assertEquals("Meera", stored.name);
		assertEquals("Pune", stored.place);
		assertEquals(7, stored.hour);
		assertEquals(15, stored.minute);
		assertEquals(30, stored.second);
		// Seconds are stored in Lat4 and Lon4, and the hemisphere letter in Lat3 and Lon3.
		assertEquals(18, stored.Lat1);
		assertEquals(31, stored.Lat2);
		assertEquals(12, stored.Lat4);
		assertEquals("N", stored.Lat3);
		assertEquals(73, stored.Lon1);
		assertEquals(51, stored.Lon2);
		assertEquals(24, stored.Lon4);
		assertEquals("E", stored.Lon3);
		// Fields the dialogs did not touch, year and zone, keep their stored values.
		assertEquals(1992, stored.year);
		assertEquals(5, stored.zoneh);
		assertEquals(30, stored.zonem);
	}

	@Test
	public void gpsFixInTheSouthWestFillsUnsignedFieldsAndHemispheres() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-34.6037);
		fix.setLongitude(-58.3816);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		EditProfileActivity activity = openMeera();

		Dialog position = openPositionDialog(activity);
		position.findViewById(R.id.buttonTestGPS).performClick();
		// 0.6037 degrees is 36.222 minutes, and 0.222 minutes is 13.3 seconds, giving 34 36 13.
		// Longitude 0.3816 is 22.896 minutes and 53.76 seconds, shown as 58 22 53, so seconds are
		// cut rather than rounded.
		assertEquals("34", text(position, R.id.etLat1));
		assertEquals("36", text(position, R.id.etLat2));
		assertEquals("13", text(position, R.id.etLat3));
		assertEquals("58", text(position, R.id.etLon1));
		assertEquals("22", text(position, R.id.etLon2));
		assertEquals("53", text(position, R.id.etLon3));
		assertTrue(((RadioButton) position.findViewById(R.id.rbLat3S)).isChecked());
		assertTrue(((RadioButton) position.findViewById(R.id.rbLon3W)).isChecked());

		position.findViewById(R.id.btnSet).performClick();
		// Set carries the S and W radios into the position text.
		assertEquals("( 34S3613 58W2253 )", text(activity, R.id.tvPosEditProfileLayout));
	}

	/** "Save" in the position dialog with a minute left empty stores the city, seconds too. */
	@Test
	public void savePositionWithAnEmptyFieldStoresTheCity() {
		EditProfileActivity activity = openMeera();
		Dialog position = openPositionDialog(activity);
		((EditText) position.findViewById(R.id.etLat2)).setText("");
		((EditText) position.findViewById(R.id.etAtlasSearchBox)).setText("Thane");
		// btnSetSavePosDialog both applies the position to the screen and stores it under the
		// search-box name, as the toast and the later search show.
		position.findViewById(R.id.btnSetSavePosDialog).performClick();
		assertEquals("Location Is Saved.", ShadowToast.getTextOfLatestToast());
		// The emptied minutes field is read as 0, so the label shows 19N034 instead of 19N434.
		assertEquals("( 19N034 72E5239 )", text(activity, R.id.tvPosEditProfileLayout));

		Dialog later = openPositionDialog(activity);
		((EditText) later.findViewById(R.id.etAtlasSearchBox)).setText("Than");
		// Searching the prefix Than finds the position saved as Thane and refills the dialog, with
		// the empty minute read back as 0.
		later.findViewById(R.id.BtnSearchInAtlas).performClick();
		assertEquals("0", text(later, R.id.etLat2));
		assertEquals("34", text(later, R.id.etLat3));
		assertEquals("39", text(later, R.id.etLon3));
	}
}
