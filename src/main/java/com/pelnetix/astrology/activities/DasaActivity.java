/*
 * Lists the dasa periods for a birth chart passed in by the previous screen. onCreate computes the
 * chart from the location, hands its moon and the birth Julian day to a DashaCalculator, and shows
 * the periods at depth 2. The three level buttons later reset the depth, rebuild the tree and
 * replace the list adapter. The title button opens a chart dialog, and Back returns to
 * ChartActivity with the same location.
 */
package com.pelnetix.astrology.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.DasaItemAdapter;
import com.pelnetix.astrology.dialogs.ChartDialog;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.ChartCalculator;
import com.pelnetix.astrology.utils.DashaCalculator;

import swisseph.SweDate;

public class DasaActivity extends AppCompatActivity {
	
	Button levelOneButton;
	Button levelTwoButton;
	Button levelThreeButton;
	Location location;
	/**
	 * Shared by onCreate and the level-button listeners, which change only its depth and rebuild
	 * it in place, so its moon and birthJulDay stay as onCreate set them.
	 */
	DashaCalculator dasaCalculator;
	Context context =this;
	ChartCalculator chartBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dasa);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        // The "Place" extra is required, because its year, month, day and mainhour are read on the
        // next lines.
        location = (Location) intent.getSerializableExtra("Place");
        
        SweDate swe = new SweDate();
        // setDate takes year, month, day and the hour as a decimal value, and the Julian day read
        // from this object is what the calculator gets as birthJulDay.
        swe.setDate(location.year, location.month, location.day, location.mainhour);

        chartBuilder = new ChartCalculator();
        // The context is set before calculate runs, and moon is read from the builder only after
        // calculate has processed this location.
        chartBuilder.context=this.getApplicationContext();
        chartBuilder.calculate(location);
        
        dasaCalculator = new DashaCalculator();
        dasaCalculator.moon = chartBuilder.moon;
        // Starting at depth 2 makes the first list the same as the one the level-two button
        // produces.
        dasaCalculator.depth = 2;
        dasaCalculator.birthJulDay = swe.getJulDay();
        dasaCalculator.buildDashaTree();
        
        ListView mainlist = (ListView) this.findViewById(R.id.listViewDasaItem);
		levelOneButton = (Button) this.findViewById(R.id.btnLevel1DasaLayout);
		levelTwoButton = (Button) this.findViewById(R.id.btnLevel2DasaLayout);
		levelThreeButton = (Button) this.findViewById(R.id.btnLevel3DasaLayout);
		Button btnTitle = (Button) this.findViewById(R.id.btnTitleDasaLayout);
		btnTitle.setText("Dasa");
		btnTitle.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
				ChartDialog.newInstance(0,location).show(getSupportFragmentManager(), "");
			}
		});

        mainlist.setAdapter(new DasaItemAdapter(this,R.id.listViewDasaItem, dasaCalculator.periods));

		setupLevelButtons();
	}

	public void setupLevelButtons() {
		// Main Buttons
		levelOneButton.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
      	            // Each level button sets depth, rebuilds, then reads periods again into a new
      	            // adapter, so the list shows the tree for the depth last chosen; level one,
      	            // for example, gives depth 1.
      	            dasaCalculator.depth = 1;
      	            dasaCalculator.buildDashaTree();
      	            ListView mainlist = (ListView) findViewById(R.id.listViewDasaItem);
      	            mainlist.setAdapter(new DasaItemAdapter(getApplicationContext(), R.id.listViewDasaItem, dasaCalculator.periods));
			}
		});
		levelTwoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dasaCalculator.depth = 2;
				dasaCalculator.buildDashaTree();
	            ListView mainlist = (ListView) findViewById(R.id.listViewDasaItem);
	            mainlist.setAdapter(new DasaItemAdapter(getApplicationContext(), R.id.listViewDasaItem, dasaCalculator.periods));
			}
		});
		levelThreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dasaCalculator.depth = 3;
				dasaCalculator.buildDashaTree();
	            ListView mainlist = (ListView) findViewById(R.id.listViewDasaItem);
	            mainlist.setAdapter(new DasaItemAdapter(getApplicationContext(), R.id.listViewDasaItem, dasaCalculator.periods));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dasa, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent myIntent = new Intent(this
					.getApplicationContext(), ChartActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if ChartActivity is already in the task, the
			// activities above it, this one included, are closed instead of a new screen piling on
			// top. Returning true keeps the default Back handling from running as well.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ChartActivity takes the location under "LocationObj", not under the "Place" key this
			// screen read.
			myIntent.putExtra("LocationObj", location);
			startActivity(myIntent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
