package com.pelnetix.astrology;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenu;

import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: what a screen shows, as text and as a picture. */
public final class Screens {
	private Screens() {
	}

	/** The texts of the visible TextViews (buttons too), one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Taps an item of the activity's options menu, as inflated there, and returns what it starts. */
	public static Intent menuItem(Activity activity, int itemId) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull("the options menu has the item", menu.findItem(itemId));
		activity.onOptionsItemSelected(menu.findItem(itemId));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Draws the activity's window into target/NAME.png. */
	public static void save(Activity activity, String name) throws IOException {
		save(activity.getWindow().getDecorView(), name);
	}

	public static void save(View root, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
