/*
 * Shows a birth chart for a Location passed in the launching intent and lets the user step its
 * date and time up or down. onCreate reads the Location, runs a ChartCalculator on it, fills the
 * info view from the calculator's local time and calls fillChartText. Each time button changes one
 * field of that same Location and calls recalculateChart, which builds a new calculator and new
 * text cells and then follows the same path. fillChartText sorts the planets into the shared
 * cellTexts array, one '#'-joined string per cell 1 to 12, and then draws either a North diamond
 * chart or a South grid chart into a bitmap shown in an ImageView. The calculator must have run
 * before either drawing method reads its planets.
 */
package com.pelnetix.astrology.activities;

import android.app.Activity;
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
import android.view.MenuItem;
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

/**
 * Holds the chart state between redraws. The time buttons change location in place, while
 * recalculateChart replaces calculator and cellTexts on every press.
 */
public class ChartActivity extends AppCompatActivity {
	/**
	 * Text for each chart cell, indexed 1 to 12 by house in the North style or by sign in the
	 * South style. The fill loops never write index 0, so it stays empty. Every entry must be
	 * non-null before appendCell runs, which is why onCreate and recalculateChart both set all
	 * thirteen to "".
	 */
	String[] cellTexts;
	ImageView chartImage;
	/**
	 * Replaced by a new instance on every recalculation. fillChartText and both draw methods read
	 * its planet fields, so calculate must have run on it first.
	 */
	ChartCalculator calculator;
	Context context = this;
	InformationView infoView;
	/**
	 * Set to zero in onCreate and raised by one in incrementMonth. The year, day and hour counters
	 * follow the same pattern through their own up methods, and no shown method lowers any of
	 * them.
	 */
	public int monthOffset;
	public int dayOffset;
	public int hourOffset;
	public int yearOffset;
	/**
	 * The Location read from the launching intent. The time buttons change its fields directly and
	 * recalculateChart reads them back, so the changes add up across presses.
	 */
	Location location;
	Activity activity = this;
	boolean flag = false;
	private boolean pending = false;
	public Button titleButton = null;
	public int sessionOffset;
	com.android.inapp.utility.InAppListeners.Listener inAppListener = new com.android.inapp.utility.InAppListeners.Listener() {};
	com.android.inapp.utility.InAppListeners.Callback inAppCallback = new com.android.inapp.utility.InAppListeners.Callback() {};
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the view, computes and draws the first chart, and wires the twelve time buttons.
		// The order matters: the calculator has to run before fillChartText, and before the info
		// view reads its localTime.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);


		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// All thirteen slots start as empty strings, because appendCell tests length() and would
		// throw on null.
		cellTexts = new String[13];
		cellTexts[0] = "";
		cellTexts[1] = "";
		cellTexts[2] = "";
		cellTexts[3] = "";
		cellTexts[4] = "";
		cellTexts[5] = "";
		cellTexts[6] = "";
		cellTexts[7] = "";
		cellTexts[8] = "";
		cellTexts[9] = "";
		cellTexts[10] = "";
		cellTexts[11] = "";
		cellTexts[12] = "";
		// Reads the Location under the key LocationObj, the same key used when the wheel chart is
		// launched from the menu. If the extra is missing, location is null and later reads of its
		// fields throw a NullPointerException.
		location = (Location) getIntent().getSerializableExtra("LocationObj");
		calculator = new ChartCalculator();
		// The context is set on the calculator before calculate, the same order recalculateChart
		// uses.
		calculator.context = this;
		calculator.calculate(location);
		// Fills cellTexts from the calculator's planets and draws the bitmap, so it must come
		// after calculate.
		fillChartText();

