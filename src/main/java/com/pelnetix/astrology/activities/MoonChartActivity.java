/*
 * Shows a transit chart counted from the natal Moon. onCreate reads a birth Location from the
 * launching intent and computes a natal ChartCalculator for it, then a second one for the same
 * place at the device's current time. It then puts the natal Moon, via AstroUtils.copyPlanet, into
 * the transit chart's ascendant slot. Each transit body becomes a label: Uranus, Neptune and Pluto
 * are included when the preference allows. Labels are joined with '#' into the houseTexts slot
 * that the chart-style preference selects. drawNorthChart or drawSouthChart then paints a square
 * bitmap into the ImageView; both use drawMultilineText and computeTextSize, and both need
 * houseTexts filled first.
 */
package com.pelnetix.astrology.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.dialogs.ChartDialog;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.ChartCalculator;
import com.pelnetix.astrology.utils.InformationView;
import com.pelnetix.astrology.utils.TextSizePrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the two computed charts and the per-slot label strings that onCreate builds once and the
 * draw methods then read from the fields.
 */
public class MoonChartActivity extends AppCompatActivity {

	/**
	 * Target view for both chart drawers; each draw method looks it up again before setting the
	 * bitmap.
	 */
	ImageView chartImage;
	/**
	 * Index 0 is never filled; slots 1 to 12 each hold one house or one sign as labels joined by
	 * '#'. Every slot starts as an empty string, so appendHouseText can test length() and
	 * drawMultilineText can split it without a null check.
	 */
	String[] houseTexts;
	/**
	 * natalChart is computed for the birth moment; gocharaChart is computed for the present moment
	 * at the birth place, and it supplies every body that gets drawn.
	 */
	ChartCalculator natalChart, gocharaChart;
	/**
	 * birthLocation comes from the intent and is passed on to the dialog and back to
	 * ChartActivity; currentLocation starts from it and gets the current date and time.
	 */
	Location birthLocation, currentLocation;

	/**
	 * The activity itself, used as the Context of the back-navigation intent.
	 */
	Context context = this;

	/**
	 * Info panel filled from the birth location.
	 */
	private InformationView infoView;

