/*
 * Shows one divisional chart for the location passed in the starting intent. onCreate reads the
 * Location and the chart index, runs ChartCalculator on the location, fills the info panel, and
 * then draws the chart as a bitmap. The chart_style_setting preference picks the North or South
 * style, with North when the preference is unset. The drawer's chartSize then sets the image
 * view's width and height. The back key returns to ChartActivity and passes the same location on
 * under the LocationObj extra.
 */
package com.pelnetix.astrology.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.dialogs.ChartDialog;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.ChartCalculator;
import com.pelnetix.astrology.utils.InformationView;
import com.pelnetix.astrology.utils.VargasChartDrawer;

public class VargasChartActivity extends AppCompatActivity {

	/**
	 * Kept as a field because the title button's listener and the back-key handler both reuse it
	 * after onCreate has returned.
	 */
	Location location;
	Context context = this;
	ChartCalculator chartHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vargas_chart);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		location = (Location) intent.getSerializableExtra("PlanetObj");
		// getExtras() must not be null here; if the Type extra is absent, getInt returns 0, so the
		// first chart name and drawing are used.
		int chartNumber = intent.getExtras().getInt("Type");
		String[] chartNames = AstroUtils.vargasNames;

		chartHelper = new ChartCalculator();
		chartHelper.context = this;
		chartHelper.calculate(location);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String chartStyle = sharedPrefs.getString("chart_style_setting", "North");
		InformationView infoLayout = (InformationView)findViewById(R.id.ivInfo);
		infoLayout.setInfo(location);
		final ImageView iv = (ImageView)findViewById(R.id.imageViewVargasChartActivity);
		Button btnTitleVC = (Button)findViewById(R.id.btnTitleVargasChartLayout);
		// chartNumber indexes vargasNames directly, so it must be a valid index into that array.
		btnTitleVC.setText(chartNames[chartNumber]);
		btnTitleVC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog always opens with 0 and this location, whatever chart index this
				// screen is showing.
				ChartDialog newFragment = ChartDialog.newInstance(0, location);
				newFragment.show(getSupportFragmentManager(), "");
			}
		});

		VargasChartDrawer chartDrawer = new VargasChartDrawer(location,chartNumber,this);
		// Only the exact string North gives the North layout; any other stored value, including a
		// differently cased one, draws the South chart.
		if(chartStyle.equals("North"))
		{
			iv.setImageBitmap(chartDrawer.drawNorthChart(this.getResources().getDisplayMetrics()));
		}
		else
		{
			iv.setImageBitmap(chartDrawer.drawSouthChart(this.getResources().getDisplayMetrics()));
		}


		// Layout params changed here in onCreate take effect on the first layout pass, so the view
		// matches the drawer's chartSize in both directions.
		iv.getLayoutParams().height = chartDrawer.chartSize;
		iv.getLayoutParams().width = chartDrawer.chartSize;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Returning true consumes the back key, so the default finish is skipped; if ChartActivity
		// is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes every activity above it, this
		// one included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, ChartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("LocationObj", location);
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.vergas_chart, menu);
		return true;
	}

}
