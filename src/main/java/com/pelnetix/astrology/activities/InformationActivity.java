/*
 * Shows a planetary table for a chart whose location arrives under "PlanetObj". onCreate computes
 * the chart once, then fills one table row per body, ascendant first. Each row holds the body's
 * formatted degree, sign name, nakshatra name and nakshatra lord. Rows for Uranus, Neptune and
 * Pluto are hidden when the outer-planet preference is off. The title button opens a chart dialog,
 * and Back returns to ChartActivity with the same location.
 */
package com.pelnetix.astrology.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.dialogs.ChartDialog;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.ChartCalculator;

public class InformationActivity extends AppCompatActivity {
    
	/**
	 * Read once in onCreate and reused by the title dialog and the Back handler.
	 */
	Location location;
	Context context=this;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		// This screen reads "PlanetObj", while ChartActivity is handed the location under
		// "LocationObj".
		location = (Location) intent.getSerializableExtra("PlanetObj");

        // A fresh calculator is made for this screen, and its context is set before calculate is
        // called.
        ChartCalculator chartCalculator = new ChartCalculator();
        chartCalculator.context=this;
        // calculate must run before any cell is filled, since every row below reads the body
        // fields of this calculator.
        chartCalculator.calculate(location);

        Button btnTitle = (Button) this.findViewById(R.id.btnTitlePlantaryLayout);
		btnTitle.setText("Planetary Table");
		btnTitle.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				// Each click builds a new dialog from the location this screen received.
				ChartDialog.newInstance(0,location).show(getSupportFragmentManager(), "");
			}
		});
        // Defaults to true, so the outer rows show unless the preference has been turned off.
        Boolean showOuterPlanets = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_showUNP", true);
		if (!showOuterPlanets){
			// Hidden rows are GONE and take no space, but their cells are still filled below.
			TableRow tbrUr = (TableRow)findViewById(R.id.tableRowUr);
			tbrUr.setVisibility(View.GONE);
			TableRow tbrNe = (TableRow)findViewById(R.id.tableRowNe);
			tbrNe.setVisibility(View.GONE);
			TableRow tbrPl = (TableRow)findViewById(R.id.tableRowPl);
			tbrPl.setVisibility(View.GONE);
		}  
        // Cell ids read row then column: row 2 is the ascendant, and columns 2 to 5 hold degree,
        // sign, nakshatra and lord, so tvCell23 is the ascendant's sign.
        TextView tvdeg = (TextView)findViewById(R.id.tvCell22InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.ascendant.signdeg));
        TextView tvsign = (TextView)findViewById(R.id.tvCell23InformationLayout);
        TextView tvnak = (TextView)findViewById(R.id.tvCell24InformationLayout);
        TextView tvlord = (TextView)findViewById(R.id.tvCell25InformationLayout);
        // sign and nakshatra are used as one-based while the name lookups take zero-based indexes,
        // so sign 1 reads entry 0 and nakshatra 27 reads entry 26.
        tvsign.setText(chartCalculator.signName(chartCalculator.ascendant.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.ascendant.nakshatra-1));
        // The lord column is looked up from the body's nakshatra index, not from the body itself.
        tvlord.setText(chartCalculator.lordName(chartCalculator.ascendant.nakshatra-1));

        // Row 3 is the Sun, filled the same way, and each later block moves one row down.
        tvdeg = (TextView)findViewById(R.id.tvCell32InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.sun.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell33InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell34InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell35InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.sun.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.sun.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.sun.nakshatra-1));
                
        // Row 4 holds the Moon, with the same four lookups applied to its own sign and nakshatra.
        tvdeg = (TextView)findViewById(R.id.tvCell42InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.moon.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell43InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell44InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell45InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.moon.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.moon.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.moon.nakshatra-1));
        
        // Row 5 is Mars, followed by Mercury in row 6.
        tvdeg = (TextView)findViewById(R.id.tvCell52InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.mars.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell53InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell54InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell55InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.mars.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.mars.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.mars.nakshatra-1));
        
        tvdeg = (TextView)findViewById(R.id.tvCell62InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.mercury.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell63InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell64InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell65InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.mercury.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.mercury.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.mercury.nakshatra-1));
        
        // Rows 7 to 9 are Jupiter, Venus and Saturn, in that order.
        tvdeg = (TextView)findViewById(R.id.tvCell72InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.jupiter.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell73InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell74InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell75InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.jupiter.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.jupiter.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.jupiter.nakshatra-1));
        
        tvdeg = (TextView)findViewById(R.id.tvCell82InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.venus.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell83InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell84InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell85InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.venus.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.venus.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.venus.nakshatra-1));
        
        tvdeg = (TextView)findViewById(R.id.tvCell92InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.saturn.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell93InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell94InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell95InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.saturn.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.saturn.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.saturn.nakshatra-1));
        
        // Rahu and Ketu take rows 10 and 11, ahead of the outer planets.
        tvdeg = (TextView)findViewById(R.id.tvCell102InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.rahu.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell103InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell104InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell105InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.rahu.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.rahu.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.rahu.nakshatra-1));
        
        tvdeg = (TextView)findViewById(R.id.tvCell112InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.ketu.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell113InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell114InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell115InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.ketu.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.ketu.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.ketu.nakshatra-1));

        // Rows 12 to 14 are Uranus, Neptune and Pluto, the rows the preference may hide, and they
        // are filled whether visible or not.
        tvdeg = (TextView)findViewById(R.id.tvCell122InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.uranus.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell123InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell124InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell125InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.uranus.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.uranus.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.uranus.nakshatra-1));

        tvdeg = (TextView)findViewById(R.id.tvCell132InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.neptune.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell133InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell134InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell135InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.neptune.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.neptune.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.neptune.nakshatra-1));

        tvdeg = (TextView)findViewById(R.id.tvCell142InformationLayout);
        tvdeg.setText(chartCalculator.formatDms(chartCalculator.pluto.signdeg));
        tvsign = (TextView)findViewById(R.id.tvCell143InformationLayout);
        tvnak = (TextView)findViewById(R.id.tvCell144InformationLayout);
        tvlord = (TextView)findViewById(R.id.tvCell145InformationLayout);
        tvsign.setText(chartCalculator.signName(chartCalculator.pluto.sign-1));
        tvnak.setText(chartCalculator.nakshatraName(chartCalculator.pluto.nakshatra-1));
        tvlord.setText(chartCalculator.lordName(chartCalculator.pluto.nakshatra-1));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.information, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				) {
			// Back hands the location to ChartActivity under "LocationObj" and clears the
			// activities above it. Returning true keeps the default Back handling from also
			// running.
			Intent myIntent = new Intent(this
					.getApplicationContext(), ChartActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.putExtra("LocationObj", location);
			startActivity(myIntent);		
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
}