	/**
	 * Fills houseTexts from gocharaChart and draws the chart a single time; a changed chart style
	 * or planet preference shows only when the activity is created again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moon_chart);

		// Keeps the soft keyboard closed when this screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Thirteen entries so house and sign numbers 1 to 12 index the array directly.
		houseTexts = new String[13];
		houseTexts[0] = "";
		houseTexts[1] = "";
		houseTexts[2] = "";
		houseTexts[3] = "";
		houseTexts[4] = "";
		houseTexts[5] = "";
		houseTexts[6] = "";
		houseTexts[7] = "";
		houseTexts[8] = "";
		houseTexts[9] = "";
		houseTexts[10] = "";
		houseTexts[11] = "";
		houseTexts[12] = "";

		// The activity needs a Location in the "LocationObj" extra; if it is absent, birthLocation
		// is null and the apply_location call below throws.
		birthLocation = (Location) getIntent().getSerializableExtra(
				"LocationObj");

		// Natal Chart
		natalChart = new ChartCalculator();
		// The context is set on each calculator before calculate runs, the same order used for the
		// transit chart.
		natalChart.context = this;
		birthLocation.apply_location();
		natalChart.calculate(birthLocation);

		this.infoView = (InformationView) this.findViewById(R.id.ivInfo);
		// The panel is given birthLocation, not currentLocation.
		this.infoView.setInfo(birthLocation);
		// Transit Chart
		Calendar cal = Calendar.getInstance();
		// Starts from the birth place, so only the date and time fields set below differ from the
		// birth data.
		currentLocation = AstroUtils.copyLocation(birthLocation);
		currentLocation.day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12; HOUR_OF_DAY gives 0
		// to 23 in device local time.
		currentLocation.month = cal.get(Calendar.MONTH) + 1;
		currentLocation.year = cal.get(Calendar.YEAR);
		currentLocation.minute = cal.get(Calendar.MINUTE);
		currentLocation.hour = cal.get(Calendar.HOUR_OF_DAY);
		currentLocation.second = cal.get(Calendar.SECOND);
		// Called after all time fields are set, matching the apply-then-calculate order used for
		// birthLocation.
		currentLocation.apply_location();

		gocharaChart = new ChartCalculator();
		gocharaChart.context = this;
		// The transit ascendant computed here is replaced just below, so only the transit planets
		// from this calculation are drawn.
		gocharaChart.calculate(currentLocation);

		// Overwrite Ascendant of Gochara chart with moon's position
		gocharaChart.ascendant = AstroUtils.copyPlanet(natalChart.moon);
		// Renamed so this slot prints as "As" in the house text. Its sign is now the natal Moon's
		// sign, so the North layout counts house 1 from that sign and the South layout ticks that
		// sign's cell.
		gocharaChart.ascendant.name = "As";
		gocharaChart.ascendant.shortName = "As";

		Button titleButton = (Button) this.findViewById(R.id.btnTitleMoonChartLayout);
		titleButton.setText("Gochara");
		// Tapping the title opens ChartDialog for the birth location with 0 as its first argument,
		// shown under an empty tag.
		titleButton.setOnClickListener(new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
		 		ChartDialog d = ChartDialog.newInstance(0, birthLocation);
		 		d.show(getSupportFragmentManager(), "");
	    	 }
	     });

		// List order is label order: within one slot the ascendant comes first, then Sun through
		// Ketu, then the outer planets when they are added.
		ArrayList<Planet> planetList = new ArrayList<Planet>();

		planetList.add(gocharaChart.ascendant);
		planetList.add(gocharaChart.sun);
		planetList.add(gocharaChart.moon);
		planetList.add(gocharaChart.mars);
		planetList.add(gocharaChart.mercury);
		planetList.add(gocharaChart.jupiter);
		planetList.add(gocharaChart.venus);
		planetList.add(gocharaChart.saturn);
		planetList.add(gocharaChart.rahu);
		planetList.add(gocharaChart.ketu);

		// Retrieve chart type from settings
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Any stored value other than exactly "North", including a different letter case, falls
		// through to the South layout.
		String chartType = prefs.getString("chart_style_setting", "North");

		// Defaults to true, so Uranus, Neptune and Pluto appear unless the setting is turned off.
		boolean showPlanets = prefs.getBoolean("pref_showUNP", true);
		if (showPlanets) {
			planetList.add(gocharaChart.uranus);
			planetList.add(gocharaChart.neptune);
			planetList.add(gocharaChart.pluto);
		}

		// The two branches differ only in how a body's sign picks its slot; the retrograde suffix
		// and label text are built the same way.
		if (chartType.equals("North")) {
			// North layout counts houses from the ascendant sign: house n collects bodies whose
			// sign equals wrapSign(ascendant sign + n - 1). With ascendant sign 5, house 1 looks
			// for wrapSign(5) and house 3 for wrapSign(7).
			for (int housenumber = 1; housenumber <= 12; housenumber++) {
				for (Planet planet : planetList) {
					if (planet.sign == gocharaChart.wrapSign((gocharaChart.ascendant.sign
							+ housenumber - 1))) {

						// A negative speed marks the body retrograde and appends "R" to its label;
						// Rahu and Ketu are excluded by their short names. The suffix is written
						// into the Planet's own shortName field.
						if (planet.speed < 0
								&& !(planet.shortName.equals("Ra") || planet.shortName
										.equals("Ke")))
							planet.shortName += "R";

						// Each label is the short name, a space, then formatDegMin of the degree
						// within the sign.
						appendHouseText(houseTexts, housenumber, planet.shortName + " "
								+ gocharaChart.formatDegMin(planet.signdeg));
					}
				}
			}

			// The drawers read houseTexts and gocharaChart.ascendant from the fields, so these
			// must be filled before this call.
			drawNorthChart(planetList);

		} else {

			// South layout indexes slots by sign number rather than by house, because its grid has
			// a fixed cell for each sign.
			for (int housenumber = 1; housenumber <= 12; housenumber++) {
				for (Planet planet : planetList) {
					// A body whose sign is outside 1 to 12 matches no slot and is not drawn.
					if (planet.sign == housenumber) {

						if (planet.speed < 0
								&& !(planet.shortName.equals("Ra") || planet.shortName
										.equals("Ke")))
							planet.shortName += "R";

						appendHouseText(houseTexts, housenumber, planet.shortName + " "
								+ gocharaChart.formatDegMin(planet.signdeg));
					}

				}
			}

			drawSouthChart(planetList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is turned into a jump to ChartActivity carrying the birth location; returning true
		// keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(context, ChartActivity.class);

			// Clear the activities above the chart screen
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ChartActivity receives the same "LocationObj" extra this screen was started with.
			intent.putExtra("LocationObj", birthLocation);

			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adds one label to a slot: the first label is stored as it is, and later ones are joined with
	 * '#', which drawMultilineText splits back into lines. Adding "A" then "B" to an empty slot
	 * gives "A#B". housenumber must be 0 to 12 or the array access throws.
	 */
	public void appendHouseText(String[] houseTexts, int housenumber,
			String planetPosition) {
		if (houseTexts[housenumber].length() == 0) {
			houseTexts[housenumber] = planetPosition;

		} else {
			houseTexts[housenumber] += "#" + planetPosition;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.moon_chart, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	// Draws north chart
	public void drawNorthChart(List<Planet> planetList) {

		// The North layout uses the two diagonals plus a diamond through the side midpoints to
		// split the square into twelve regions. House 1 is the top-centre diamond and the houses
		// follow counter-clockwise, so 4 is the left diamond, 7 the bottom and 10 the right.
		chartImage = (ImageView) this.findViewById(R.id.ImageViewMoonChartLayout);

		// This to determined size HxW of the screen for drawing image
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Pick the smallest size
		int size;
		// size is the shorter screen side in pixels, so the square fits either orientation; a 1080
		// x 1920 screen gives 1080.
		if (metrics.widthPixels > metrics.heightPixels) {
			size = metrics.heightPixels;
		} else {
			size = metrics.widthPixels;
		}

		// Create a memory image of the size selected
		Bitmap workingBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.RGB_565);

		Paint paintBlue = new Paint();

		Paint paintFill = new Paint();

		paintBlue.setColor(Color.BLUE);
		paintFill.setColor(Color.WHITE);
		paintFill.setDither(true);

		Canvas mCanvas = new Canvas(workingBitmap);
		// RGB_565 has no alpha channel, so this white rectangle sets the background that every
		// later fill and line is drawn over.
		mCanvas.drawRect(0, 0, size, size, paintFill);

		// Coordinates run from 0 to size - 1; for size 1080, oneWidth is 1079 and halfWidth is
		// 539.5.
		float oneWidth = size - 1;
		float halfWidth = oneWidth / 2;

		RectF bigRect = new RectF(halfWidth, halfWidth, halfWidth, halfWidth);
		RectF smallRect = new RectF(halfWidth * 3 / 2, halfWidth * 3 / 2,
				halfWidth, halfWidth);

		LinearGradient shaderGold;
		LinearGradient shaderBlue;
		LinearGradient shaderYellow;
		LinearGradient shaderGrey;

		Color color = new Color();

		shaderGold = new LinearGradient(0, 0, halfWidth, halfWidth,
				Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),
				Shader.TileMode.CLAMP);

		shaderBlue = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 210, 204, 241), Color.argb(255, 157,
						211, 222), Shader.TileMode.CLAMP);

		shaderGrey = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 212, 212, 212)
				, Color.argb(255, 147, 153, 141), Shader.TileMode.CLAMP);

		shaderYellow = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 255, 220, 152),
				Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);

		PointF sideFiveout = new PointF(1, 1);
		PointF sideNineout = new PointF(1, halfWidth);

		// corner is the quarter point on both axes, 269.75 for size 1080. cornr11, cornr1 and
		// cornr23 are the other three quarter points, where the diagonals cross the inner diamond.
		PointF corner = new PointF(halfWidth / 2, halfWidth / 2);

		PointF sideSixout = new PointF(halfWidth, 1);
		PointF sideSevenout = new PointF(size - halfWidth, 1);
		PointF centerPoint = new PointF(halfWidth, halfWidth);
		PointF cornr11 = new PointF(3 * oneWidth / 4, corner.y);

		PointF sideFourout = new PointF(oneWidth - 1, 1);
		PointF sideThrout = new PointF(oneWidth, halfWidth);

		PointF cornr1 = new PointF(3 * oneWidth / 4, 3 * oneWidth / 4);

		PointF sideTwout = new PointF(oneWidth, oneWidth);
		PointF sideOneout = new PointF(halfWidth, oneWidth);

		PointF cornr23 = new PointF(corner.x, 3 * oneWidth / 4);
		PointF sideFiout = new PointF(1, oneWidth);

		PointF[] triangle1 = { sideFiveout, sideSixout, corner };
		PointF[] triangle2 = { sideFiveout, sideNineout, corner };

		PointF[] Quadrilateral1 = { corner, sideSixout, cornr11, centerPoint };
		PointF[] triangle7 = { sideSixout, cornr11, sideFourout };

		PointF[] triangle8 = { cornr11, sideFourout, sideThrout };
		PointF[] Quadrilateral2 = { centerPoint, cornr11, sideThrout, cornr1 };
		PointF[] Quadrilateral4 = { cornr1, sideThrout, sideTwout };
		PointF[] triangle11 = { cornr1, sideTwout, sideOneout };

		PointF[] Quadrilateral7 = { centerPoint, cornr1, sideOneout, cornr23 };
		PointF[] triangle13 = { sideFiout, cornr23, sideOneout };
		PointF[] triangle12 = { sideNineout, cornr23, sideFiout };

		PointF[] Triangle19 = { corner, centerPoint, cornr23, sideNineout };

		// Twelve filled paths follow, one per house region, starting at house 12 in the top-right
		// triangle and going clockwise to house 1's top diamond. The four gradient shaders rotate
		// so neighbouring regions differ.
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderBlue);

		Path path = new Path();
		path.moveTo(sideSixout.x, sideSixout.y);
		path.lineTo(cornr11.x, cornr11.y);
		path.lineTo(sideFourout.x, sideFourout.y);
		path.lineTo(sideSixout.x, sideSixout.y);

		mCanvas.drawPath(path, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGrey);
		paintFill.setDither(true);

		Path path1 = new Path();
		path1.moveTo(cornr11.x, cornr11.y);
		path1.lineTo(sideFourout.x, sideFourout.y);
		path1.lineTo(sideThrout.x, sideThrout.y);

		path1.lineTo(cornr11.x, cornr11.y);

		mCanvas.drawPath(path1, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderYellow);
		paintFill.setDither(true);

		Path path2 = new Path();
		path2.moveTo(centerPoint.x, centerPoint.y);
		path2.lineTo(cornr11.x, cornr11.y);
		path2.lineTo(sideThrout.x, sideThrout.y);
		path2.lineTo(cornr1.x, cornr1.y);

		path2.lineTo(centerPoint.x, centerPoint.y);
		mCanvas.drawPath(path2, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGold);
		paintFill.setDither(true);

		Path path3 = new Path();

		path3.moveTo(cornr1.x, cornr1.y);
		path3.lineTo(sideThrout.x, sideThrout.y);

		path3.lineTo(sideTwout.x, sideTwout.y);
		path3.lineTo(cornr1.x, cornr1.y);

		mCanvas.drawPath(path3, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderBlue);
		paintFill.setDither(true);

		Path path4 = new Path();
		path4.moveTo(cornr1.x, cornr1.y);
		path4.lineTo(sideTwout.x, sideTwout.y);
		path4.lineTo(sideOneout.x, sideOneout.y);
		path4.lineTo(cornr1.x, cornr1.y);

		mCanvas.drawPath(path4, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGrey);
		paintFill.setDither(true);

		Path path5 = new Path();
		path5.moveTo(centerPoint.x, centerPoint.y);
		path5.lineTo(cornr1.x, cornr1.y);

		path5.lineTo(sideOneout.x, sideOneout.y);
		path5.lineTo(cornr23.x, cornr23.y);
		path5.lineTo(centerPoint.x, centerPoint.y);
		mCanvas.drawPath(path5, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderYellow);
		paintFill.setDither(true);

		Path path6 = new Path();
		path6.moveTo(sideFiout.x, sideFiout.y);
		path6.lineTo(cornr23.x, cornr23.y);

		path6.lineTo(sideOneout.x, sideOneout.y);
		path6.lineTo(sideFiout.x, sideFiout.y);

		mCanvas.drawPath(path6, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGold);
		paintFill.setDither(true);
		Path path7 = new Path();
		path7.moveTo(sideNineout.x, sideNineout.y);
		path7.lineTo(cornr23.x, cornr23.y);
		path7.lineTo(sideFiout.x, sideFiout.y);
		path7.lineTo(sideNineout.x, sideNineout.y);

		mCanvas.drawPath(path7, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderBlue);
		paintFill.setDither(true);
		Path path8 = new Path();
		path8.moveTo(corner.x, corner.y);
		path8.lineTo(centerPoint.x, centerPoint.y);
		path8.lineTo(cornr23.x, cornr23.y);
		path8.lineTo(sideNineout.x, sideNineout.y);

		path8.lineTo(corner.x, corner.y);

		mCanvas.drawPath(path8, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGrey);
		paintFill.setDither(true);

		Path path9 = new Path();
		path9.moveTo(sideFiveout.x, sideFiveout.y);
		path9.lineTo(sideNineout.x, sideNineout.y);
		path9.lineTo(corner.x, corner.y);
		path9.lineTo(sideFiveout.x, sideFiveout.y);
		mCanvas.drawPath(path9, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderYellow);
		paintFill.setDither(true);

		Path path10 = new Path();
		path10.moveTo(sideFiveout.x, sideFiveout.y);
		path10.lineTo(sideSixout.x, sideSixout.y);
		path10.lineTo(corner.x, corner.y);
		path10.lineTo(sideFiveout.x, sideFiveout.y);
		mCanvas.drawPath(path10, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.RED);
		paintFill.setShader(shaderGold);
		paintFill.setDither(true);
		Path path11 = new Path();
		path11.moveTo(corner.x, corner.y);
		path11.lineTo(sideSixout.x, sideSixout.y);
		path11.lineTo(cornr11.x, cornr11.y);
		path11.lineTo(centerPoint.x, centerPoint.y);
		path11.lineTo(corner.x, corner.y);
		mCanvas.drawPath(path11, paintFill);

		// The six lines are the two full diagonals and the four sides of the inner diamond joining
		// the edge midpoints. They come after the fills so the region borders stay visible on top.
		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		mCanvas.drawLine(1, 1, oneWidth, oneWidth, linePaint);
		mCanvas.drawLine(oneWidth, 1, 1, oneWidth, linePaint);
		mCanvas.drawLine(oneWidth, halfWidth, halfWidth, oneWidth, linePaint);
		mCanvas.drawLine(halfWidth, 1, oneWidth, halfWidth, linePaint);
		mCanvas.drawLine(1, halfWidth, halfWidth, oneWidth, linePaint);
		mCanvas.drawLine(halfWidth, 1, 1, halfWidth, linePaint);
		// Labels are centred in the four diamonds and in the top and bottom triangles, which sit
		// halfWidth/5 (107.9 for size 1080) from the edge. Houses 3, 5, 9 and 11 sit in narrow
		// side triangles, so they are left- or right-aligned at halfWidth/42 (about 12.8) from the
		// side.
		drawMultilineText(mCanvas, houseTexts[1], halfWidth, corner.x,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[2], corner.x, halfWidth / 5,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[4], corner.x, halfWidth,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[6], corner.x, oneWidth - halfWidth / 5,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[7], halfWidth,
				3 * oneWidth / 4, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[8], oneWidth - corner.x,
				oneWidth - halfWidth / 5, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[10], 3 * oneWidth / 4,
				halfWidth, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[12], oneWidth - corner.x,
				halfWidth / 5, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[9], oneWidth - halfWidth / 42,
				3 * oneWidth / 4, Paint.Align.RIGHT);
		drawMultilineText(mCanvas, houseTexts[11], oneWidth - halfWidth / 42,
				oneWidth / 4, Paint.Align.RIGHT);
		drawMultilineText(mCanvas, houseTexts[3], halfWidth / 42, oneWidth / 4,
				Paint.Align.LEFT);
		drawMultilineText(mCanvas, houseTexts[5], halfWidth / 42,
				3 * oneWidth / 4, Paint.Align.LEFT);

		// Drawing the rashi numbers

		int textSize = computeTextSize();
		// Sign numbers sit near the inner tip of each region, one text size away from the centre
		// or a quarter point. House 1 shows the ascendant's sign and each following house adds
		// one, passed through wrapSign.
		Paint paint1 = new Paint();
		paint1.setTextAlign(Paint.Align.CENTER);
		paint1.setColor(Color.BLACK);
		paint1.setTextSize(textSize);

		mCanvas.drawText(String.valueOf(gocharaChart.ascendant.sign),
				halfWidth, halfWidth - textSize, paint1);
		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 1)),
				corner.x, corner.y - textSize, paint1);
		// corner.x and corner.y are equal, so using corner.y as the x value and corner.x as the y
		// value still lands on the quarter point.
		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 2)),
				corner.y - textSize, corner.x, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 3)),
				halfWidth - textSize, halfWidth, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 4)),
				corner.y - textSize, oneWidth - corner.x, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 5)),
				corner.x, oneWidth - corner.y + textSize, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 6)),
				halfWidth, halfWidth + textSize, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 7)),
				oneWidth - corner.y, 3 * oneWidth / 4 + textSize,
				paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 8)),
				oneWidth - corner.y + textSize, 3 * oneWidth / 4, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign(gocharaChart.ascendant.sign + 9)),
				halfWidth + textSize, halfWidth, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign((gocharaChart.ascendant.sign + 10))),
				oneWidth - corner.y + textSize, corner.x, paint1);

		mCanvas.drawText(
				String.valueOf(gocharaChart.wrapSign((gocharaChart.ascendant.sign + 11))),
				oneWidth - corner.y, corner.y - textSize, paint1);
		// Switching to STROKE here makes the border rectangle an outline; with the default FILL it
		// would paint black over the whole chart. The earlier drawLine calls do not depend on this
		// style.
		linePaint.setStyle(Paint.Style.STROKE);
		mCanvas.drawRect(1, 1, size - 2, size - 2, linePaint);

		// The view is given the bitmap's own square pixel size.
		chartImage.setImageBitmap(workingBitmap);
		chartImage.getLayoutParams().height = size;
		chartImage.getLayoutParams().width = size;
	}

	// Draws south chart
	public void drawSouthChart(List<Planet> planetList) {

		// This to determined size HxW of screen for drawing image
		chartImage = (ImageView) this.findViewById(R.id.ImageViewMoonChartLayout);
		// Same sizing rule as drawNorthChart: the square's side is the shorter screen side in
		// pixels.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// Pick smallest size to determine image size
		int size;
		if (metrics.widthPixels > metrics.heightPixels) {
			size = metrics.heightPixels;
		} else {
			size = metrics.widthPixels;
		}

		// Create memory image
		Bitmap workingBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.RGB_565);

		Paint paintBlue = new Paint();
		Paint paintFill = new Paint();
		paintBlue.setColor(Color.BLUE);
		paintFill.setColor(Color.WHITE);
		paintFill.setDither(true);

		Canvas mCanvas = new Canvas(workingBitmap);
		// White background first, as in drawNorthChart, since the RGB_565 bitmap has no
		// transparency.
		mCanvas.drawRect(0, 0, size, size, paintFill);

		// The south chart is a 4x4 grid. quarterWidth, halfWidth and threeQuarterWidth are the 1/4, 1/2 and
		// 3/4 lines of oneWidth; for size 1080 they are 269.75, 539.5 and 809.25. The twelve outer
		// cells are the signs, and the central 2x2 block stays empty.
		float threeQuarterWidth = (size - 1) * 3f / 4;
		float oneWidth = size - 1;
		float halfWidth = oneWidth / 2;
		float quarterWidth = oneWidth / 4;

		RectF bigRect = new RectF(halfWidth, halfWidth, halfWidth, halfWidth);
		RectF smallRect = new RectF(3 * halfWidth / 2, 3 * halfWidth / 2,
				halfWidth, halfWidth);

		LinearGradient shaderGold;
		LinearGradient shaderBlue;
		LinearGradient shaderYellow;
		LinearGradient shaderGrey;

		Color color = new Color();

		shaderGold = new LinearGradient(0, 0, halfWidth, halfWidth,
				Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),
				Shader.TileMode.CLAMP);

		shaderBlue = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 210, 204, 241), Color.argb(255, 157,
						211, 222), Shader.TileMode.CLAMP);

		shaderGrey = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 212, 212, 212)
				, Color.argb(255, 147, 153, 141), Shader.TileMode.CLAMP);

		shaderYellow = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, Color.argb(255, 255, 220, 152),
				Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);

		// Twelve filled cells follow, starting at the top-left corner cell and going clockwise
		// around the edge of the grid; the central 2x2 block keeps the white background.
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderBlue);

		Path sectionstart = new Path();
		sectionstart.moveTo(1, 1);
		sectionstart.lineTo(quarterWidth, 1);
		sectionstart.lineTo(quarterWidth, quarterWidth);
		sectionstart.lineTo(1, quarterWidth);

		mCanvas.drawPath(sectionstart, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGold);

		Path sectionstart2 = new Path();
		sectionstart2.moveTo(quarterWidth, quarterWidth);
		sectionstart2.lineTo(halfWidth, quarterWidth);
		sectionstart2.lineTo(halfWidth, 1);
		sectionstart2.lineTo(quarterWidth, 1);

		mCanvas.drawPath(sectionstart2, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderYellow);

		Path sectionstart3 = new Path();
		sectionstart3.moveTo(halfWidth, quarterWidth);
		sectionstart3.lineTo(threeQuarterWidth, quarterWidth);
		sectionstart3.lineTo(threeQuarterWidth, 1);
		sectionstart3.lineTo(halfWidth, 1);

		mCanvas.drawPath(sectionstart3, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGrey);

		Path sectionstart4 = new Path();
		sectionstart4.moveTo(threeQuarterWidth, quarterWidth);
		sectionstart4.lineTo(oneWidth, quarterWidth);
		sectionstart4.lineTo(oneWidth, 1);
		sectionstart4.lineTo(threeQuarterWidth, 1);

		mCanvas.drawPath(sectionstart4, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderBlue);

		Path sectionstart5 = new Path();
		sectionstart5.moveTo(threeQuarterWidth, quarterWidth);
		sectionstart5.lineTo(oneWidth, quarterWidth);
		sectionstart5.lineTo(oneWidth, halfWidth);
		sectionstart5.lineTo(threeQuarterWidth, halfWidth);

		mCanvas.drawPath(sectionstart5, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGold);

		Path sectionstart6 = new Path();
		sectionstart6.moveTo(threeQuarterWidth, threeQuarterWidth);
		sectionstart6.lineTo(oneWidth, threeQuarterWidth);
		sectionstart6.lineTo(oneWidth, halfWidth);
		sectionstart6.lineTo(threeQuarterWidth, halfWidth);

		mCanvas.drawPath(sectionstart6, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderYellow);

		Path sectionstart7 = new Path();
		sectionstart7.moveTo(threeQuarterWidth, threeQuarterWidth);
		sectionstart7.lineTo(oneWidth, threeQuarterWidth);
		sectionstart7.lineTo(oneWidth, oneWidth);
		sectionstart7.lineTo(threeQuarterWidth, oneWidth);

		mCanvas.drawPath(sectionstart7, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGrey);

		Path sectionstart8 = new Path();
		sectionstart8.moveTo(threeQuarterWidth, threeQuarterWidth);
		sectionstart8.lineTo(halfWidth, threeQuarterWidth);
		sectionstart8.lineTo(halfWidth, oneWidth);
		sectionstart8.lineTo(threeQuarterWidth, oneWidth);

		mCanvas.drawPath(sectionstart8, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderBlue);

		Path sectionstart9 = new Path();
		sectionstart9.moveTo(quarterWidth, threeQuarterWidth);
		sectionstart9.lineTo(halfWidth, threeQuarterWidth);
		sectionstart9.lineTo(halfWidth, oneWidth);
		sectionstart9.lineTo(quarterWidth, oneWidth);

		mCanvas.drawPath(sectionstart9, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGold);

		Path sectionstart10 = new Path();
		sectionstart10.moveTo(quarterWidth, threeQuarterWidth);
		sectionstart10.lineTo(1, threeQuarterWidth);
		sectionstart10.lineTo(1, oneWidth);
		sectionstart10.lineTo(quarterWidth, oneWidth);

		mCanvas.drawPath(sectionstart10, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderYellow);

		Path sectionstart11 = new Path();
		sectionstart11.moveTo(quarterWidth, threeQuarterWidth);
		sectionstart11.lineTo(1, threeQuarterWidth);
		sectionstart11.lineTo(1, halfWidth);
		sectionstart11.lineTo(quarterWidth, halfWidth);

		mCanvas.drawPath(sectionstart11, paintFill);

		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.BLACK);
		paintFill.setShader(shaderGrey);

		Path sectionstart12 = new Path();
		sectionstart12.moveTo(quarterWidth, quarterWidth);
		sectionstart12.lineTo(1, quarterWidth);
		sectionstart12.lineTo(1, halfWidth);
		sectionstart12.lineTo(quarterWidth, halfWidth);

		mCanvas.drawPath(sectionstart12, paintFill);

		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		// The quarter and three-quarter lines run the full width. The halfWidth lines are drawn
		// only across the outer rows and columns, so the centre block stays one open square.
		mCanvas.drawLine(quarterWidth, 1, quarterWidth, oneWidth, linePaint);
		mCanvas.drawLine(1, threeQuarterWidth, oneWidth, threeQuarterWidth, linePaint);
		mCanvas.drawLine(1, halfWidth, quarterWidth, halfWidth, linePaint);
		mCanvas.drawLine(threeQuarterWidth, halfWidth, oneWidth, halfWidth, linePaint);
		mCanvas.drawLine(1, quarterWidth, oneWidth, quarterWidth, linePaint);
		mCanvas.drawLine(threeQuarterWidth, 1, threeQuarterWidth, oneWidth, linePaint);
		mCanvas.drawLine(halfWidth, 1, halfWidth, quarterWidth, linePaint);
		mCanvas.drawLine(halfWidth, threeQuarterWidth, halfWidth, oneWidth, linePaint);

		// tickSize is one thirteenth of the chart side, 83 for size 1080. A tick runs from
		// tickSize right of a cell's lower-left corner to tickSize above that corner, which is
		// also where the sign name is drawn. For sign 1 it runs from (352.75, 269.75) to (269.75,
		// 186.75).
		float tickSize = oneWidth / 13;

		// Mark the ascendant sign with a diagonal stroke in its corner
		if (gocharaChart.ascendant.sign == 1)
			mCanvas.drawLine(quarterWidth + tickSize, quarterWidth, quarterWidth,
					quarterWidth - tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 2)
			mCanvas.drawLine(halfWidth + tickSize, quarterWidth, halfWidth,
					quarterWidth - tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 3)
			mCanvas.drawLine(threeQuarterWidth + tickSize, quarterWidth, threeQuarterWidth,
					quarterWidth - tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 4)
			mCanvas.drawLine(threeQuarterWidth + tickSize, halfWidth, threeQuarterWidth, halfWidth
					- tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 5)
			mCanvas.drawLine(threeQuarterWidth + tickSize, threeQuarterWidth, threeQuarterWidth, threeQuarterWidth
					- tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 6)
			mCanvas.drawLine(threeQuarterWidth + tickSize, oneWidth, threeQuarterWidth, oneWidth
					- tickSize, linePaint);

		if (gocharaChart.ascendant.sign == 7)
			mCanvas.drawLine(halfWidth + tickSize, oneWidth, halfWidth, oneWidth
					- tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 8)
			mCanvas.drawLine(quarterWidth + tickSize, oneWidth, quarterWidth, oneWidth
					- tickSize, linePaint);
		if (gocharaChart.ascendant.sign == 9)
			mCanvas.drawLine(1 + tickSize, oneWidth, 1, oneWidth - tickSize,
					linePaint);
		if (gocharaChart.ascendant.sign == 10)
			mCanvas.drawLine(1 + tickSize, threeQuarterWidth, 1, threeQuarterWidth - tickSize,
					linePaint);

		if (gocharaChart.ascendant.sign == 11)
			mCanvas.drawLine(1 + tickSize, halfWidth, 1, halfWidth - tickSize,
					linePaint);
		if (gocharaChart.ascendant.sign == 12)
			mCanvas.drawLine(1 + tickSize, quarterWidth, 1, quarterWidth - tickSize,
					linePaint);

		// Drawing rashi names
		int textSize = computeTextSize();
		Paint paint1 = new Paint();
		// Sign names are left-aligned with their baseline on the lower edge of each cell, so every
		// name sits in its cell's lower-left corner. Aries takes the second cell of the top row
		// and the signs run clockwise, ending with Pisces in the top-left corner.
		paint1.setTextAlign(Paint.Align.LEFT);

		paint1.setColor(Color.BLACK);
		paint1.setTextSize(textSize);

		mCanvas.drawText("Ar", quarterWidth, quarterWidth,
				paint1);
		mCanvas.drawText("Ta", halfWidth, quarterWidth,
				paint1);
		mCanvas.drawText("Ge", threeQuarterWidth, quarterWidth,
				paint1);
		mCanvas.drawText("Cn", threeQuarterWidth, halfWidth,
				paint1);

		mCanvas.drawText("Le", threeQuarterWidth, threeQuarterWidth,
				paint1);
		mCanvas.drawText("Vi", threeQuarterWidth, oneWidth,
				paint1);
		mCanvas.drawText("Li", halfWidth, oneWidth,
				paint1);
		mCanvas.drawText("Sc", quarterWidth, oneWidth,
				paint1);

		mCanvas.drawText("Sg", 0, oneWidth,
				paint1);
		mCanvas.drawText("Cp", 0, threeQuarterWidth,
				paint1);
		mCanvas.drawText("Aq", 0, halfWidth,
				paint1);
		mCanvas.drawText("Pi", 0, quarterWidth,
				paint1);

		// sec is half a cell, 134.875 for size 1080, so halfWidth - sec is the centre of the
		// second column, 404.625. Each slot, indexed by sign here, is centred in its sign's cell.
		float sec = oneWidth / 8;

		// Draw Houses text
		drawMultilineText(mCanvas, houseTexts[1], halfWidth - sec, sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[2], halfWidth + sec, sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[3], oneWidth - sec, sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[9], sec, oneWidth - sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[8], halfWidth - sec,
				oneWidth - sec, Paint.Align.CENTER);

		drawMultilineText(mCanvas, houseTexts[7], halfWidth + sec,
				oneWidth - sec, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[6], oneWidth - sec,
				oneWidth - sec, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[10], sec, halfWidth + sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[11], sec, halfWidth - sec,
				Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[5], oneWidth - sec,
				halfWidth + sec, Paint.Align.CENTER);
		drawMultilineText(mCanvas, houseTexts[4], oneWidth - sec,
				halfWidth - sec, Paint.Align.CENTER);
		// Slot 12, Pisces, is the top-left corner cell.
		drawMultilineText(mCanvas, houseTexts[12], sec, sec, Paint.Align.CENTER);

		PointF point = new PointF(12, 12);
		PointF sideFiveout = new PointF(12, halfWidth);

		PointF corner = new PointF(halfWidth / 2, halfWidth / 2);

		PointF sideSixout = new PointF(halfWidth, 12);
		PointF sideSevenout = new PointF(size - halfWidth, 12);
		PointF centerPoint = new PointF(halfWidth, halfWidth);
		PointF cornr11 = new PointF(threeQuarterWidth, corner.y);

		PointF sideFourout = new PointF(oneWidth - 1, 12);
		PointF sideThrout = new PointF(oneWidth, halfWidth);

		PointF cornr1 = new PointF(threeQuarterWidth, threeQuarterWidth);

		PointF sideTwout = new PointF(oneWidth, oneWidth);
		PointF sideOneout = new PointF(halfWidth, oneWidth);

		PointF cornr23 = new PointF(corner.x, threeQuarterWidth);
		PointF sideFiout = new PointF(12, oneWidth);

		// STROKE is set only now so the border rectangle is drawn as an outline rather than filled
		// over the chart.
		linePaint.setStyle(Paint.Style.STROKE);

		// Draw a square
		mCanvas.drawRect(1, 1, size - 2, size - 2, linePaint);

		// As in the North layout, the view takes the bitmap's pixel size.
		chartImage.setImageBitmap(workingBitmap);

		chartImage.getLayoutParams().height = size;
		chartImage.getLayoutParams().width = size;
	}

	/**
	 * Reads the size from a new TextSizePrefs on each call, so a changed setting is used on the
	 * next draw; drawMultilineText calls this twice for each label block.
	 */
	public int computeTextSize() {
		return new TextSizePrefs(this).getTextSize();
	}

	// Draws '#'-separated text as lines centered vertically around y
	public void drawMultilineText(Canvas canvas, String text, float x, float y,
			Paint.Align align) {
		// Bold face requested by family name for all house labels.
		Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
		Paint p1 = new Paint();

		p1.setTextAlign(align);
		p1.setTextSize(computeTextSize());
		int textSize = computeTextSize();
		p1.setTypeface(tf);
		p1.setFlags(Paint.ANTI_ALIAS_FLAG);
		p1.setColor(Color.BLACK);

		// Splitting on '#' undoes appendHouseText's joining; an empty slot yields one empty line,
		// which draws nothing visible.
		String[] lines = text.split("#");
		int lineOffset = 0;
		for (String line : lines) {

			// Moves the block up so its lines centre on y, using integer division for the shift.
			// Three lines of size 30 shift by 45 - 15 = 30, giving baselines y-30, y and y+30. Two
			// lines of size 25 shift by 25 - 12 = 13, giving y-13 and y+12.
			float textY = (y + lineOffset)
					- (lines.length * textSize / 2 - textSize / 2);

			canvas.drawText(line, x, textY, p1);
			lineOffset += textSize;
		}
	}
}
