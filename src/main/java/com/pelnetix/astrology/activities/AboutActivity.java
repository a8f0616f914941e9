/*
 * Shows the about screen, switching the app to day mode as soon as its layout is set and creating
 * an ad manager with a promotional caption. applyNightMode compares the requested mode with the
 * current configuration and only changes the app-wide default when the two differ.
 */
package com.pelnetix.astrology.activities;

import ads.sdk.core.AdManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.LinearLayout;

import com.pelnetix.astrology.R;

public class AboutActivity extends AppCompatActivity {
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_about);
	      applyNightMode(0);
		  AdManager adManager = new AdManager();
		  adManager.setText("Advertise with us");
	      LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutFirstMenu);
	   }

	   // Sets the app-wide night mode: 0 = day, 1 = night, 3 = follow the system
	   void applyNightMode(int mode) {
		    // Masking keeps only the night bits of uiMode. Modes 0 and 1 do nothing when the
		    // configuration already matches, mode 3 always applies, and any other value, such as
		    // 2, changes nothing.
		    int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		    if ((mode == 0)&&(currentNightMode != Configuration.UI_MODE_NIGHT_NO)) {
			    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}else if ((mode == 1)&&(currentNightMode != Configuration.UI_MODE_NIGHT_YES)) {
			    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}else if (mode == 3){
			    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			}
		}
}
