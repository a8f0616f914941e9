/*
 * Drives SettingsActivity under Robolectric to round-trip the stored profiles through its export
 * and import actions. Two kinds are covered: the .qck and .bnd files, picked with a file chooser
 * in a Charts folder, and a database backup written to a Bindu folder. setUp mounts the emulated
 * card, makes the Charts folder, saves two profiles into a ProfileStore and records their
 * describe() text in saved, which each test compares against at its end. Dialogs are driven with
 * the click, clickRow and press helpers from SettingsTest, and fileList finds the chooser's
 * ListView inside its window.
 */
package com.pelnetix.astrology.activities;

import static com.pelnetix.astrology.activities.SettingsTest.click;
import static com.pelnetix.astrology.activities.SettingsTest.clickRow;
import static com.pelnetix.astrology.activities.SettingsTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnetix.astrology.Screens;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.List;

/** Settings' import and export of profiles: .qck, .bnd and the database backup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFilesTest {
	/**
	 * store is opened in setUp and used throughout to delete and read back profiles; saved is the
	 * describe() text taken before any test action.
	 */
	ProfileStore store;
	File charts;
	String saved;
	SettingsActivity settings;

	/** Two profiles, one east and north, one west; a "Charts" folder on the mounted card. */
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		charts = new File(Environment.getExternalStorageDirectory(), "Charts");
		// mkdirs returns false if the folder already exists, so this assertion also requires that
		// Charts is absent when a test starts.
		assertTrue(charts.mkdirs());
		store = new ProfileStore(RuntimeEnvironment.getApplication());
		store.open();
		// The helper takes the seconds before the hemisphere letter, so 28, 36, 50, "N" becomes
		// Lat1=28, Lat2=36, Lat4=50, Lat3="N".
		store.saveNewProfile("Asha Rao", "New Delhi", location(1985, 7, 9, 14, 5, 7, 5, 30, 28, 36, 50, "N", 77, 12, 32, "E"));
		store.saveNewProfile("Bob Stone", "New York", location(1990, 12, 31, 9, 45, 30, 5, 0, 40, 42, 46, "N", 74, 0, 22, "W"));
		// Taken after both saves and before the activity opens, so it is the exact state every
		// import must restore.
		saved = describe(store.getAllProfiles());
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void qckExportThenImportGivesTheProfilesBack() throws Exception {
		exportThenImport("exportQuickChart", "importQuickChart", ".qck");
	}

	@Test
	public void bndExportThenImportGivesTheProfilesBack() throws Exception {
		exportThenImport("exportBindu", "importBindu", ".bnd");
	}

	@Test
	public void aFileThatIsNotAProfileFileImportsNothing() throws Exception {
		// A plain-text file that matches neither profile format.
		try (FileWriter out = new FileWriter(new File(charts, "notes.txt"))) {
			out.write("Shopping list\nmilk, rice\n");
		}
		// Both import actions are tried on the same file; key is passed as the assertion message
		// so a failure names the action.
		for (String key : new String[] { "importQuickChart", "importBindu" }) {
			click(settings, key);
			ListView files = fileList(ShadowAlertDialog.getLatestAlertDialog());
			clickRow(files, "Charts");
			clickRow(files, "notes.txt");
			// A rejected file gives an error toast and leaves the stored profiles exactly as
			// saved.
			assertEquals(key, "Error Importing Profiles.", ShadowToast.getTextOfLatestToast());
			assertEquals(key, saved, describe(store.getAllProfiles()));
		}
	}

	@Test
	public void backupExportThenImportBringsTheProfilesBack() {
		click(settings, "exportButton");
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Data Exported Successfully.", shadowOf(done).getMessage().toString());
		press(done, DialogInterface.BUTTON_POSITIVE);
		File bindu = new File(Environment.getExternalStorageDirectory(), "Bindu");
		assertTrue(new File(bindu, "profiles.db").isFile());
		// The Bindu folder must hold exactly two entries after one export, profiles.db and the
		// copy named in the message.
		assertEquals("profiles.db and a dated copy", 2, bindu.list().length);

		// Deleting one profile makes the later comparison meaningful, since only the restore can
		// bring it back.
		store.deleteProfile(store.getAllProfiles().get(0).id);
		click(settings, "importButton");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All previous data will be replaced.Are you sure?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Data Imported Successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A separate ProfileStore is opened so the check reads the database as it stands after the
		// restore.
		ProfileStore reopened = new ProfileStore(settings);
		reopened.open();
		assertEquals(saved, describe(reopened.getAllProfiles()));
	}

	@Test
	public void importWithoutBackupKeepsTheProfiles() {
		// No backup was exported in this test, so the import has nothing to restore and must
		// report an error.
		click(settings, "importButton");
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error Importing Data.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ProfileStore reopened = new ProfileStore(settings);
		reopened.open();
		assertEquals(saved, describe(reopened.getAllProfiles()));
	}

	/** Export into Charts with the chooser's "Choose", delete the profiles, import the file. */
	void exportThenImport(String exportKey, String importKey, String extension) throws Exception {
		click(settings, exportKey);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView files = fileList(chooser);
		// Row 0 is the ".." parent-folder entry, so its text starts with "..\n".
		assertTrue(Screens.texts(files.getAdapter().getView(0, null, files)).startsWith("..\n"));
		// One second of main-looper time passes before the screenshot so posted work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.save(chooser.getWindow().getDecorView(), "settings-chooser");
		// Tapping a folder row moves the chooser into it, and the dialog title becomes that
		// folder's path.
		clickRow(files, "Charts");
		assertEquals(charts.getPath(), shadowOf(chooser).getTitle().toString());
		// The positive button exports into the folder the chooser currently shows; the toast
		// counts both profiles.
		press(chooser, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 Profiles Successfully Exported.", ShadowToast.getTextOfLatestToast());
		String[] exported = charts.list();
		// Exactly one new file, with the extension of the chosen format.
		assertEquals(1, exported.length);
		assertTrue(exported[0], exported[0].endsWith(extension));

		// Every profile is deleted, so a passing import must recreate both of them.
		for (Profile profile : store.getAllProfiles()) {
			store.deleteProfile(profile.id);
		}
		click(settings, importKey);
		chooser = ShadowAlertDialog.getLatestAlertDialog();
		files = fileList(chooser);
		clickRow(files, "Charts");
		// the ".." row drawn into a recycled file row keeps none of its size text
		View fileRow = files.getAdapter().getView(1, null, files);
		assertEquals("..\n", Screens.texts(files.getAdapter().getView(0, fileRow, files)));
		// In import mode, tapping a file closes the chooser and imports at once, with no confirm
		// button.
		clickRow(files, exported[0]);
		assertFalse(chooser.isShowing());
		assertEquals("2 Profiles Successfully Imported.", ShadowToast.getTextOfLatestToast());
		// Equal describe() text means names, places, times, zones and coordinates all survived, in
		// the order getAllProfiles returns them.
		assertEquals(saved, describe(store.getAllProfiles()));
	}

	/**
	 * Fails the test instead of returning null when the chooser has no list.
	 */
	static ListView fileList(AlertDialog chooser) {
		ListView list = findList(chooser.getWindow().getDecorView());
		assertTrue("the chooser shows a file list", list != null);
		return list;
	}

	/**
	 * Depth-first search through the view tree; it returns the first ListView in child order, or
	 * null if none exists.
	 */
	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * One line per profile. The numbers print without padding, so the Delhi profile's line ends
	 * with "|zone 5:30|28 36 N 50|77 12 E 32".
	 */
	static String describe(List<Profile> profiles) {
		StringBuilder out = new StringBuilder();
		for (Profile p : profiles) {
			out.append(String.format("%s|%s|%d-%d-%d %d:%d:%d|zone %d:%d|%d %d %s %d|%d %d %s %d%n", p.name, p.place,
					p.year, p.month, p.day, p.hour, p.minute, p.second, p.zoneh, p.zonem, p.Lat1, p.Lat2, p.Lat3,
					p.Lat4, p.Lon1, p.Lon2, p.Lon3, p.Lon4));
		}
		return out.toString();
	}

	/**
	 * Each argument is copied into the field of the same name; note that lat4 and lon4 come before
	 * the lat3 and lon3 letters.
	 */
	static Location location(int year, int month, int day, int hour, int minute, int second, int zoneh, int zonem,
			int lat1, int lat2, int lat4, String lat3, int lon1, int lon2, int lon4, String lon3) {
		Location location = new Location();
		location.year = year;
		location.month = month;
		location.day = day;
		location.hour = hour;
		location.minute = minute;
		location.second = second;
		location.zoneh = zoneh;
		location.zonem = zonem;
		location.Lat1 = lat1;
		location.Lat2 = lat2;
		location.Lat3 = lat3;
		location.Lat4 = lat4;
		location.Lon1 = lon1;
		location.Lon2 = lon2;
		location.Lon3 = lon3;
		location.Lon4 = lon4;
		return location;
	}
}
