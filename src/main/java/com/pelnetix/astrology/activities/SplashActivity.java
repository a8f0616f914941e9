package com.pelnetix.astrology.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.atlas.ProfileStore;
import com.pelnetix.astrology.utils.AstroUtils;

public class SplashActivity extends AppCompatActivity {
	/**
	 * Time the splash stays on screen before the first menu opens, 2000 ms.
	 */
	private static int splashDelayMillis = 2000; //2 sec
	/**
	 * Static, so it survives the activity being recreated and resets only when the process ends.
	 */
	private static boolean alreadyLaunched = false;
	/**
	 * Runs the delayed start of the first menu; what it still holds is dropped when the splash is
	 * left.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// skip the splash when the activity is brought back to front after the first launch
		if (alreadyLaunched && getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			finish();
			return;
		}
		// set flag
		alreadyLaunched = true;
		setContentView(R.layout.activity_splash);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent menuIntent= new Intent(SplashActivity.this, FirstMenuActivity.class);
				startActivity(menuIntent);
				finish();
			}

		}, splashDelayMillis);

		ProfileStore profileStore = new ProfileStore(this);
		profileStore.open();
		profileStore.addMissingColumns();
		profileStore.close();

		// reset the preferences when the stored positions setting is incomplete
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is read as spelled. Fewer than 8 '#'-separated fields clears every preference,
		// not just this one; e.g. "a#b#c" gives 3. split drops trailing empty fields, so
		// "a#b######" also counts as 2.
		String basePositions = sharedPrefs.getString("postion_setting", AstroUtils.DEFAULT_POSITION);
		if(basePositions.split("#").length < 8)
		{
			sharedPrefs.edit().clear().commit();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

}
