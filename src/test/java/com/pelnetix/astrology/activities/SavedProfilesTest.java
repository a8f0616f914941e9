/*
 * Tests FirstMenuActivity's saved-profile list: the Load dialog's rows, a tap that opens
 * ChartActivity, and the long-press menu whose Open, Edit and Delete act on the pressed row.
 * saveProfile and stored are package-level helpers, also used by EditProfileActivityTest, that
 * write and read through ProfileStore on the application context. The Edit flow runs
 * EditProfileActivity by hand and hands its result back to the menu, which reloads the list.
 */
package com.pelnetix.astrology.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Saved profiles: FirstMenuActivity's Load list, its tap and its long-press menu Open / Edit / Delete. */
@RunWith(RobolectricTestRunner.class)
public class SavedProfilesTest {

	/** Saves a profile the way MainActivity's Save does, through ProfileStore. */
	static void saveProfile(String name, String place, int year, int month, int day, int hour, int minute) {
		// Every profile saved here gets seconds 0, zone 5:30 and the same position, 19 N 4' 34"
		// and 72 E 52' 39". The hemisphere letter goes in Lat3 and Lon3, and the seconds in Lat4
		// and Lon4.
		Location location = new Location();
		location.year = year;
		location.month = month;
		location.day = day;
		location.hour = hour;
		location.minute = minute;
		location.second = 0;
		location.zoneh = 5;
		location.zonem = 30;
		location.Lat1 = 19;
		location.Lat2 = 4;
		location.Lat3 = "N";
		location.Lat4 = 34;
		location.Lon1 = 72;
		location.Lon2 = 52;
		location.Lon3 = "E";
		location.Lon4 = 39;
		ProfileStore store = new ProfileStore(RuntimeEnvironment.getApplication());
		store.open();
		store.saveNewProfile(name, place, location);
	}

	/**
	 * Opens a new store on each call, so it reads the rows as they are at that moment.
	 */
	static List<Profile> stored() {
		ProfileStore store = new ProfileStore(RuntimeEnvironment.getApplication());
		store.open();
		return store.getAllProfiles();
	}

	/**
	 * Idling after the click lets the list dialog appear before the latest dialog is fetched; the
	 * rows are read from its listView1.
	 */
	private static ListView load(FirstMenuActivity menu) {
		menu.findViewById(R.id.btnLoadFirstMenuActivity).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
	}

	/** Long-presses row i as a finger does and picks the context menu item with this title. */
	private static void longPressAndPick(ListView list, int i, String title) {
		// Pending work is run first so that row i's view is in place. performLongClick must return
		// true, meaning a long-click listener handled it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(i).performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		StringBuilder titles = new StringBuilder();
		int pick = -1;
		for (int k = 0; k < items.getAdapter().getCount(); k++) {
			String item = items.getAdapter().getItem(k).toString();
			titles.append(item).append(',');
			if (item.equals(title)) {
				pick = k;
			}
		}
		// Titles are joined with a trailing comma, so this checks the exact items and their order
		// before the chosen index is used.
		assertEquals("Open,Edit,Delete,Back,", titles.toString());
		items.performItemClick(items.getAdapter().getView(pick, null, items), pick, pick);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadListsProfilesAndATapOpensTheRasiChart() {
		saveProfile("Meera", "Mumbai", 1992, 4, 12, 6, 45);
		saveProfile("Arjun", "Delhi", 1980, 1, 2, 23, 5);
		FirstMenuActivity menu = Robolectric.buildActivity(FirstMenuActivity.class).setup().get();

		ListView list = load(menu);
		// Rows are ordered by name, not by save order: Arjun was saved second but is listed first.
		// Each row shows the name, the date and the time with seconds.
		assertEquals("Arjun\n1980/01/02\n23:05:00\nMeera\n1992/04/12\n06:45:00\n", Screens.texts(list));

		// Row 1 is Meera, and the tap starts ChartActivity for a result with her Location.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		ShadowActivity.IntentForResult chart = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(ChartActivity.class.getName(), chart.intent.getComponent().getClassName());
		Location location = (Location) chart.intent.getSerializableExtra("LocationObj");
		assertEquals("Meera", location.name);
		assertEquals("Mumbai", location.place);
		assertEquals(1992, location.year);
		assertEquals(4, location.month);
		assertEquals(12, location.day);
		assertEquals(6, location.hour);
		assertEquals(45, location.minute);
		// lat and lon are decimal degrees built from the stored parts: 19 + 4/60 + 34/3600 is
		// about 19.0761.
		assertEquals(19 + 4 / 60.0 + 34 / 3600.0, location.lat, 1e-9);
		assertEquals(72 + 52 / 60.0 + 39 / 3600.0, location.lon, 1e-9);
		// 06:45 at zone 5:30 east -> 01:15 UT
		assertEquals(1.25, location.mainhour, 1e-9);
	}

	@Test
	public void longPressOpensEditsAndDeletesProfiles() {
		saveProfile("Arjun", "Delhi", 1980, 1, 2, 23, 5);
		saveProfile("Meera", "Mumbai", 1992, 4, 12, 6, 45);
		saveProfile("Zara", "Delhi", 2001, 9, 9, 12, 0);
		FirstMenuActivity menu = Robolectric.buildActivity(FirstMenuActivity.class).setup().get();
		ListView list = load(menu);

		longPressAndPick(list, 1, "Open");
		Intent chart = shadowOf(menu).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("Meera", ((Location) chart.getSerializableExtra("LocationObj")).name);

		// Edit: the edit screen gets the row's id; its result reloads the list
		longPressAndPick(list, 1, "Edit");
		ShadowActivity.IntentForResult edit = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(EditProfileActivity.class.getName(), edit.intent.getComponent().getClassName());
		// Edit starts the editor with request code 1 and passes the pressed profile's store id,
		// read here as stored().get(1).
		assertEquals(1, edit.requestCode);
		long meeraId = stored().get(1).id;
		assertEquals(meeraId, edit.intent.getExtras().getLong("DB_id"));

		EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit.intent).setup().get();
		((EditText) editor.findViewById(R.id.etNameEditProfileLayout)).setText("Mira");
		editor.findViewById(R.id.btnSaveEditProfileLayout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// receiveResult delivers the editor's result to the menu, which reloads the list so the
		// row shows the new name Mira.
		shadowOf(menu).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Arjun\n1980/01/02\n23:05:00\nMira\n1992/04/12\n06:45:00\nZara\n2001/09/09\n12:00:00\n",
				Screens.texts(list));

		// Delete right after the Edit removes the long-pressed profile from list and store
		longPressAndPick(list, 1, "Delete");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The confirmation names Mira, so Delete acts on the reloaded row rather than on the name
		// loaded earlier.
		assertEquals("Delete Mira", shadowOf(confirm).getTitle().toString());
		assertEquals("Are You Sure?", shadowOf(confirm).getMessage().toString());
		// The positive button deletes the profile from the store and from the list.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Arjun\n1980/01/02\n23:05:00\nZara\n2001/09/09\n12:00:00\n", Screens.texts(list));
		assertEquals(2, stored().size());
		// Zara is now the second stored profile.
		assertEquals("Zara", stored().get(1).name);

		// a tap opens the profile the row shows
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent tapped = shadowOf(menu).getNextStartedActivity();
		assertEquals("Zara", ((Location) tapped.getSerializableExtra("LocationObj")).name);

		// No keeps the profile
		list = load(menu);
		// The menu must be reloaded first; the negative button in the confirmation then leaves
		// both profiles in the store.
		longPressAndPick(list, 0, "Delete");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, stored().size());
	}
}
