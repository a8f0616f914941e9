/*
 * Shows a Sarva Ashtaka Varga chart for the Location passed in the launching Intent. onCreate
 * computes positions with ChartCalculator, then populateChart totals bindus per sign through
 * computeBindus, writes the totals into houseLabels and renders a North diamond or South grid
 * bitmap into an ImageView, chosen by a shared preference. Both drawing methods read the shared
 * houseLabels array and the chart field, so chart.calculate must run first and houseLabels must be
 * filled before either draw method is called. The back key returns to FirstMenuActivity rather
 * than only closing this screen.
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
import android.graphics.Paint.Align;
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
import com.pelnetix.astrology.utils.ChartCalculator;
import com.pelnetix.astrology.utils.InformationView;
import com.pelnetix.astrology.utils.TextSizePrefs;

import java.util.ArrayList;
import java.util.List;

public class Sarva extends AppCompatActivity {

	/**
	 * Looked up again by each draw method, which sets the rendered bitmap on it and sizes it to a
	 * square.
	 */
	ImageView chartView;
	/**
	 * Bindu totals as text, one per house or sign at indices 1 to 12; index 0 is never read by the
	 * drawing code.
	 */
	String[] houseLabels;
	/**
	 * Holds the computed positions; populateChart and both draw methods read its planet fields, so
	 * it must be calculated before they run.
	 */
	ChartCalculator chart;
	Location location;
	/**
	 * Alias for this activity, used when building the Intent in onKeyDown.
	 */
	Context context = this;
	private InformationView infoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sarva);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Every slot starts as an empty string so drawMultilineText never receives null, even for
		// a slot populateChart does not overwrite.
		houseLabels = new String[13];
		houseLabels[0] = "";
		houseLabels[1] = "";
		houseLabels[2] = "";
		houseLabels[3] = "";
		houseLabels[4] = "";
		houseLabels[5] = "";
		houseLabels[6] = "";
		houseLabels[7] = "";
		houseLabels[8] = "";
		houseLabels[9] = "";
		houseLabels[10] = "";
		houseLabels[11] = "";
		houseLabels[12] = "";
		// The location arrives as a Serializable extra under the key LocationObj; it feeds the
		// calculation, the dialog and the info view.
		location = (Location) getIntent().getSerializableExtra("LocationObj");
		// The calculator gets its context and is calculated before populateChart, because
		// populateChart reads the sign of each planet from it.
		chart = new ChartCalculator();
		chart.context = this;
		chart.calculate(location);
		populateChart();

		Button b = (Button) findViewById(R.id.btnTitleSarvaLayout);
		b.setText("Sarva Ashtaka Varga");
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the chart dialog for the same location each time the title button is
				// tapped.
				ChartDialog.newInstance(0, location).show(getSupportFragmentManager(), "");
			}
		});

		infoView = (InformationView) findViewById(R.id.ivInfo);
		infoView.setInfo(location);

	}

	/**
	 * Builds the planet list, totals bindus, fills houseLabels in the order the chosen layout
	 * needs, then draws. For North, slot i holds the total for the sign i-1 places after the
	 * ascendant's sign; for South, slot i holds the total for sign i directly, because the South
	 * grid keeps each sign in a fixed box.
	 */
	public void populateChart() {
		ArrayList<Planet> arraylist = new ArrayList<Planet>();
		arraylist.add(chart.ascendant);
		arraylist.add(chart.sun);
		arraylist.add(chart.moon);
		arraylist.add(chart.mars);
		arraylist.add(chart.mercury);
		arraylist.add(chart.jupiter);
		arraylist.add(chart.venus);
		arraylist.add(chart.saturn);
		arraylist.add(chart.rahu);
		arraylist.add(chart.ketu);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Any stored value other than North selects the South layout.
		String chartStyle = prefs.getString("chart_style_setting", "North");
		// The three outer planets are added only when this preference is on; it defaults to true
		// when unset.
		if (prefs.getBoolean("pref_showUNP", true)) {
			arraylist.add(chart.uranus);
			arraylist.add(chart.neptune);
			arraylist.add(chart.pluto);
		}
		int[] bindhus = computeBindus(chart);
		if (chartStyle.equals("North")) {
			// Example: ascendant sign 4 gives house 1 the total of sign 4, and house 10 the total
			// of toSign(13), which is sign 1.
			for (int i = 1; i <= 12; i++) {
				houseLabels[i] = String.valueOf(bindhus[toSign(chart.ascendant.sign
						+ i - 1)]);
			}

			drawNorthChart(arraylist);
		} else {
			for (int i = 1; i <= 12; i++) {
				houseLabels[i] = String.valueOf(bindhus[i]);
			}

			drawSouthChart(arraylist);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sends the user to FirstMenuActivity with CLEAR_TOP, which clears activities above it in
		// the task if it is already there; returning true consumes the key so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(context, FirstMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// Adds each contributor's bindus to the signs counted from the sign it occupies
	public int[] computeBindus(ChartCalculator chart) {
		// Each table is indexed by offset i from 1 to 12, counted from the sign the contributor
		// occupies; index 0 is padding so offsets match array positions.
		int[] sunBindu = { 0, 3, 3, 3, 3, 2, 3, 4, 5, 3, 5, 7, 2 };
		int[] moonBindu = { 0, 2, 3, 5, 2, 2, 5, 2, 2, 2, 3, 7, 1 };
		int[] marsBindu = { 0, 4, 5, 3, 4, 3, 3, 4, 4, 4, 6, 7, 2 };
		int[] mercBindu = { 0, 3, 1, 5, 2, 6, 6, 1, 2, 5, 5, 7, 3 };
		int[] jupiterBindu = { 0, 2, 1, 1, 2, 3, 4, 2, 4, 2, 4, 7, 4 };
		int[] venusBindu = { 0, 2, 3, 3, 3, 4, 4, 2, 3, 4, 3, 6, 3 };
		int[] saturnBindu = { 0, 3, 2, 4, 4, 4, 3, 3, 4, 4, 4, 6, 1 };
		int[] ascendantBindu = { 0, 5, 3, 5, 5, 2, 6, 1, 2, 2, 6, 7, 1 };

		// Totals for signs 1 to 12; slot 0 stays zero because toSign never returns 0 for positive
		// input.
		int[] bindhus = new int[13];
		// For each of the eight contributors, offset i lands on sign toSign(sign + i - 1).
		// Example: sun in sign 11 puts sunBindu[1] on sign 11 and sunBindu[3] on toSign(13), sign
		// 1.
		for (int i = 1; i <= 12; i++) {
			bindhus[toSign(chart.sun.sign + i - 1)] += sunBindu[i];
			bindhus[toSign(chart.moon.sign + i - 1)] += moonBindu[i];
			bindhus[toSign(chart.mars.sign + i - 1)] += marsBindu[i];
			bindhus[toSign(chart.mercury.sign + i - 1)] += mercBindu[i];
			bindhus[toSign(chart.jupiter.sign + i - 1)] += jupiterBindu[i];
			bindhus[toSign(chart.venus.sign + i - 1)] += venusBindu[i];
			bindhus[toSign(chart.saturn.sign + i - 1)] += saturnBindu[i];
			bindhus[toSign(chart.ascendant.sign + i - 1)] += ascendantBindu[i];
		}

		return bindhus;
	}

	// Wraps a sign number into the range 1..12
	public int toSign(int sign) {
		// Example: 13 becomes 1, 24 becomes 0 and then 12, 5 stays 5. Inputs here are sign plus an
		// offset, so they are positive.
		sign = (sign % 12);
		if (sign == 0)
			sign = 12;
		return sign;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart, menu);
		return true;
	}

	/**
	 * Draws the diamond layout: a square bitmap whose side is the shorter screen dimension, twelve
	 * gradient-filled polygons, the dividing lines, the bindu totals per house and the sign number
	 * of each house.
	 */
	public void drawNorthChart(List<Planet> list) {
		chartView = (ImageView) findViewById(R.id.ImageView111);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int width2;
		// Taking the smaller dimension keeps the square bitmap within the screen in either
		// orientation.
		if (metrics.widthPixels > metrics.heightPixels) {
			width2 = metrics.heightPixels;
		} else
			width2 = metrics.widthPixels;
		int chartWidth = width2;
		int chartHeight = width2;
		Bitmap bg = Bitmap.createBitmap(chartWidth, chartHeight,
				Bitmap.Config.RGB_565);
		Paint bluePaint = new Paint();
		Paint fillBackground = new Paint();
		bluePaint.setColor(Color.BLUE);
		fillBackground.setColor(Color.WHITE);
		fillBackground.setDither(true);

		Canvas canvas = new Canvas(bg);
		canvas.drawRect(0, 0, chartWidth, chartHeight, fillBackground);
		// j is the far edge, r the centre, g one quarter and i three quarters of the side.
		// Example: side 1080 gives j 1079, r 539.5, g 269.75, i 809.25.
		float j = chartWidth - 1;
		float r = j / 2;
		RectF oval = new RectF(r, r, r, r);
		RectF oval2 = new RectF(r * 3 / 2, r * 3 / 2, r, r);
		Color color = new Color();
		LinearGradient lg = new LinearGradient(0, 0, r, r, Color.rgb(253, 228,
				208), Color.rgb(244, 204, 182), Shader.TileMode.CLAMP);
		LinearGradient lg2 = new LinearGradient(r, r, r, r, Color.argb(255,
				210, 204, 241), Color.argb(255, 157, 211, 222),
				Shader.TileMode.CLAMP);
		LinearGradient lg3 = new LinearGradient(r, r, r, r, Color.argb(255,
				212, 212, 212), Color.argb(255, 147, 153, 141),
				Shader.TileMode.CLAMP);
		LinearGradient lg4 = new LinearGradient(r, r, r, r, Color.argb(255,
				255, 220, 152), Color.argb(255, 255, 198, 87),
				Shader.TileMode.CLAMP);

		float e = 1;
		float g = r / 2;
		float h = r;
		float i = 3 * j / 4;
		float k = chartWidth;
		// These corner, edge-midpoint, quarter-point and centre points are shared vertices of the
		// twelve houses; list1 to list12 below group them into three-cornered and four-cornered
		// houses.
		PointF p1 = new PointF(e, e);
		PointF p2 = new PointF(e, r);
		PointF p3 = new PointF(g, g);
		PointF p4 = new PointF(r, e);
		new PointF(k - r, e);
		PointF p5 = new PointF(h, h);
		PointF p6 = new PointF(i, g);
		PointF p7 = new PointF(j - 1, e);
		PointF p8 = new PointF(j, h);
		PointF p9 = new PointF(i, i);
		PointF p10 = new PointF(j, j);
		PointF p11 = new PointF(h, j);
		PointF p12 = new PointF(g, i);
		PointF p13 = new PointF(e, j);

		// The four-point lists are the central diamond-shaped houses; the three-point lists are
		// the triangles around them.
		PointF[] list1 = { p1, p4, p3 };
		PointF[] list2 = { p1, p2, p3 };
		PointF[] list3 = { p3, p4, p6, p5 };
		PointF[] list4 = { p4, p6, p7 };
		PointF[] list5 = { p6, p7, p8 };
		PointF[] list6 = { p5, p6, p8, p9 };
		PointF[] list7 = { p9, p8, p10 };
		PointF[] list8 = { p9, p10, p11 };
		PointF[] list9 = { p5, p9, p11, p12 };
		PointF[] list10 = { p13, p12, p11 };
		PointF[] list11 = { p2, p12, p13 };
		PointF[] list12 = { p3, p5, p12, p2 };

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg2);
		// Each house is filled with the same routine: start at the first point, line to the rest,
		// line back to the first, then fill with the current gradient shader. The four gradients
		// are cycled so neighbouring houses differ.
		Path path13b = new Path();
		path13b.moveTo(list4[0].x, list4[0].y);
		for (int a = 1; a < list4.length; a++) {
			path13b.lineTo(list4[a].x, list4[a].y);
		}
		path13b.lineTo(list4[0].x, list4[0].y);
		canvas.drawPath(path13b, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg3);
		fillBackground.setDither(true);
		Path path13c = new Path();
		path13c.moveTo(list5[0].x, list5[0].y);
		for (int a = 1; a < list5.length; a++) {
			path13c.lineTo(list5[a].x, list5[a].y);
		}
		path13c.lineTo(list5[0].x, list5[0].y);
		canvas.drawPath(path13c, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg4);
		fillBackground.setDither(true);
		Path path13 = new Path();
		path13.moveTo(list6[0].x, list6[0].y);
		for (int a = 1; a < list6.length; a++) {
			path13.lineTo(list6[a].x, list6[a].y);
		}
		path13.lineTo(list6[0].x, list6[0].y);
		canvas.drawPath(path13, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg);
		fillBackground.setDither(true);
		Path path1 = new Path();
		path1.moveTo(list7[0].x, list7[0].y);
		for (int a = 1; a < list7.length; a++) {
			path1.lineTo(list7[a].x, list7[a].y);
		}
		path1.lineTo(list7[0].x, list7[0].y);
		canvas.drawPath(path1, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg2);
		fillBackground.setDither(true);
		Path path2 = new Path();
		path2.moveTo(list8[0].x, list8[0].y);
		for (int a = 1; a < list8.length; a++) {
			path2.lineTo(list8[a].x, list8[a].y);
		}
		path2.lineTo(list8[0].x, list8[0].y);
		canvas.drawPath(path2, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg3);
		fillBackground.setDither(true);
		Path path3 = new Path();
		path3.moveTo(list9[0].x, list9[0].y);
		for (int a = 1; a < list9.length; a++) {
			path3.lineTo(list9[a].x, list9[a].y);
		}
		path3.lineTo(list9[0].x, list9[0].y);
		canvas.drawPath(path3, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg4);
		fillBackground.setDither(true);
		Path path4 = new Path();
		path4.moveTo(list10[0].x, list10[0].y);
		for (int a = 1; a < list10.length; a++) {
			path4.lineTo(list10[a].x, list10[a].y);
		}
		path4.lineTo(list10[0].x, list10[0].y);
		canvas.drawPath(path4, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg);
		fillBackground.setDither(true);
		Path path5 = new Path();
		path5.moveTo(list11[0].x, list11[0].y);
		for (int a = 1; a < list11.length; a++) {
			path5.lineTo(list11[a].x, list11[a].y);
		}
		path5.lineTo(list11[0].x, list11[0].y);
		canvas.drawPath(path5, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg2);
		fillBackground.setDither(true);
		Path path6 = new Path();
		path6.moveTo(list12[0].x, list12[0].y);
		for (int a = 1; a < list12.length; a++) {
			path6.lineTo(list12[a].x, list12[a].y);
		}
		path6.lineTo(list12[0].x, list12[0].y);
		canvas.drawPath(path6, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg3);
		fillBackground.setDither(true);
		Path path7 = new Path();
		path7.moveTo(list2[0].x, list2[0].y);
		for (int a = 1; a < list2.length; a++) {
			path7.lineTo(list2[a].x, list2[a].y);
		}
		path7.lineTo(list2[0].x, list2[0].y);
		canvas.drawPath(path7, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg4);
		fillBackground.setDither(true);
		Path path8 = new Path();
		path8.moveTo(list1[0].x, list1[0].y);
		for (int a = 1; a < list1.length; a++) {
			path8.lineTo(list1[a].x, list1[a].y);
		}
		path8.lineTo(list1[0].x, list1[0].y);
		canvas.drawPath(path8, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.RED);
		fillBackground.setShader(lg);
		fillBackground.setDither(true);
		Path path9 = new Path();
		path9.moveTo(list3[0].x, list3[0].y);
		for (int a = 1; a < list3.length; a++) {
			path9.lineTo(list3[a].x, list3[a].y);
		}
		path9.lineTo(list3[0].x, list3[0].y);
		canvas.drawPath(path9, fillBackground);

		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);

		// Two full diagonals plus four lines joining the edge midpoints divide the square into the
		// twelve houses.
		canvas.drawLine(1, 1, j, j, linePaint);
		canvas.drawLine(j, 1, 1, j, linePaint);
		canvas.drawLine(j, r, r, j, linePaint);
		canvas.drawLine(r, 1, j, r, linePaint);
		canvas.drawLine(1, r, r, j, linePaint);
		canvas.drawLine(r, 1, 1, r, linePaint);

		// Bindu totals are centred in each house; the side triangles for houses 3, 5, 9 and 11 are
		// narrow, so their text is anchored near the outer edge with LEFT or RIGHT alignment
		// instead.
		drawMultilineText(canvas, houseLabels[1], r, g, Align.CENTER);
		drawMultilineText(canvas, houseLabels[2], g, h / 5, Align.CENTER);
		drawMultilineText(canvas, houseLabels[4], g, h, Align.CENTER);
		drawMultilineText(canvas, houseLabels[6], g, j - h / 5, Align.CENTER);
		drawMultilineText(canvas, houseLabels[7], h, i, Align.CENTER);
		drawMultilineText(canvas, houseLabels[8], j - g, j - h / 5,
				Align.CENTER);
		drawMultilineText(canvas, houseLabels[10], i, h, Align.CENTER);
		drawMultilineText(canvas, houseLabels[12], j - g, h / 5, Align.CENTER);
		drawMultilineText(canvas, houseLabels[9], j - h / 42, i, Align.RIGHT);
		drawMultilineText(canvas, houseLabels[11], j - h / 42, j / 4,
				Align.RIGHT);
		drawMultilineText(canvas, houseLabels[3], h / 42, j / 4, Align.LEFT);
		drawMultilineText(canvas, houseLabels[5], h / 42, i, Align.LEFT);

		int textSize = textSize();

		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);

		// House 1 shows the ascendant's sign number, and house k shows the value chart.wrapSign
		// returns for the ascendant sign plus k-1, each placed one text size off a shared vertex.
		String signNumber = String.valueOf(chart.ascendant.sign); // ascendant
		canvas.drawText(signNumber, r, h - textSize, textPaint);
		int housenum2 = chart.wrapSign(chart.ascendant.sign + 1);
		String house2 = String.valueOf(housenum2);
		canvas.drawText(house2, g, g - textSize, textPaint);

		int housenum3 = chart.wrapSign(chart.ascendant.sign + 2);
		String house3 = String.valueOf(housenum3);
		canvas.drawText(house3, g - textSize, g, textPaint);

		int housenum4 = chart.wrapSign(chart.ascendant.sign + 3);
		String house4 = String.valueOf(housenum4);
		canvas.drawText(house4, h - textSize, r, textPaint);

		int housenum5 = chart.wrapSign(chart.ascendant.sign + 4);
		String house5 = String.valueOf(housenum5);
		canvas.drawText(house5, g - textSize, j - g, textPaint);

		int housenum6 = chart.wrapSign(chart.ascendant.sign + 5);
		String house6 = String.valueOf(housenum6);
		canvas.drawText(house6, g, j - g + textSize, textPaint);

		int housenum7 = chart.wrapSign(chart.ascendant.sign + 6);
		String house7 = String.valueOf(housenum7);
		canvas.drawText(house7, r, h + textSize, textPaint);

		int housenum8 = chart.wrapSign(chart.ascendant.sign + 7);
		String house8 = String.valueOf(housenum8);
		canvas.drawText(house8, j - g, i + textSize, textPaint);

		int housenum9 = chart.wrapSign(chart.ascendant.sign + 8);
		String house9 = String.valueOf(housenum9);
		canvas.drawText(house9, j - g + textSize, i, textPaint);

		int housenum10 = chart.wrapSign(chart.ascendant.sign + 9);
		String house10 = String.valueOf(housenum10);
		canvas.drawText(house10, r + textSize, h, textPaint);

		int housenum11 = chart.wrapSign(chart.ascendant.sign + 10);
		String house11 = String.valueOf(housenum11);
		canvas.drawText(house11, j - g + textSize, g, textPaint);

		int housenum12 = chart.wrapSign(chart.ascendant.sign + 11);
		String house12 = String.valueOf(housenum12);
		canvas.drawText(house12, j - g, g - textSize, textPaint);

		// The border is drawn last in stroke style so it sits on top of the filled houses.
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(1, 1, chartWidth - 2, chartHeight - 2, linePaint);

		chartView.setImageBitmap(bg);
		// The ImageView is forced to the bitmap's pixel size so the chart is shown unscaled and
		// square.
		chartView.getLayoutParams().height = chartWidth;
		chartView.getLayoutParams().width = chartWidth;
	}

	/**
	 * Draws the fixed-sign grid: a square split into a 4 by 4 grid whose twelve outer cells are
	 * the signs, starting with Aries second from the left on the top row and running clockwise,
	 * with Pisces in the top-left corner.
	 */
	public void drawSouthChart(List<Planet> list) {

		chartView = (ImageView) findViewById(R.id.ImageView111);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int width2;
		if (metrics.widthPixels > metrics.heightPixels) {
			width2 = metrics.heightPixels;
		} else
			width2 = metrics.widthPixels;

		int chartWidth = width2;
		Bitmap bg = Bitmap.createBitmap(chartWidth, chartWidth,
				Bitmap.Config.RGB_565);
		Paint bluePaint = new Paint();
		Paint fillBackground = new Paint();
		bluePaint.setColor(Color.BLUE);
		fillBackground.setColor(Color.WHITE);
		fillBackground.setDither(true);

		Canvas canvas = new Canvas(bg);
		canvas.drawRect(0, 0, chartWidth, chartWidth, fillBackground);
		// r is the far edge; fourth, half and threefourths are the grid lines. Example: side 1080
		// gives r 1079 and grid lines at 269.75, 539.5 and 809.25.
		float r = ((float) chartWidth) - 1;
		float threefourths = (r * 3) / 4;
		float half = r / 2;
		float fourth = r / 4;
		RectF oval = new RectF(half, half, half, half);
		RectF oval2 = new RectF(half * 3 / 2, half * 3 / 2, half, half);
		Color color = new Color();
		LinearGradient lg = new LinearGradient(0, 0, half, half, Color.rgb(253,
				228, 208), Color.rgb(244, 204, 182), Shader.TileMode.CLAMP);
		LinearGradient lg2 = new LinearGradient(half, half, half, half,
				Color.argb(255, 210, 204, 241), Color.argb(255, 157, 211, 222),
				Shader.TileMode.CLAMP);
		LinearGradient lg3 = new LinearGradient(half, half, half, half,
				Color.argb(255, 212, 212, 212), Color.argb(255, 147, 153, 141),
				Shader.TileMode.CLAMP);
		LinearGradient lg4 = new LinearGradient(half, half, half, half,
				Color.argb(255, 255, 220, 152), Color.argb(255, 255, 198, 87),
				Shader.TileMode.CLAMP);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg2);
		// Each outer cell is filled as a four-point path; fill style closes the path implicitly,
		// so no closing line is needed. The middle 2 by 2 block is never filled and stays white.
		Path path1 = new Path();
		path1.moveTo(1, 1);
		path1.lineTo(fourth, 1);
		path1.lineTo(fourth, fourth);
		path1.lineTo(1, fourth);
		canvas.drawPath(path1, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg);
		Path path2 = new Path();
		path2.moveTo(fourth, fourth);
		path2.lineTo(half, fourth);
		path2.lineTo(half, 1);
		path2.lineTo(fourth, 1);
		canvas.drawPath(path2, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg4);
		Path path3 = new Path();
		path3.moveTo(half, fourth);
		path3.lineTo(threefourths, fourth);
		path3.lineTo(threefourths, 1);
		path3.lineTo(half, 1);
		canvas.drawPath(path3, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg3);
		Path path4 = new Path();
		path4.moveTo(threefourths, fourth);
		path4.lineTo(r, fourth);
		path4.lineTo(r, 1);
		path4.lineTo(threefourths, 1);
		canvas.drawPath(path4, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg2);
		Path path5 = new Path();
		path5.moveTo(threefourths, fourth);
		path5.lineTo(r, fourth);
		path5.lineTo(r, half);
		path5.lineTo(threefourths, half);
		canvas.drawPath(path5, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg);
		Path path6 = new Path();
		path6.moveTo(threefourths, threefourths);
		path6.lineTo(r, threefourths);
		path6.lineTo(r, half);
		path6.lineTo(threefourths, half);
		canvas.drawPath(path6, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg4);
		Path path7 = new Path();
		path7.moveTo(threefourths, threefourths);
		path7.lineTo(r, threefourths);
		path7.lineTo(r, r);
		path7.lineTo(threefourths, r);
		canvas.drawPath(path7, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg3);
		Path path8 = new Path();
		path8.moveTo(threefourths, threefourths);
		path8.lineTo(half, threefourths);
		path8.lineTo(half, r);
		path8.lineTo(threefourths, r);
		canvas.drawPath(path8, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg2);
		Path path9 = new Path();
		path9.moveTo(fourth, threefourths);
		path9.lineTo(half, threefourths);
		path9.lineTo(half, r);
		path9.lineTo(fourth, r);
		canvas.drawPath(path9, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg);
		Path path10 = new Path();
		path10.moveTo(fourth, threefourths);
		path10.lineTo(1, threefourths);
		path10.lineTo(1, r);
		path10.lineTo(fourth, r);
		canvas.drawPath(path10, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg4);
		Path path11 = new Path();
		path11.moveTo(fourth, threefourths);
		path11.lineTo(1, threefourths);
		path11.lineTo(1, half);
		path11.lineTo(fourth, half);
		canvas.drawPath(path11, fillBackground);

		fillBackground.setStyle(Paint.Style.FILL);
		fillBackground.setColor(Color.BLACK);
		fillBackground.setShader(lg3);
		Path path12 = new Path();
		path12.moveTo(fourth, fourth);
		path12.lineTo(1, fourth);
		path12.lineTo(1, half);
		path12.lineTo(fourth, half);
		canvas.drawPath(path12, fillBackground);

		Paint linePaint = new Paint();
		linePaint.setColor(Color.BLACK);
		// These eight lines draw the grid lines, stopping at the central block so it stays open.
		canvas.drawLine(fourth, 1, fourth, r, linePaint);
		canvas.drawLine(1, threefourths, r, threefourths, linePaint);
		canvas.drawLine(1, half, fourth, half, linePaint);
		canvas.drawLine(threefourths, half, r, half, linePaint);
		canvas.drawLine(1, fourth, r, fourth, linePaint);
		canvas.drawLine(threefourths, 1, threefourths, r, linePaint);
		canvas.drawLine(half, 1, half, fourth, linePaint);
		canvas.drawLine(half, threefourths, half, r, linePaint);

		// Diagonal mark in the box of the ascendant's sign
		float dlength = (r / 13);
		if (chart.ascendant.sign == 1) {
			canvas.drawLine(fourth + dlength, fourth, fourth, fourth - dlength,
					linePaint);
		}
		if (chart.ascendant.sign == 2) {
			canvas.drawLine(half + dlength, fourth, half, fourth - dlength,
					linePaint);
		}
		if (chart.ascendant.sign == 3) {
			canvas.drawLine(threefourths + dlength, fourth, threefourths,
					fourth - dlength, linePaint);
		}
		if (chart.ascendant.sign == 4) {
			canvas.drawLine(threefourths + dlength, half, threefourths, half
					- dlength, linePaint);
		}
		if (chart.ascendant.sign == 5) {
			canvas.drawLine(threefourths + dlength, threefourths, threefourths,
					threefourths - dlength, linePaint);
		}
		if (chart.ascendant.sign == 6) {
			canvas.drawLine(threefourths + dlength, r, threefourths, r
					- dlength, linePaint);
		}
		if (chart.ascendant.sign == 7) {
			canvas.drawLine(half + dlength, r, half, r - dlength, linePaint);
		}
		if (chart.ascendant.sign == 8) {
			canvas.drawLine(fourth + dlength, r, fourth, r - dlength, linePaint);
		}
		if (chart.ascendant.sign == 9) {
			canvas.drawLine(1 + dlength, r, 1, r - dlength, linePaint);
		}
		if (chart.ascendant.sign == 10) {
			canvas.drawLine(1 + dlength, threefourths, 1, threefourths
					- dlength, linePaint);
		}
		if (chart.ascendant.sign == 11) {
			canvas.drawLine(1 + dlength, half, 1, half - dlength, linePaint);
		}
		if (chart.ascendant.sign == 12) {
			canvas.drawLine(1 + dlength, fourth, 1, fourth - dlength, linePaint);
		}

		int textSize = textSize();
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);

		// With LEFT alignment the baseline starts at each cell's bottom-left corner, so every
		// abbreviation sits just inside that corner.
		canvas.drawText("Ar", fourth, fourth, textPaint);
		canvas.drawText("Ta", half, fourth, textPaint);
		canvas.drawText("Ge", threefourths, fourth, textPaint);
		canvas.drawText("Cn", threefourths, half, textPaint);

		canvas.drawText("Le", threefourths, threefourths, textPaint);
		canvas.drawText("Vi", threefourths, r, textPaint);

		canvas.drawText("Li", half, r, textPaint);
		canvas.drawText("Sc", fourth, r, textPaint);

		canvas.drawText("Sg", 0, r, textPaint);
		canvas.drawText("Cp", 0, threefourths, textPaint);

		canvas.drawText("Aq", 0, half, textPaint);
		canvas.drawText("Pi", 0, fourth, textPaint);

		// d is half a cell, so l, m and n with d are cell centres. Example: slot 1 at (l, d) is
		// the centre of the Aries cell and slot 12 at (d, d) the centre of the Pisces cell.
		float d = r / 8;
		float l = half - d;
		float m = half + d;
		float n = r - d;
		drawMultilineText(canvas, houseLabels[1], l, d, Align.CENTER);
		drawMultilineText(canvas, houseLabels[2], m, d, Align.CENTER);
		drawMultilineText(canvas, houseLabels[3], n, d, Align.CENTER);
		drawMultilineText(canvas, houseLabels[9], d, n, Align.CENTER);
		drawMultilineText(canvas, houseLabels[8], l, n, Align.CENTER);
		drawMultilineText(canvas, houseLabels[7], m, n, Align.CENTER);
		drawMultilineText(canvas, houseLabels[6], n, n, Align.CENTER);
		drawMultilineText(canvas, houseLabels[10], d, m, Align.CENTER);
		drawMultilineText(canvas, houseLabels[11], d, l, Align.CENTER);
		drawMultilineText(canvas, houseLabels[5], n, m, Align.CENTER);
		drawMultilineText(canvas, houseLabels[4], n, l, Align.CENTER);
		drawMultilineText(canvas, houseLabels[12], d, d, Align.CENTER);

		PointF p1 = new PointF(12, 12);
		PointF p2 = new PointF(12, half);
		PointF p3 = new PointF(half / 2, half / 2);
		PointF p4 = new PointF(half, 12);
		PointF p5 = new PointF(chartWidth - half, 12);
		PointF p6 = new PointF(half, half);
		PointF p7 = new PointF(threefourths, half / 2);
		PointF p8 = new PointF(r - 1, 12);
		PointF p9 = new PointF(r, half);
		PointF p10 = new PointF(threefourths, threefourths);
		PointF p11 = new PointF(r, r);
		PointF p12 = new PointF(half, r);
		PointF p13 = new PointF(half / 2, threefourths);
		PointF p14 = new PointF(12, r);

		// Border drawn last, in stroke style, over the filled cells.
		linePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(1, 1, chartWidth - 2, chartWidth - 2, linePaint);

		chartView.setImageBitmap(bg);
		chartView.getLayoutParams().height = chartWidth;
		chartView.getLayoutParams().width = chartWidth;

	}

	/**
	 * Builds a new TextSizePrefs on every call and returns its size, so a changed preference takes
	 * effect on the next draw.
	 */
	public int textSize() {
		return new TextSizePrefs(this).getTextSize();
	}

	// Draws '#'-separated lines, vertically centred on yPosition
	public void drawMultilineText(Canvas ourCanvas, String message,
			float xPosition, float yPosition, Paint.Align alignment) {
		Typeface myfont = Typeface.create("Helvetica", Typeface.BOLD);

		Paint textPaint = new Paint();
		textPaint.setTextAlign(alignment);
		textPaint.setTextSize(textSize());
		int lineHeight = textSize();

		textPaint.setTypeface(myfont);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);

		// Each '#' starts a new line. The first line is raised by (lines times lineHeight over 2,
		// minus lineHeight over 2) in integer arithmetic. Example: three lines at height 30 raise
		// it by 45 - 15 = 30, so the lines land at y-30, y and y+30. An empty message splits into
		// one empty line with no shift.
		String[] strings = message.split("#");
		int newy = 0;
		for (String line : strings) {
			ourCanvas.drawText(line, xPosition, yPosition + newy
					- (strings.length * lineHeight / 2 - lineHeight / 2),
					textPaint);
			newy += lineHeight;
		}
	}

}