		// The title button is labelled Rasi. Its listener opens a ChartDialog with first argument
		// 0 through the support fragment manager, with an empty tag.
		Button toggleChartButton = (Button)findViewById(R.id.btnTitleChartLayout);
		toggleChartButton.setText("Rasi");
		toggleChartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets a copy at the moment the info view shows (localTime's fields).
				// Fractional seconds are dropped.
				ChartDialog.newInstance(0,calculator.shownLocation(location)).show(getSupportFragmentManager(),"");

			}
		});

		// Kept in a field because recalculateChart updates the same view on every button press.
		infoView = (InformationView)findViewById(R.id.ivInfo);

		// Header values come from calculator.localTime rather than from location. The second is
		// cast to int, which truncates, so 42.9 shows as 42.
		int hours = calculator.localTime.hour;
		int minutes = calculator.localTime.minute;
		int seconds = (int) calculator.localTime.second;
		int year = calculator.localTime.year;
		int month = calculator.localTime.month;
		int day = calculator.localTime.day;
		infoView.setDate(year, month, day);
		infoView.setTime(hours, minutes, seconds);
		infoView.setNameAndPlace(location.name, location.place);


		Button upYearButton = (Button)findViewById(R.id.btnUpYearChartLayout);
		Button upMonthButton = (Button)findViewById(R.id.btnUpMonthChartLayout);
		Button upDayButton = (Button)findViewById(R.id.btnUpDayChartLayout);
		Button upHourButton = (Button)findViewById(R.id.btnUpHourChartLayout);
		Button upMinuteButton = (Button)findViewById(R.id.btnUpMinuteChartLayout);
		Button upSecondButton = (Button)findViewById(R.id.btnUpSecondChartLayout);
		Button downYearButton = (Button)findViewById(R.id.btnDownYearChartLayout);
		Button downMonthButton = (Button)findViewById(R.id.btnDownMonthChartLayout);
		Button downDayButton = (Button)findViewById(R.id.btnDownDayChartLayout);
		Button downHourButton = (Button)findViewById(R.id.btnDownHourChartLayout);
		Button downMinuteButton = (Button)findViewById(R.id.btnDownMinuteChartLayout);
		Button downSecondButton = (Button)findViewById(R.id.btnDownSecondChartLayout);
		// The counters start at zero for each new instance of this screen.
		sessionOffset = 0;
		hourOffset = 0;
		dayOffset = 0;
		monthOffset = 0;
		yearOffset = 0;
		// Every time button follows one pattern: change a single field of location by one, then
		// call recalculateChart. The field is not range-checked here, so month 12 plus one becomes
		// 13 and is passed on as it is.
		upYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementYear();
				recalculateChart();
			}
		});

		upMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementMonth();
				recalculateChart();
			}
		});

		upDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementDay();
				recalculateChart();
			}
		});

		upHourButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementHour();
				recalculateChart();
			}
		});

		upMinuteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementMinute();
				recalculateChart();
			}
		});

		upSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				incrementSecond();
				recalculateChart();
			}
		});

		// The down buttons mirror the up buttons, but their methods change only the location field
		// and leave the offset counters alone.
		downYearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementYear();
				recalculateChart();
			}
		});

		downMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementMonth();
				recalculateChart();
			}
		});

		downDayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementDay();
				recalculateChart();
			}
		});

		downHourButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementHour();
				recalculateChart();
			}
		});

		downMinuteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementMinute();
				recalculateChart();
			}
		});

		downSecondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decrementSecond();
				recalculateChart();
			}
		});

	}

	/**
	 * Builds the planet list, picks the chart style from preferences, appends one label per planet
	 * to its cell and then draws. The outer loop runs over cells and the inner loop over planets,
	 * so inside a cell the labels are stacked in list order: ascendant first, then the fixed body
	 * order.
	 */
	public void fillChartText()
	{
		List<Planet> planetlist = new ArrayList<Planet>();

		planetlist.add(calculator.ascendant);
		planetlist.add(calculator.sun);
		planetlist.add(calculator.moon);
		planetlist.add(calculator.mars);
		planetlist.add(calculator.mercury);
		planetlist.add(calculator.jupiter);
		planetlist.add(calculator.venus);
		planetlist.add(calculator.saturn);
		planetlist.add(calculator.rahu);
		planetlist.add(calculator.ketu);
		// Uses the default shared preferences. chart_style_setting defaults to North, and any
		// other stored value selects the South branch. pref_showUNP defaults to true.
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String chartstyle = settings.getString("chart_style_setting","North");
		boolean showoutergrahas = settings.getBoolean("pref_showUNP", true);

		// When this is on, the three outer planets are added after Ketu, so they stack below the
		// others in a shared cell.
		if(showoutergrahas)
		{
			planetlist.add(calculator.uranus);
			planetlist.add(calculator.neptune);
			planetlist.add(calculator.pluto);
		}


		if(chartstyle.equals("North"))
		{
			// North style: houses are counted from the ascendant's sign
			for(int i = 1 ; i <= 12 ; i++)
			{
				for(Planet planet : planetlist)
				{

					// House i takes each planet whose sign equals wrapSign(ascendant.sign + i -
					// 1). For example, with the ascendant in sign 11, house 3 compares against
					// wrapSign(13).
					if(planet.sign == calculator.wrapSign(calculator.ascendant.sign+i-1))
					{
						// A negative speed adds R to the short name, except for Ra and Ke. The
						// suffix is written into the Planet object itself, so the calculator's
						// planet keeps the changed name.
						if(planet.speed < 0 && !planet.shortName.equals("Ra") && !planet.shortName.equals("Ke"))
						{
							planet.shortName = planet.shortName + "R";
						}
						// The label is the short name, a space, and the in-sign degree as
						// formatted by the calculator. It becomes one line in its cell.
						String planetName = planet.shortName + " " + calculator.formatDegMin(planet.signdeg);

						appendCell(cellTexts,i,planetName);
					}
				}
			}
			// drawNorthChart receives the list but places text only from cellTexts and the
			// ascendant's sign.
			drawNorthChart(planetlist);
		}
		else
		{
			// South style: cells are fixed to the signs
			for(int i = 1 ; i <= 12 ; i++)
			{
				for(Planet planet : planetlist)
				{
					// Cells are fixed to sign numbers 1 to 12, so each planet goes only to the
					// cell of its own sign, and a sign outside that range lands in no cell.
					if(planet.sign ==  i)
					{
						if(planet.speed < 0 && !planet.shortName.equals("Ra") && !planet.shortName.equals("Ke"))
						{
							planet.shortName = planet.shortName + "R";
						}
						String planetName = planet.shortName + " " + calculator.formatDegMin(planet.signdeg);

						appendCell(cellTexts,i,planetName);
					}
				}
			}

			// As in the North branch, the drawing reads only cellTexts and the ascendant's sign.
			drawSouthChart(planetlist);
		}


	}





	/**
	 * Back opens FirstMenuActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities
	 * above an existing instance of it. It returns true so the default back handling does not also
	 * run. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent myIntent = new Intent(context, FirstMenuActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Both menu resources are inflated into the same menu, so their items appear together.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart, menu);
		getMenuInflater().inflate(R.menu.chart_wheel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The wheel gets the moment the chart shows, as the title button hands it to the chooser.
		if (item.getItemId() == R.id.MenuWheelChart) {
			Intent intent = new Intent(this, WheelChartActivity.class);
			intent.putExtra("LocationObj", calculator.shownLocation(location));
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Joins the entries of one cell with '#', the separator drawCellText splits on. An empty cell
	 * takes the text as it is, so "Su a" followed by "Mo b" gives "Su a#Mo b". The index must be
	 * within 0 to 12 for the 13-slot array, and the slot must be non-null.
	 */
	public void appendCell(String[] cellTexts,int index,String text)
	{
		if(cellTexts[index].length() == 0)
		{
			cellTexts[index] = text;
		}
		else
		{

			cellTexts[index] = cellTexts[index] + "#" + text;
		}
	}

	/**
	 * Draws the diamond-style chart. A square bitmap is split into twelve houses by its two
	 * diagonals and by an inner diamond that joins the edge midpoints. Each house is filled with a
	 * gradient, outlined in black, and labelled with its planets and sign number. House 1 is the
	 * top centre diamond, and the houses run counter-clockwise from there.
	 */
	public void drawNorthChart(List<Planet> planetlist)
	{
		ImageView imageView = (ImageView)findViewById(R.id.ImageView111);
		chartImage = imageView;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		// The square's side is the smaller screen dimension, so the chart fits in portrait or
		// landscape; 1080 by 1920 gives 1080.
		int canvasSize = (metrics.widthPixels  > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels);
		// RGB_565 has no alpha channel. The white rectangle drawn next gives every pixel a defined
		// background before the house fills.
		Bitmap northChart = Bitmap.createBitmap(canvasSize,
				canvasSize, Bitmap.Config.RGB_565);
		Paint bluePaint = new Paint();
		Paint whitePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setDither(true);
		Canvas northChartCanvas = new Canvas(northChart);
		northChartCanvas.drawRect(0,0,canvasSize,canvasSize, whitePaint);
		// Geometry is measured from the last pixel index. With canvasSize 1081, edgeLength is
		// 1080, sizeMiddle is 540, and the quarter and three-quarter points are 270 and 810. These
		// are where the diagonals cross the inner diamond.
		int edgeLength = canvasSize-1;
		float sizeMiddle =(float) (edgeLength/2.0);
		float quarterVerticalX = (float) (sizeMiddle/2.0);
		float thirdQuarterVerticalX = (float) (sizeMiddle*3.0/2.0);
		float quarterHorizontalX = quarterVerticalX;
		float thirdQuarterHorizontalX = thirdQuarterVerticalX;
		new RectF(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle);
		new RectF(thirdQuarterVerticalX,thirdQuarterVerticalX,sizeMiddle,sizeMiddle);
		new Color();
		// Four gradients cycle over the twelve fills. The pink one runs from the top-left corner
		// to the centre with CLAMP, so beyond the centre it holds its end colour. The other three
		// start and end at the centre point.
		LinearGradient pinkGradient = new LinearGradient(0,0,sizeMiddle,sizeMiddle,Color.rgb(253,228,208),Color.rgb(244,204,182), Shader.TileMode.CLAMP);
		LinearGradient blueGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 210, 204, 241),Color.argb(255, 157, 211, 222), Shader.TileMode.CLAMP);
		LinearGradient greyGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 212, 212, 212),Color.argb(255, 147, 153, 141), Shader.TileMode.CLAMP);
		LinearGradient yellowGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 255, 220, 152),Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);
		PointF leftUpperCorner = new PointF(1,1);
		PointF leftMiddleCorner = new PointF(1,sizeMiddle);
		PointF leftInnerTriangleCorner = new PointF(quarterHorizontalX,quarterHorizontalX);
		PointF middleNorth = new PointF(sizeMiddle,1);
		new PointF(canvasSize-sizeMiddle,1);
		PointF centerPoint = new PointF(sizeMiddle,sizeMiddle);
		PointF rightInnerTriangleCorner = new PointF(thirdQuarterHorizontalX,quarterHorizontalX);
		PointF rightUpperCorner = new PointF(edgeLength-1,1);
		PointF rightMiddleCorner = new PointF(edgeLength,sizeMiddle);
		PointF rightLowerInnerCorner = new PointF(thirdQuarterHorizontalX,thirdQuarterHorizontalX);
		PointF rightBottomCorner = new PointF(edgeLength,edgeLength);
		PointF middleSouth = new PointF(sizeMiddle, edgeLength);
		PointF leftLowerInnerCorner = new PointF(quarterHorizontalX,thirdQuarterHorizontalX);
		PointF leftBottomCorner = new PointF(1,edgeLength);


		PointF[] leftUpperBlueOrGreyTriangle = new PointF[]{leftUpperCorner,middleNorth,leftInnerTriangleCorner};
		PointF[] leftLowerBlueOrGreyTriangle = new PointF[]{leftUpperCorner,leftMiddleCorner,leftInnerTriangleCorner};
		PointF[] rightUpperGoldOrYellowTriangle = new PointF[]{leftInnerTriangleCorner, middleNorth, rightInnerTriangleCorner,centerPoint};
		PointF[] rightUpperBlueOrGreyTriangle = new PointF[]{middleNorth,rightInnerTriangleCorner,rightUpperCorner};
		PointF[] rightMiddleGoldOrYellowTriangle = new PointF[]{rightInnerTriangleCorner,rightUpperCorner,rightMiddleCorner};
		PointF[] rightMiddlePinkOrOrangeTriangle = new PointF[]{centerPoint,rightInnerTriangleCorner,rightMiddleCorner,rightLowerInnerCorner};
		PointF[] rightLowerBluOrGreyTriangle =new PointF[]{rightLowerInnerCorner,rightMiddleCorner,rightBottomCorner};
		PointF[] rightLowerGoldOrYellowTriangle = new PointF[]{rightLowerInnerCorner,rightBottomCorner,middleSouth};
		PointF[] rightLowerPinkOrOrangeTriangle = new PointF[]{centerPoint,rightLowerInnerCorner, middleSouth,leftLowerInnerCorner};
		PointF[] leftBottomBlueOrGreyTriangle = new PointF[]{leftBottomCorner,leftLowerInnerCorner,middleSouth};
		PointF[] leftMiddleGoldOrYellowTriangle = new PointF[]{leftMiddleCorner,leftLowerInnerCorner,leftBottomCorner};
		PointF[] leftUpperPinkOrOrangeTriangle = new PointF[]{leftInnerTriangleCorner,centerPoint,leftLowerInnerCorner,leftMiddleCorner};
		// One Paint is reused for every fill, with its shader replaced before each path. While a
		// shader is set, the fill comes from the shader, so the colour set alongside it does not
		// decide the hue.
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(blueGradient);
		Path myPath;

		// Fills run from house 12 at the top right back to house 1, cycling blue, grey, yellow,
		// pink. Each path returns to its first point, and later fills cover the shared edges of
		// earlier ones.
		myPath = new Path();
		myPath.moveTo(middleNorth.x,middleNorth.y);
		myPath.lineTo(rightInnerTriangleCorner.x,rightInnerTriangleCorner.y);
		myPath.lineTo(rightUpperCorner.x,rightUpperCorner.y);
		myPath.lineTo(middleNorth.x,middleNorth.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(greyGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(rightInnerTriangleCorner.x,rightInnerTriangleCorner.y);
		myPath.lineTo(rightUpperCorner.x,rightUpperCorner.y);
		myPath.lineTo(rightMiddleCorner.x,rightMiddleCorner.y);
		myPath.lineTo(rightInnerTriangleCorner.x,rightInnerTriangleCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(yellowGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(centerPoint.x,centerPoint.y);
		myPath.lineTo(rightInnerTriangleCorner.x,rightInnerTriangleCorner.y);
		myPath.lineTo(rightMiddleCorner.x,rightMiddleCorner.y);
		myPath.lineTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		myPath.lineTo(centerPoint.x,centerPoint.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(pinkGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		myPath.lineTo(rightMiddleCorner.x,rightMiddleCorner.y);
		myPath.lineTo(rightBottomCorner.x,rightBottomCorner.y);
		myPath.lineTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(blueGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		myPath.lineTo(rightBottomCorner.x,rightBottomCorner.y);
		myPath.lineTo(middleSouth.x,middleSouth.y);
		myPath.lineTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(greyGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(centerPoint.x,centerPoint.y);
		myPath.lineTo(rightLowerInnerCorner.x,rightLowerInnerCorner.y);
		myPath.lineTo(middleSouth.x,middleSouth.y);
		myPath.lineTo(leftLowerInnerCorner.x,leftLowerInnerCorner.y);
		myPath.lineTo(centerPoint.x,centerPoint.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(yellowGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftBottomCorner.x,leftBottomCorner.y);
		myPath.lineTo(leftLowerInnerCorner.x,leftLowerInnerCorner.y);
		myPath.lineTo(middleSouth.x,middleSouth.y);
		myPath.lineTo(leftBottomCorner.x,leftBottomCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(pinkGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftMiddleCorner.x,leftMiddleCorner.y);
		myPath.lineTo(leftLowerInnerCorner.x,leftLowerInnerCorner.y);
		myPath.lineTo(leftBottomCorner.x,leftBottomCorner.y);
		myPath.lineTo(leftMiddleCorner.x,leftMiddleCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(blueGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftInnerTriangleCorner.x,leftInnerTriangleCorner.y);
		myPath.lineTo(centerPoint.x,centerPoint.y);
		myPath.lineTo(leftLowerInnerCorner.x,leftLowerInnerCorner.y);
		myPath.lineTo(leftMiddleCorner.x,leftMiddleCorner.y);
		myPath.lineTo(leftInnerTriangleCorner.x,leftInnerTriangleCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(greyGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftUpperCorner.x,leftUpperCorner.y);
		myPath.lineTo(leftMiddleCorner.x,leftMiddleCorner.y);
		myPath.lineTo(leftInnerTriangleCorner.x,leftInnerTriangleCorner.y);
		myPath.lineTo(leftUpperCorner.x,leftUpperCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(yellowGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftUpperCorner.x,leftUpperCorner.y);
		myPath.lineTo(middleNorth.x,middleNorth.y);
		myPath.lineTo(leftInnerTriangleCorner.x,leftInnerTriangleCorner.y);
		myPath.lineTo(leftUpperCorner.x,leftUpperCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.RED);
		whitePaint.setShader(pinkGradient);
		whitePaint.setDither(true);
		myPath = new Path();
		myPath.moveTo(leftInnerTriangleCorner.x,leftInnerTriangleCorner.y);
		myPath.lineTo(middleNorth.x,middleNorth.y);
		myPath.lineTo(rightInnerTriangleCorner.x,rightInnerTriangleCorner.y);
		myPath.lineTo(centerPoint.x, centerPoint.y);
		myPath.lineTo(leftInnerTriangleCorner.x, leftInnerTriangleCorner.y);
		northChartCanvas.drawPath(myPath, whitePaint);
		// The border lines are drawn after all fills so they stay on top: first the two
		// corner-to-corner diagonals, then the four sides of the inner diamond.
		Paint blackBorderPaint = new Paint();
		blackBorderPaint.setColor(Color.BLACK);
		northChartCanvas.drawLine(1, 1,edgeLength,edgeLength, blackBorderPaint);
		northChartCanvas.drawLine(edgeLength,1,1,edgeLength,blackBorderPaint);
		northChartCanvas.drawLine(edgeLength,sizeMiddle,sizeMiddle,edgeLength,blackBorderPaint);
		northChartCanvas.drawLine(sizeMiddle,1,edgeLength,sizeMiddle,blackBorderPaint);
		northChartCanvas.drawLine(1,sizeMiddle,sizeMiddle,edgeLength,blackBorderPaint);
		northChartCanvas.drawLine(sizeMiddle,1,1,sizeMiddle,blackBorderPaint);
		// Planet text goes at fixed points per house. Houses 1, 4, 7 and 10 are centred in the
		// inner diamond regions. Houses 2, 6, 8 and 12 are centred a fifth of sizeMiddle from the
		// top or bottom edge. Houses 3, 5, 9 and 11 are aligned to the left or right edge, inset
		// by sizeMiddle/42, so their text grows inward.
		drawCellText(northChartCanvas, cellTexts[1], sizeMiddle,quarterHorizontalX,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[2], quarterHorizontalX,sizeMiddle/5,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[4], quarterHorizontalX,sizeMiddle,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[6], quarterHorizontalX,edgeLength-sizeMiddle/5,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[7], sizeMiddle,thirdQuarterHorizontalX,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[8], edgeLength-quarterHorizontalX,edgeLength-sizeMiddle/5,Paint.Align.CENTER);
		drawCellText(northChartCanvas,cellTexts[10], thirdQuarterHorizontalX,sizeMiddle,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[12], edgeLength-quarterHorizontalX,sizeMiddle/5,Paint.Align.CENTER);
		drawCellText(northChartCanvas, cellTexts[9], edgeLength-sizeMiddle/42.0f,thirdQuarterHorizontalX,Paint.Align.RIGHT);
		drawCellText(northChartCanvas, cellTexts[11], edgeLength-sizeMiddle/42.0f,edgeLength/4.0f,Paint.Align.RIGHT);
		drawCellText(northChartCanvas, cellTexts[3], sizeMiddle/42.0f,edgeLength/4.0f,Paint.Align.LEFT);
		drawCellText(northChartCanvas, cellTexts[5], sizeMiddle/42.0f,thirdQuarterHorizontalX,Paint.Align.LEFT);
		// Sign numbers: house 1 shows ascendant.sign directly, and house k+1 shows
		// wrapSign(ascendant.sign + k), the same sums the fill loop used. Each number sits one
		// text height away from an inner corner of its house, so it reads inside that house.
		int textSize = getTextSize();
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		northChartCanvas.drawText(String.valueOf(calculator.ascendant.sign), sizeMiddle,sizeMiddle-textSize, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+1)), quarterHorizontalX, quarterVerticalX-textSize, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+2)), quarterVerticalX-textSize, quarterHorizontalX, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+3)), sizeMiddle-textSize, sizeMiddle, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+4)), quarterVerticalX-textSize, edgeLength-quarterHorizontalX, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+5)), quarterHorizontalX, edgeLength-quarterHorizontalX+textSize, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+6)), sizeMiddle, sizeMiddle+textSize, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+7)), edgeLength-quarterHorizontalX, thirdQuarterHorizontalX+textSize, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+8)), edgeLength-quarterHorizontalX+textSize, thirdQuarterHorizontalX, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+9)), sizeMiddle+textSize, sizeMiddle, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+10)), edgeLength-quarterHorizontalX+textSize, quarterHorizontalX, textPaint);
		northChartCanvas.drawText(String.valueOf(calculator.wrapSign(calculator.ascendant.sign+11)), edgeLength-quarterHorizontalX, quarterHorizontalX-textSize, textPaint);

		// A stroked square one pixel in from the edge finishes the outline. The ImageView then
		// gets the bitmap and is sized to it in pixels.
		blackBorderPaint.setStyle(Paint.Style.STROKE);
		northChartCanvas.drawRect(1,1,canvasSize-2, canvasSize-2, blackBorderPaint);
		chartImage.setImageBitmap(northChart);
		chartImage.getLayoutParams().height = canvasSize;
		chartImage.getLayoutParams().width = canvasSize;
	}

	/**
	 * Draws the South-style chart as a 4 by 4 grid. Its twelve outer cells hold fixed signs, and
	 * the centre 2 by 2 block stays white. Aries is the second cell of the top row and the signs
	 * run clockwise, so Pisces is the top-left corner. The ascendant's cell gets a diagonal tick.
	 */
	public void drawSouthChart(List<Planet> planetlist)
	{
		ImageView imageView = (ImageView)findViewById(R.id.ImageView111);
		chartImage = imageView;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;

		int canvasSize = (metrics.widthPixels  > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels);
		Bitmap southChart = Bitmap.createBitmap(canvasSize,
				canvasSize, Bitmap.Config.RGB_565);
		Paint bluePaint = new Paint();
		Paint whitePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setDither(true);
		Canvas southChartCanvas = new Canvas(southChart);
		// White background first, as in the North chart. The centre block is never filled, so it
		// keeps this white.
		southChartCanvas.drawRect(0,0,canvasSize,canvasSize, whitePaint);
		int edgeLength = canvasSize-1;
		// With edgeLength 1080, the grid lines fall at 270, 540 and 810, so each cell is 270
		// pixels square.
		float thirdQuarterHorizontalX = (float) (edgeLength*3.0/4.0);
		float sizeMiddle =(float) (edgeLength/2.0);
		float quarterVerticalX = (float) (edgeLength/4.0);
		float thirdQuarterVerticalX = thirdQuarterHorizontalX;
		int edgeStart = 1;
		new RectF(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle);
		new RectF(thirdQuarterVerticalX,thirdQuarterVerticalX,sizeMiddle,sizeMiddle);
		new Color();
		LinearGradient pinkGradient = new LinearGradient(0,0,sizeMiddle,sizeMiddle,Color.rgb(253,228,208),Color.rgb(244,204,182), Shader.TileMode.CLAMP);
		LinearGradient blueGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 210, 204, 241),Color.argb(255, 157, 211, 222), Shader.TileMode.CLAMP);
		LinearGradient greyGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 212, 212, 212),Color.argb(255, 147, 153, 141), Shader.TileMode.CLAMP);
		LinearGradient yellowGradient = new LinearGradient(sizeMiddle,sizeMiddle,sizeMiddle,sizeMiddle,Color.argb(255, 255, 220, 152),Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);

		// Twelve fills, one per outer cell, go clockwise from the top-left Pisces cell in the
		// order blue, pink, yellow, grey. The paths are left open, which is enough because filling
		// closes each contour.
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(blueGradient);
		Path myPath = new Path();
		myPath.moveTo(1,1);
		myPath.lineTo(quarterVerticalX,1);
		myPath.lineTo(quarterVerticalX,quarterVerticalX);
		myPath.lineTo(1,quarterVerticalX);
		southChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(pinkGradient);
		myPath = new Path();
		myPath.moveTo(quarterVerticalX,quarterVerticalX);
		myPath.lineTo(sizeMiddle,quarterVerticalX);
		myPath.lineTo(sizeMiddle,1);
		myPath.lineTo(quarterVerticalX,1);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(yellowGradient);
		myPath = new Path();
		myPath.moveTo(sizeMiddle,quarterVerticalX);
		myPath.lineTo(thirdQuarterVerticalX,quarterVerticalX);
		myPath.lineTo(thirdQuarterVerticalX,1);
		myPath.lineTo(sizeMiddle,1);
		southChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(greyGradient);
		myPath = new Path();
		myPath.moveTo(thirdQuarterVerticalX,quarterVerticalX);
		myPath.lineTo(edgeLength,quarterVerticalX);
		myPath.lineTo(edgeLength,1);
		myPath.lineTo(thirdQuarterVerticalX,1);
		southChartCanvas.drawPath(myPath, whitePaint);

		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(blueGradient);
		myPath = new Path();
		myPath.moveTo(thirdQuarterVerticalX,quarterVerticalX);
		myPath.lineTo(edgeLength,quarterVerticalX);
		myPath.lineTo(edgeLength,sizeMiddle);
		myPath.lineTo(thirdQuarterVerticalX,sizeMiddle);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(pinkGradient);
		myPath = new Path();
		myPath.moveTo(thirdQuarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(edgeLength,thirdQuarterVerticalX);
		myPath.lineTo(edgeLength,sizeMiddle);
		myPath.lineTo(thirdQuarterVerticalX,sizeMiddle);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(yellowGradient);
		myPath = new Path();
		myPath.moveTo(thirdQuarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(edgeLength,thirdQuarterVerticalX);
		myPath.lineTo(edgeLength,edgeLength);
		myPath.lineTo(thirdQuarterVerticalX,edgeLength);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(greyGradient);
		myPath = new Path();
		myPath.moveTo(thirdQuarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(sizeMiddle,thirdQuarterVerticalX);
		myPath.lineTo(sizeMiddle,edgeLength);
		myPath.lineTo(thirdQuarterVerticalX,edgeLength);
		southChartCanvas.drawPath(myPath, whitePaint);



		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(blueGradient);
		myPath = new Path();
		myPath.moveTo(quarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(sizeMiddle,thirdQuarterVerticalX);
		myPath.lineTo(sizeMiddle,edgeLength);
		myPath.lineTo(quarterVerticalX,edgeLength);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(pinkGradient);
		myPath = new Path();
		myPath.moveTo(quarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(1,thirdQuarterVerticalX);
		myPath.lineTo(1,edgeLength);
		myPath.lineTo(quarterVerticalX,edgeLength);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(yellowGradient);
		myPath = new Path();
		myPath.moveTo(quarterVerticalX,thirdQuarterVerticalX);
		myPath.lineTo(1,thirdQuarterVerticalX);
		myPath.lineTo(1,sizeMiddle);
		myPath.lineTo(quarterVerticalX,sizeMiddle);
		southChartCanvas.drawPath(myPath, whitePaint);


		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.BLACK);
		whitePaint.setShader(greyGradient);
		myPath = new Path();
		myPath.moveTo(quarterVerticalX,quarterVerticalX);
		myPath.lineTo(1,quarterVerticalX);
		myPath.lineTo(1,sizeMiddle);
		myPath.lineTo(quarterVerticalX,sizeMiddle);
		southChartCanvas.drawPath(myPath, whitePaint);



		Paint blackBorderPaint = new Paint();
		blackBorderPaint.setColor(Color.BLACK);
		//Vertical line1
		southChartCanvas.drawLine(quarterVerticalX, edgeStart,quarterVerticalX,edgeLength, blackBorderPaint);
		//Horizontal line1
		southChartCanvas.drawLine(edgeStart, thirdQuarterVerticalX,edgeLength,thirdQuarterVerticalX, blackBorderPaint);
		//Left middle divider
		southChartCanvas.drawLine(edgeStart,sizeMiddle,quarterVerticalX,sizeMiddle, blackBorderPaint);
		//Right middle divider
		southChartCanvas.drawLine(thirdQuarterVerticalX,sizeMiddle,edgeLength,sizeMiddle, blackBorderPaint);
		//Horizontal line2
		southChartCanvas.drawLine(edgeStart,quarterVerticalX,edgeLength,quarterVerticalX, blackBorderPaint);
		//Vertical line2
		southChartCanvas.drawLine(thirdQuarterVerticalX,edgeStart,thirdQuarterVerticalX,edgeLength, blackBorderPaint);
		//Top middle divider
		southChartCanvas.drawLine(sizeMiddle,edgeStart,sizeMiddle,quarterVerticalX, blackBorderPaint);
		//Bottom middle divider
		southChartCanvas.drawLine(sizeMiddle,thirdQuarterVerticalX,sizeMiddle,edgeLength, blackBorderPaint);
		// Mark the ascendant's sign cell with a diagonal tick
		float tickSize = edgeLength/13.0f;
		// Each tick runs from tickSize right of a cell's bottom-left corner to tickSize above that
		// corner, cutting the corner off. With edgeLength 1080, tickSize is about 83.1, and for
		// sign 1 the corner is (270, 270). Only the matching sign draws a tick, and a sign outside
		// 1 to 12 draws none.
		if(calculator.ascendant.sign == 1)
		{
			southChartCanvas.drawLine(quarterVerticalX + tickSize,quarterVerticalX, quarterVerticalX, quarterVerticalX - tickSize, blackBorderPaint);
		}

		if(calculator.ascendant.sign == 2)
		{
			southChartCanvas.drawLine(sizeMiddle + tickSize,quarterVerticalX, sizeMiddle, quarterVerticalX - tickSize, blackBorderPaint);
		}

		if(calculator.ascendant.sign == 3)
		{
			southChartCanvas.drawLine(thirdQuarterVerticalX + tickSize,quarterVerticalX, thirdQuarterVerticalX, quarterVerticalX - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 4)
		{
			southChartCanvas.drawLine(thirdQuarterVerticalX + tickSize,sizeMiddle, thirdQuarterVerticalX, sizeMiddle - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 5)
		{
			southChartCanvas.drawLine(thirdQuarterVerticalX + tickSize,thirdQuarterVerticalX, thirdQuarterVerticalX, thirdQuarterVerticalX - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 6)
		{
			southChartCanvas.drawLine(thirdQuarterVerticalX + tickSize,edgeLength, thirdQuarterVerticalX, edgeLength - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 7)
		{
			southChartCanvas.drawLine(sizeMiddle + tickSize,edgeLength, sizeMiddle, edgeLength - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 8)
		{
			southChartCanvas.drawLine(quarterVerticalX + tickSize,edgeLength, quarterVerticalX, edgeLength - tickSize, blackBorderPaint);
		}
		if(calculator.ascendant.sign == 9)
		{
			southChartCanvas.drawLine(1 + tickSize,edgeLength, 1, edgeLength - tickSize, blackBorderPaint);
		}

		if(calculator.ascendant.sign == 10)
		{
			southChartCanvas.drawLine(1 + tickSize,thirdQuarterVerticalX, 1, thirdQuarterVerticalX - tickSize, blackBorderPaint);
		}

		if(calculator.ascendant.sign == 11)
		{
			southChartCanvas.drawLine(1 + tickSize,sizeMiddle, 1, sizeMiddle - tickSize, blackBorderPaint);
		}

		if(calculator.ascendant.sign == 12)
		{
			southChartCanvas.drawLine(1 + tickSize,quarterVerticalX, 1, quarterVerticalX - tickSize, blackBorderPaint);
		}




		// The sign abbreviations are left-aligned with their baseline on each cell's bottom-left
		// corner, so the text sits just inside the cell above its lower border; with edgeLength
		// 1080, Ar is drawn at (270, 270).
		int textSize = getTextSize();
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		southChartCanvas.drawText("Ar",quarterVerticalX,quarterVerticalX,textPaint);
		southChartCanvas.drawText("Ta",sizeMiddle,quarterVerticalX,textPaint);
		southChartCanvas.drawText("Ge",thirdQuarterHorizontalX,quarterVerticalX,textPaint);
		southChartCanvas.drawText("Cn",thirdQuarterHorizontalX,sizeMiddle,textPaint);
		southChartCanvas.drawText("Le",thirdQuarterHorizontalX,thirdQuarterVerticalX,textPaint);
		southChartCanvas.drawText("Vi",thirdQuarterHorizontalX,edgeLength,textPaint);
		southChartCanvas.drawText("Li",sizeMiddle,edgeLength,textPaint);
		southChartCanvas.drawText("Sc",quarterVerticalX,edgeLength,textPaint);
		southChartCanvas.drawText("Sg",0,edgeLength,textPaint);
		southChartCanvas.drawText("Cp",0,thirdQuarterVerticalX,textPaint);
		southChartCanvas.drawText("Aq",0,sizeMiddle,textPaint);
		southChartCanvas.drawText("Pi",0,quarterVerticalX,textPaint);
		// margin is an eighth of the side, which is the centre of a 270-pixel cell. Cell 1 text is
		// centred at (405, 135), the middle of the Aries cell spanning x 270 to 540. Cells are
		// indexed by sign, matching the fixed layout.
		float margin = edgeLength / 8.0f;
		drawCellText(southChartCanvas, cellTexts[1], sizeMiddle - margin,margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[2], sizeMiddle + margin,margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[3], edgeLength - margin,margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[9], margin,edgeLength - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[8], sizeMiddle - margin,edgeLength - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[7], sizeMiddle + margin,edgeLength - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[6], edgeLength - margin,edgeLength - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[10], margin,sizeMiddle + margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[11], margin,sizeMiddle - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[5], edgeLength - margin,sizeMiddle + margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[4], edgeLength - margin,sizeMiddle - margin,Paint.Align.CENTER);
		drawCellText(southChartCanvas, cellTexts[12], margin,margin,Paint.Align.CENTER);


		PointF leftUpperBlueOrGreyTriangle = new PointF(12,12);
		PointF leftMiddleBlueOrGreyTriangle = new PointF(12,sizeMiddle);
		PointF leftInnerTriangleCorner = new PointF(sizeMiddle / 2.0f,sizeMiddle / 2.0f);
		PointF middleNorth1 = new PointF(sizeMiddle,12);
		PointF middleNorthOuter1 = new PointF(canvasSize - sizeMiddle,12);
		PointF centerPoint1 = new PointF(sizeMiddle,sizeMiddle);
		PointF rightUpperCorner1 = new PointF(edgeLength-1,12);
		PointF rightMiddleCorner1 = new PointF(edgeLength,sizeMiddle);
		PointF rightBottomCorner1 = new PointF(edgeLength,edgeLength);
		PointF middleSouth1 = new PointF(sizeMiddle, edgeLength);
		PointF rightInnerTriangleCorner1 = new PointF(thirdQuarterHorizontalX,sizeMiddle / 2.0f);
		PointF rightMiddleTriangleCorner1 = new PointF(thirdQuarterHorizontalX,thirdQuarterHorizontalX);
		PointF leftMiddleTriangleCorner1 = new PointF(sizeMiddle / 2.0f,thirdQuarterHorizontalX);
		PointF leftBottomCorner1 = new PointF(12,edgeLength);

		// The outline and the ImageView sizing are the same as for the North chart.
		blackBorderPaint.setStyle(Paint.Style.STROKE);
		southChartCanvas.drawRect(1,1,canvasSize-2, canvasSize-2, blackBorderPaint);
		chartImage.setImageBitmap(southChart);
		chartImage.getLayoutParams().height = canvasSize;
		chartImage.getLayoutParams().width = canvasSize;
	}
	/**
	 * Reads the size from a new TextSizePrefs on each call. The same value sizes both the sign
	 * labels and the planet text.
	 */
	public int getTextSize()
	{
		TextSizePrefs textSizePrefs = new TextSizePrefs(this);
		return textSizePrefs.getTextSize();
	}

	/**
	 * Overridden with an empty body, so focus changes trigger nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Splits a cell's '#'-joined text into lines and draws them as a block centred vertically on
	 * ypos, using the given x and alignment. An empty string splits into one empty line, so
	 * nothing visible is drawn.
	 */
	public void drawCellText(Canvas canvas,String textoverall,float xpos,float ypos,Paint.Align alignment)
	{
		Typeface boldBase = Typeface.create("Helvetica", Typeface.BOLD);
		Paint textPaint = new Paint();

		textPaint.setTextAlign(alignment);
		textPaint.setTextSize(getTextSize());
		int textSize = getTextSize();
		textPaint.setTypeface(boldBase);
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);

		String[] textlines = textoverall.split("#");

		int lineOffset = 0;

		// Lines are stacked vertically, centred around ypos
		for(String text : textlines)
		{
			// The baseline of line k is ypos + k*textSize - (n*textSize/2 - textSize/2), in
			// integer arithmetic. With textSize 20 and three lines the shift is 30 - 10 = 20,
			// giving baselines at ypos-20, ypos and ypos+20.
			canvas.drawText(text,xpos,lineOffset+ypos - (((textlines.length*textSize)/2)-textSize/2),textPaint);
			lineOffset += textSize;
		}
	}

	/**
	 * Moves the chart one year forward by changing location directly. The caller must follow with
	 * recalculateChart for the screen to change.
	 */
	public void incrementYear()
	{
		location.year++;
		yearOffset++;
	}

	public void incrementMonth()
	{
		location.month++;
		monthOffset++;
	}

	public void incrementDay()
	{
		location.day++;
		dayOffset++;
	}

	public void incrementHour()
	{
		location.hour++;
		hourOffset++;
	}

	/**
	 * Changes only the minute field; no offset counter is kept for minutes or seconds.
	 */
	public void incrementMinute()
	{
		location.minute++;
	}

	public void incrementSecond()
	{
		location.second++;
	}

	/**
	 * Lowers the year by one. As with the up methods, there is no range check here.
	 */
	public void decrementYear()
	{
		location.year--;
	}

	public void decrementMonth()
	{
		location.month--;
	}

	public void decrementDay()
	{
		location.day--;
	}

	public void decrementHour()
	{
		location.hour--;
	}

	public void decrementMinute()
	{
		location.minute--;
	}

	public void decrementSecond()
	{
		location.second--;
	}
	/**
	 * Rebuilds everything from the current location. Fresh empty cells keep the previous chart's
	 * text from being appended to, and a fresh calculator replaces the one the earlier draw read
	 * from.
	 */
	public void recalculateChart()
	{
		cellTexts = new String[13];
		cellTexts[0] = "";
		cellTexts[1] = "";
		cellTexts[2] = "";
		cellTexts[3] = "";
		cellTexts[4] = "";
		cellTexts[5] = "";
		cellTexts[6] = "";
		cellTexts[7] = "";
		cellTexts[8] = "";
		cellTexts[9] = "";
		cellTexts[10] = "";
		cellTexts[11] = "";
		cellTexts[12] = "";
		calculator = new ChartCalculator();
		calculator.context = this;
		// Runs on location before calculate, so the calculation sees the location as this call
		// leaves it.
		location.apply_location();

		calculator.calculate(location);



		int hours = calculator.localTime.hour;
		int minutes = calculator.localTime.minute;
		int seconds = (int) calculator.localTime.second;
		int year = calculator.localTime.year;
		int month = calculator.localTime.month;
		int day = calculator.localTime.day;
		// The info view shows the calculator's localTime moment, not the raw fields of location,
		// so it is refreshed after calculate and before the chart is redrawn.
		infoView.setDate(year,month,day);
		infoView.setTime(hours,minutes,seconds);

		// Redraws with the new calculator and reads the chart style and outer-planet preference
		// again, so a changed setting shows on the next press.
		fillChartText();

	}
}
