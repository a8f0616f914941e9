/*
 * Shows a round chart for the Location passed in the launching Intent. onCreate runs
 * ChartCalculator.calculate on it, drawWheel paints sign sectors, degree ticks, house cusps,
 * planets and aspect lines into a square bitmap for the ImageView, and the header TextViews show
 * name, place, time, date and position. Twelve step buttons change one field of that same Location
 * by one unit and call refreshDisplay, which builds a new ChartCalculator, recalculates, rewrites
 * the header from chartCalc.localTime and redraws the wheel. The title button opens a list dialog
 * whose choice, behind activation checks, starts another screen with the moment chartCalc reports
 * as shown. drawChart builds the square north- and south-style layouts: it fills the shared labels
 * array and hands it to drawNorthChart or drawSouthChart, which draw into the same ImageView.
 */
package com.pelnetix.astrology.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.VargasAdapter;
import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;
import com.pelnetix.astrology.utils.ActivationUtils;
import com.pelnetix.astrology.utils.AstroUtils;
import com.pelnetix.astrology.utils.ChartCalculator;
import com.pelnetix.astrology.utils.TextSizePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * State shared by the drawing methods: refreshDisplay replaces chartCalc and labels, the step
 * methods change location in place, and each draw method looks up chartImage again.
 */
public class WheelChartActivity extends Activity  {
	
	/**
	 * Holds the activity itself, because inside the anonymous listeners below this refers to the
	 * listener, not the activity.
	 */
	Context context=this;
	
	/**
	 * Set when a list tap finds isUnlocked false; the register button's handler reads the code
	 * field and dismisses the dialog through this field.
	 */
	public Dialog registerDialog;
	
	/**
	 * Serves as π in every degree-to-radian conversion in drawWheel; with 3.14, 360 degrees map to
	 * 6.28 radians and 90 degrees to 1.57.
	 */
	private double piValue = 3.14;
	
	int pendingCount=0;
	
	/**
	 * yearShift, monthShift, dayShift and hourShift are set to 0 in onCreate and raised by one in
	 * incrementYear, incrementMonth, incrementDay and incrementHour; no other method here changes
	 * them, and minuteShift stays 0.
	 */
	public int yearShift;
	 public int monthShift;
	 public int dayShift;
	 public int hourShift;
	 public int minuteShift;
	
	/**
	 * Grows by 20 for each aspect line drawWheel draws and is not reset by refreshDisplay.
	 */
	int aspectLineSpan=0;
	
	/**
	 * First index of the inner aspect loop in drawWheel; at 0 every planet is tested against every
	 * other, so each pair is visited twice, once from each side.
	 */
	int planetStartIndex=0;
	
	private Rect textBounds = new Rect();

     ImageView chartImage;
	 
     ChartCalculator chartCalc;
	 Location location;
	
	  TextView nameView;
	    TextView placeView;
	    TextView timeView;
	    TextView dateView;
	    TextView posView;
	
	    /**
	     * Per-box text for the square charts: indices 1 to 12 hold entries joined by '#' through
	     * appendLabel, and index 0 stays empty. Each entry must be non-null, because appendLabel
	     * calls length() on it.
	     */
	    String labels[];
	    
		ArrayList<String> matchedAspects=new ArrayList<String>();
		
		/**
		 * Reads the Location, draws the wheel once, fills the header and wires the chooser and the
		 * twelve step buttons; the step handlers and the chooser later work on the fields set
		 * here.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_wheel_chart);
			
			// Keeps the soft keyboard hidden when this window takes focus.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// Thirteen empty entries let appendLabel index 1 to 12 by house or sign number;
			// refreshDisplay repeats this reset before each redraw.
			labels = new String[13]; 
			labels[0]= ""; 
			labels[1]= ""; 
			labels[2]= ""; 
			labels[3]="";
     		labels[4]= ""; 
			labels[5]= "";
			labels[6]= ""; 
			labels[7]= ""; 
			labels[8]= ""; 
			labels[9]= "";
			labels[10]= ""; 
			labels[11]= "";
			labels[12]= "";
	
			// This Location is modified in place by the step buttons; the chooser hands on a copy at
			// the shown moment.
			location = (Location)getIntent().getSerializableExtra("LocationObj");
			// The calculator gets the activity as its context before calculate runs. drawWheel
			// runs before the header views are found, because it looks up its own ImageView.
			chartCalc = new ChartCalculator();
			chartCalc.context = this;
			chartCalc.calculate(location);
			drawWheel(chartCalc);
				
			nameView = (TextView) findViewById(R.id.tvNameChartLayout);
			placeView = (TextView) findViewById(R.id.tvPlaceChartLayout);
			timeView = (TextView) findViewById(R.id.tvTimeChartLayout);
			dateView = (TextView) findViewById(R.id.tvDateChartLayout);
			posView = (TextView) findViewById(R.id.tvPosChartLayout);
			
			// Opens the chooser dialog; its label is fixed to Rasi.
			Button btnVargas =(Button)findViewById(R.id.btnTitleChartLayout);
			btnVargas.setText("Rasi");
			
			btnVargas.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	
					// Each tap builds a new chooser dialog, with the list filled from
					// AstroUtils.vargasNames through VargasAdapter.
					final Dialog dialog = new Dialog(context);
					
					dialog.setContentView(R.layout.vargas_dialog);
					 ListView vargasListView =(ListView)dialog.findViewById(R.id.listViewVargasDialog);
					 String[] vargasNames=AstroUtils.vargasNames;
					 
					 VargasAdapter adapter = new VargasAdapter(context,R.id.listViewVargasDialog,vargasNames);
					 
					 vargasListView.setAdapter(adapter);
					 
					 dialog.setTitle("");
					
						vargasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								// When isLicensed reports true, the tap ends here and the chooser
								// stays open. The screens below are reached only when isLicensed
								// is false and isUnlocked is true.
								if (ActivationUtils.isLicensed(context))
		         	        	return;
		         	    	
		         	    	if (!ActivationUtils.isUnlocked(context))
		         	    	{
		         	    		// Builds a registration dialog in the shared field, wires its
		         	    		// button and widens its window, then returns without dismissing
		         	    		// the chooser.
		         	    		registerDialog = new Dialog(context);
		     					
		     				 	registerDialog.setContentView(R.layout.register_dialog);
				     		
				     		 	registerDialog.setCanceledOnTouchOutside(true);			
				     		 	registerDialog.setTitle("Registration");
									
				     		 	Button btnRegister =(Button)registerDialog.findViewById(R.id.btnRegisterRegisterDialog);			
									
				     		 	TextView tvSerialNo =(TextView)registerDialog.findViewById(R.id.tvYourSerialRegisterDialog);			
							
				     		 	btnRegister.setOnClickListener(new View.OnClickListener() {
		         	    			
		         	    		@Override
		         	   		 	public void onClick(View view) {
								
										// The code field is looked up on every press, and its text
										// is read twice: once for isValidCode and again for
										// saveProfile.
										TextView testEditText = (TextView) registerDialog.findViewById(R.id.etRegisterCodeRegisterDialog);
									
										if (ActivationUtils.isValidCode(testEditText.getText().toString()))
										{
											
											// Only a code accepted by isValidCode is stored. The
											// dialog closes after the success toast, while an
											// invalid code leaves it open for another try.
											ActivationUtils.saveProfile(context,testEditText.getText().toString());
											Toast.makeText(context,"Application is Registered Successfully.", Toast.LENGTH_SHORT).show();
											registerDialog.dismiss();
											return;
										}
										else
											Toast.makeText(context,"Invalid Code!", Toast.LENGTH_SHORT).show();
										
									}
								});
							
				     		 	// The layout params start as a copy of the window's current
				     		 	// attributes, so only width and height change.
				     		 	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							    Window window = registerDialog.getWindow();
							    lp.copyFrom(window.getAttributes());
							    //This makes the dialog take up the full width
							    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
							    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							    window.setAttributes(lp);
							    return;
							}
								
								// The chooser closes before the new screen starts.
								dialog.dismiss();
								// The screens get the moment shown in the header, not the stepped fields.
								Location shown = chartCalc.shownLocation(location);
								
								// Positions 0 to 5 open fixed screens, and any other position
								// opens VargasChartActivity, so the list order must match these
								// numbers. The extra's key differs by screen: LocationObj, Place
								// or PlanetObj.
								if(position==0)
								{
								Intent i = new Intent(context, ChartActivity.class);
								i.putExtra("LocationObj", shown);
								startActivity(i);
									
								}
							
								else if (position==1)
								{
									
									Intent i = new Intent(context, DasaActivity.class);
									i.putExtra("Place", shown);
									startActivity(i);
									
								}
								else if (position==2)
								{
									
									Intent i = new Intent(context, InformationActivity.class);
									i.putExtra("PlanetObj", shown);
									startActivity(i);
									
								}
								else if (position==3)
								{
									
									Intent i = new Intent(context, TransitChart.class);
									i.putExtra("LocationObj", shown);
									startActivity(i);
									
								}
								else if (position==4)
								{
									
									Intent i = new Intent(context, MoonChartActivity.class);
									i.putExtra("LocationObj", shown);
									startActivity(i);
									
								}
								else if (position==5)
								{
									
									Intent i = new Intent(context, Sarva.class);
									i.putExtra("LocationObj", shown);
									startActivity(i);
									
								}

								else
								{
									Intent i = new Intent(context, VargasChartActivity.class);
									i.putExtra("PlanetObj", shown);
									
									// The tapped position goes along as the int extra Type; for
									// example, a tap on the eighth entry gives Type 7.
									i.putExtra("Type", position);
									
									startActivity(i);
									
								}
								
							}
						});

						dialog.show();
				}
			});
			
			// The header first shows the Location fields as passed. After a step, refreshDisplay
			// takes time and date from chartCalc.localTime instead.
			nameView.setText(location.name);	
			placeView.setText(location.place);
			timeView.setText(AstroUtils.padTwo(String.valueOf(location.hour)) + ":" + AstroUtils.padTwo(String.valueOf(location.minute))+ ":" + AstroUtils.padTwo(String.valueOf(location.second)));
			// month - 1 is passed to formatDate here and in refreshDisplay alike, so both header
			// paths hand formatDate the same month convention.
			dateView.setText(AstroUtils.formatDate(getApplicationContext(),location.year, location.month - 1, location.day));
			// Lat1, Lat2, Lon1 and Lon2 are truncated to int, and Lat3 and Lon3 are inserted
			// between them unchanged.
			posView.setText("("+(int)location.Lat1 + location.Lat3 + (int)(location.Lat2) + " " + (int)location.Lon1 + location.Lon3 + (int)(location.Lon2) + ")");
			
			Button up_year =(Button)findViewById(R.id.btnUpYearChartLayout);
			Button up_month =(Button)findViewById(R.id.btnUpMonthChartLayout);
			Button up_day =(Button)findViewById(R.id.btnUpDayChartLayout);
			Button up_hour =(Button)findViewById(R.id.btnUpHourChartLayout);
			Button up_minute =(Button)findViewById(R.id.btnUpMinuteChartLayout);
			Button up_second =(Button)findViewById(R.id.btnUpSecondChartLayout);
			
			Button down_year =(Button)findViewById(R.id.btnDownYearChartLayout);
			Button down_month =(Button)findViewById(R.id.btnDownMonthChartLayout);
			Button down_day =(Button)findViewById(R.id.btnDownDayChartLayout);
			Button down_hour =(Button)findViewById(R.id.btnDownHourChartLayout);
			Button down_minute =(Button)findViewById(R.id.btnDownMinuteChartLayout);
			Button down_second =(Button)findViewById(R.id.btnDownSecondChartLayout);
		
			 // The shift counters restart at 0 each time the activity is created; seconds have no
			 // counter.
			 minuteShift = 0;
			 hourShift= 0;
		     dayShift= 0;
		     monthShift= 0;
		     yearShift= 0;
		     
			// Every step button follows one pattern: it moves a single field of location by one,
			// then refreshDisplay recalculates and redraws. A new step button needs both calls, in
			// that order.
			up_year.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) 
					{
						
						 incrementYear();
						refreshDisplay();
				
					}
			});
			
			up_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 incrementMonth();
					refreshDisplay();
			
				}
		});
			
			up_day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 incrementDay();
					refreshDisplay();
			
				}
		});
			
			up_hour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 incrementHour();
					refreshDisplay();
			
				}
		});
			
			up_minute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 incrementMinute();
					refreshDisplay();
				}
		});
			up_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 incrementSecond();
					refreshDisplay();
			
				}
		});

			down_year.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 decrementYear();
					refreshDisplay();
			
				}
		});
			
			down_month.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 decrementMonth();
					refreshDisplay();
			
				}
		});
			
			down_day.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 decrementDay();
					refreshDisplay();
			
				}
		});
			
			down_hour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 decrementHour();
					refreshDisplay();
			
				}
		});
			down_minute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					decrementMinute();
					refreshDisplay();
			
				}
		});
			down_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					
					 decrementSecond();
					refreshDisplay();
			
				}
		});
			
		}
		
		/**
		 * Fills labels with each body's short name and formatDegMin(signdeg), then draws a square
		 * chart in the style set by chart_style_setting, North by default. The labels must be
		 * empty beforehand, since appendLabel only adds; onCreate and refreshDisplay reset them.
		 */
		public void drawChart() {
			
			// The ascendant is listed with the planets, so its own entry appears in the box of its
			// sign or house.
			ArrayList<Planet> planets = new ArrayList<Planet>();
			planets.add(chartCalc.ascendant);
			planets.add(chartCalc.sun);
			planets.add(chartCalc.moon);
			planets.add(chartCalc.mars);
			planets.add(chartCalc.mercury);
			planets.add(chartCalc.jupiter);
			planets.add(chartCalc.venus);
			planets.add(chartCalc.saturn);
			planets.add(chartCalc.rahu);
			planets.add(chartCalc.ketu);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String chartStyle = prefs.getString("chart_style_setting", "North");
			
			// Uranus, Neptune and Pluto join the list only when pref_showUNP is on, which is the
			// default.
			if (prefs.getBoolean("pref_showUNP", true))
			{
				planets.add(chartCalc.uranus);
				planets.add(chartCalc.neptune);
				planets.add(chartCalc.pluto);
			}
			
			// Any value other than exactly North, South included, takes the sign-indexed branch.
			if (chartStyle.equals("North"))
			{
				// houses are counted from the ascendant's sign
				for (int house = 1; house <= 12; house++)
				{
					for (Planet planet : planets)
					{
						// The box number is the house. With the ascendant in sign 4, house 1
						// collects bodies in sign 4, and house 3 collects those whose sign equals
						// wrapSign(6).
						if (planet.sign == chartCalc.wrapSign(chartCalc.ascendant.sign + house - 1))
						{
							// Bodies with negative speed get R appended to their own shortName
							// field, except Ra and Ke, so the Planet object itself changes, not
							// just the label text.
							if (planet.speed < 0 && !planet.shortName.equals("Ra") && !planet.shortName.equals("Ke"))
								planet.shortName = planet.shortName + "R";
							appendLabel(labels, house, planet.shortName + " " + chartCalc.formatDegMin(planet.signdeg));
						}
					}
				}
				drawNorthChart(planets);
			}
			else
			{
				// South style indexes labels by sign number, so each box always holds the same
				// sign, whatever the ascendant.
				for (int sign = 1; sign <= 12; sign++)
				{
					for (Planet planet : planets)
					{
						if (planet.sign == sign)
						{
							if (planet.speed < 0 && !planet.shortName.equals("Ra") && !planet.shortName.equals("Ke"))
								planet.shortName = planet.shortName + "R";
							appendLabel(labels, sign, planet.shortName + " " + chartCalc.formatDegMin(planet.signdeg));
						}
					}
				}
				drawSouthChart(planets);
			}
		}
		
		/**
		 * Back does not finish this screen directly; it starts FirstMenuActivity with
		 * FLAG_ACTIVITY_CLEAR_TOP. When that activity is already in the task, the flag finishes
		 * the activities above it, this one included. Returning true skips the default back
		 * handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

		    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		    	
		    	Intent i = new Intent(context, FirstMenuActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

		        return true;
		    }

		    return super.onKeyDown(keyCode, event);
		}
	
		/**
		 * Returning true makes the inflated menu show.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.chart, menu);
			return true;
		}
		
	 /**
	  * Joins entries with '#', the separator drawMultilineText splits on. Adding "Su 10" to ""
	  * gives "Su 10", and then adding "Mo 4" gives "Su 10#Mo 4". Any '#' inside the text would
	  * also start a new drawn line.
	  */
	 public   void appendLabel(String theLabels[], int index, String text) {
		
		 if (theLabels[index].length()==0) 
		    	theLabels[index] = text;
	         else    
		    theLabels[index] = theLabels[index] + "#" + text;
		}

/**
 * Draws the diamond-style square chart in four stages: a white bitmap as wide as the screen's
 * shorter side, twelve gradient-filled regions, then the two diagonals and the inner diamond. It
 * then places labels[1..12] in each house and the sign number near each house's inner vertex, all
 * taken from labels and chartCalc.ascendant.
 */
public void drawNorthChart(List<Planet> planets)
{
	
	chartImage = (ImageView)findViewById(R.id.ImageView111);
	
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	
	int width = metrics.widthPixels;
	int height = metrics.heightPixels;
	
	// The bitmap's side is the smaller of the screen's width and height, for example 720 on a 720
	// by 1280 screen.
	int chartSize = metrics.widthPixels>metrics.heightPixels?metrics.heightPixels:metrics.widthPixels;
	
	// RGB_565 has no alpha channel, so everything drawn here is opaque.
	Bitmap chart = Bitmap.createBitmap(chartSize,chartSize,Bitmap.Config.RGB_565);
	
	Paint linePaint = new Paint();
	Paint rect = new Paint();
	
	linePaint.setColor(Color.BLUE);
	rect.setColor(Color.WHITE);
	rect.setDither(true);
	
	Canvas canvas = new Canvas(chart);
	
	canvas.drawRect(0, 0, chartSize, chartSize, rect);
	
	// edge is the last pixel index, and the other measures derive from it: chartSize 720 gives
	// edge 719, half 359.5, quarter 179.75 and threeQuarter 539.25.
	float edge = chartSize - 1;
	float half = edge / 2;
	
	RectF oval = new RectF(half,half,half,half);
	RectF outerRect = new RectF(half*3/2,half*3/2,half,half);
	
    Shader lsPeach,lsViolet,lsGrey,lsGold;
    
    Color color = new Color();
	
	lsPeach = new LinearGradient(0, 0, half, half, Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),  Shader.TileMode.CLAMP);
	lsViolet = new LinearGradient(half, half, half, half, Color.argb(255, 210, 204, 241),  Color.argb(255, 157, 211, 222),Shader.TileMode.CLAMP);
	
	lsGrey  = new LinearGradient(half, half, half, half, Color.argb(255, 212, 212, 212),  Color.argb(255, 147, 153, 141),Shader.TileMode.CLAMP);
	lsGold = new LinearGradient(half, half, half, half, Color.argb(255, 255, 220, 152),  Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);
	
	float quarter = half / 2;
	float threeQuarter = 3 * edge / 4;
	
	// Corner, edge-midpoint and quarter points of the grid. a1, a2, a3 and c3 are the corners; b1,
	// c1, c2 and b3 the edge midpoints; p1 the centre; and v1, t1, t2 and v2 the centres of the
	// four quarters, where the diagonals meet the inner diamond.
	PointF a1 =new PointF(1,1); 
	PointF c1 =new PointF(1,half); 
	PointF v1 =new PointF(quarter,quarter); 
	PointF b1 =new PointF(half,1); 
	PointF b2 =new PointF(chartSize-half,1); 
	PointF p1 =new PointF(half,half); 
	PointF t1 =new PointF(threeQuarter,quarter); 
	PointF a2 =new PointF(edge-1,1); 
	
	PointF c2 =new PointF(edge,half); 
	
	PointF t2 =new PointF(threeQuarter,threeQuarter); 
	PointF a3 =new PointF(edge,edge); 
	PointF b3 =new PointF(half,edge); 
	
	PointF v2 =new PointF(quarter,threeQuarter); 
	PointF c3 =new PointF(1,edge); 
	
	PointF[] t1Points=new PointF[]{a1,b1,v1};
	PointF[] t2Points=new PointF[]{a1,c1,v1};
	
	PointF[] b1Points=new PointF[]{v1,b1,t1,p1};
	PointF[] b2Points=new PointF[]{b1,t1,a2};
	PointF[] b3Points=new PointF[]{t1,a2,c2};
	PointF[] b7Points=new PointF[]{p1,t1,c2,t2};
	PointF[] b4Points=new PointF[]{t2,c2,a3};
	PointF[] b5Points=new PointF[]{t2,a3,b3};
	PointF[] b6Points=new PointF[]{p1,t2,b3,v2};
	
	PointF[] t6Points=new PointF[]{c3,v2,b3};
	PointF[] t5Points=new PointF[]{c1,v2,c3};
	PointF[] t4Points=new PointF[]{v1,p1,v2,c1};

	// One Paint is reused for all twelve fills. Each block sets its shader before drawing, and the
	// shader takes the place of the colour set just before it.
	rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsViolet);
    Path wallpath = new Path();
    wallpath.moveTo(b1.x, b1.y);
    wallpath.lineTo(t1.x, t1.y);
    wallpath.lineTo(a2.x, a2.y);
    wallpath.lineTo(b1.x, b1.y);
    canvas.drawPath(wallpath, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGrey);
    rect.setDither(true);
    Path wallpath1 = new Path();
    wallpath1.moveTo(t1.x, t1.y);
    wallpath1.lineTo(a2.x, a2.y);
    wallpath1.lineTo(c2.x, c2.y);
    wallpath1.lineTo(t1.x, t1.y);
    canvas.drawPath(wallpath1, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGold);
    rect.setDither(true);
    Path wallpath2 = new Path();
    wallpath2.moveTo(p1.x, p1.y);
    wallpath2.lineTo(t1.x, t1.y);
    wallpath2.lineTo(c2.x, c2.y);
    wallpath2.lineTo(t2.x, t2.y);
    wallpath2.lineTo(p1.x, p1.y);
    canvas.drawPath(wallpath2, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsPeach);
    rect.setDither(true);
    Path wallpath3 = new Path();
    wallpath3.moveTo(t2.x, t2.y);
    wallpath3.lineTo(c2.x, c2.y);
    wallpath3.lineTo(a3.x, a3.y);
    wallpath3.lineTo(t2.x, t2.y);
    canvas.drawPath(wallpath3, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsViolet);
    rect.setDither(true);
    Path wallpath4 = new Path();
    wallpath4.moveTo(t2.x, t2.y);
    wallpath4.lineTo(a3.x, a3.y);
    wallpath4.lineTo(b3.x, b3.y);
    wallpath4.lineTo(t2.x, t2.y);
    canvas.drawPath(wallpath4, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGrey);
    rect.setDither(true);
    Path wallpath5 = new Path();
    wallpath5.moveTo(p1.x, p1.y);
    wallpath5.lineTo(t2.x, t2.y);
    wallpath5.lineTo(b3.x, b3.y);
    wallpath5.lineTo(v2.x, v2.y);
    wallpath5.lineTo(p1.x, p1.y);
    canvas.drawPath(wallpath5, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGold);
    rect.setDither(true);
    Path wallpath6 = new Path();
    wallpath6.moveTo(c3.x, c3.y);
    wallpath6.lineTo(v2.x, v2.y);
    wallpath6.lineTo(b3.x, b3.y);
    wallpath6.lineTo(c3.x, c3.y);
    canvas.drawPath(wallpath6, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsPeach);
    rect.setDither(true);
    Path wallpath7 = new Path();
    wallpath7.moveTo(c1.x, c1.y);
    wallpath7.lineTo(v2.x, v2.y);
    wallpath7.lineTo(c3.x, c3.y);
    wallpath7.lineTo(c1.x, c1.y);
    canvas.drawPath(wallpath7, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsViolet);
    rect.setDither(true);
    Path wallpath8 = new Path();
    wallpath8.moveTo(v1.x, v1.y);
    wallpath8.lineTo(p1.x, p1.y);
    wallpath8.lineTo(v2.x, v2.y);
    wallpath8.lineTo(c1.x, c1.y);
    wallpath8.lineTo(v1.x, v1.y);
    canvas.drawPath(wallpath8, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGrey);
    rect.setDither(true);
    Path wallpath9 = new Path();
    wallpath9.moveTo(a1.x, a1.y);
    wallpath9.lineTo(c1.x, c1.y);
    wallpath9.lineTo(v1.x, v1.y);
    wallpath9.lineTo(a1.x, a1.y);
    canvas.drawPath(wallpath9, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsGold);
    rect.setDither(true);
    Path wallpath10 = new Path();
    wallpath10.moveTo(a1.x, a1.y);
    wallpath10.lineTo(b1.x, b1.y);
    wallpath10.lineTo(v1.x, v1.y);
    wallpath10.lineTo(a1.x, a1.y);
    canvas.drawPath(wallpath10, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.RED);
    rect.setShader(lsPeach);
    rect.setDither(true);
    Path wallpath11 = new Path();
    wallpath11.moveTo(v1.x, v1.y);
    wallpath11.lineTo(b1.x, b1.y);
    wallpath11.lineTo(t1.x, t1.y);
    wallpath11.lineTo(p1.x, p1.y);
    wallpath11.lineTo(v1.x, v1.y);
    canvas.drawPath(wallpath11, rect);

    Paint borderPaint = new Paint();
    borderPaint.setColor(Color.BLACK);
    
	// The two diagonals plus the four lines joining edge midpoints split the square into four
	// central diamonds and eight edge triangles.
	canvas.drawLine(1,1,edge,edge,borderPaint);
	canvas.drawLine(edge,1,1,edge,borderPaint);
	canvas.drawLine(edge,half,half,edge,borderPaint);
	canvas.drawLine(half,1,edge,half,borderPaint);
	canvas.drawLine(1,half,half,edge,borderPaint);
	canvas.drawLine(half,1,1,half,borderPaint);
	
	// House 1 is the top central diamond, and numbering runs anticlockwise. Houses 2, 6, 8 and 12
	// are the corner triangles; 4, 7 and 10 the other diamonds; 3, 5, 9 and 11 the side triangles
	// placed below.
	drawMultilineText(canvas,labels[1],half, quarter,Paint.Align.CENTER);
	// top is a tenth of the side (359.5 / 5 = 71.9), so corner-triangle text sits near the outer
	// edge, where those triangles are widest.
	float top = half / 5;
	drawMultilineText(canvas,labels[2],quarter, top,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[4],quarter,half,Paint.Align.CENTER);
	float bottom = edge - top;
	drawMultilineText(canvas,labels[6],quarter,bottom,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[7],half,threeQuarter,Paint.Align.CENTER);
	// edge - quarter equals threeQuarter here, since quarter is edge / 4.
	float right = edge - quarter;
	drawMultilineText(canvas,labels[8],right,bottom,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[10],threeQuarter,half,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[12],right,top,Paint.Align.CENTER);

    // labels markings left and right
    float margin = half / 42;
    // Side triangles narrow toward the centre, so their text is anchored a small inset from the
    // outer edge, about 359.5 / 42 ≈ 8.6 px. LEFT or RIGHT alignment keeps the text inside the
    // triangle.
    drawMultilineText(canvas,labels[9],edge-margin, threeQuarter,Paint.Align.RIGHT);
    drawMultilineText(canvas,labels[11],edge-margin,edge/4,Paint.Align.RIGHT);
    drawMultilineText(canvas,labels[3],margin, edge/4,Paint.Align.LEFT);
    drawMultilineText(canvas,labels[5], margin, threeQuarter,Paint.Align.LEFT);
	
	int chartTextSize = getChartTextSize();
	
	Paint textPaint = new Paint();
	textPaint.setTextAlign(Paint.Align.CENTER);
	textPaint.setColor(Color.BLACK);
	float textSize = chartTextSize;
	textPaint.setTextSize(textSize);
	
	// Sign numbers start with the ascendant's sign in house 1, and the rest go through wrapSign,
	// so ascendant sign 11 puts 11 in house 1 and wrapSign(12) in house 2. Each number sits one
	// text size off its house's inner vertex.
	canvas.drawText(String.valueOf(chartCalc.ascendant.sign), half,half-textSize, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+1)), quarter,quarter-textSize, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+2)), quarter-textSize,quarter, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+3)), half-textSize,half, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+4)), quarter-textSize,right, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+5)), quarter,right+textSize, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+6)), half,half+textSize, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+7)), right,threeQuarter+textSize, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+8)), right+textSize,threeQuarter, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+9)), half+textSize,half, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+10)), right+textSize,quarter, textPaint);
	canvas.drawText(String.valueOf(chartCalc.wrapSign(chartCalc.ascendant.sign+11)), right,quarter-textSize, textPaint);

	borderPaint.setStyle(Paint.Style.STROKE);
	
	// The frame is drawn last, with STROKE style, so it outlines the square instead of filling it.
	canvas.drawRect(1,1, chartSize-2, chartSize-2, borderPaint);

	chartImage.setImageBitmap(chart);
	
	// The ImageView's layout size is set to the bitmap's side in pixels.
	chartImage.getLayoutParams().height=chartSize;
    
	chartImage.getLayoutParams().width=chartSize;

}

/**
 * Draws the fixed-sign square chart: a 4 by 4 grid with twelve outer cells filled with repeating
 * gradients. Each cell gets its sign abbreviation at its lower-left corner and labels[n] at the
 * centre of sign n's cell, and a diagonal stroke crosses a corner of the ascendant's cell. Signs
 * run clockwise from Aries in the second top cell to Pisces in the top-left one.
 */
public void drawSouthChart(List<Planet> planets)
{
	
	chartImage = (ImageView)findViewById(R.id.ImageView111);
	
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	
	int width = metrics.widthPixels;
	int height = metrics.heightPixels;
	
	int chartSize = metrics.widthPixels>metrics.heightPixels?metrics.heightPixels:metrics.widthPixels;
	
	Bitmap chart = Bitmap.createBitmap(chartSize,chartSize,Bitmap.Config.RGB_565);
	
	Paint linePaint = new Paint();
	Paint rect = new Paint();
	
	linePaint.setColor(Color.BLUE);
	rect.setColor(Color.WHITE);
	rect.setDither(true);
	
	Canvas canvas = new Canvas(chart);
	
	canvas.drawRect(0, 0, chartSize, chartSize, rect);
	
	// With chartSize 720, edge is 719 and the grid lines fall at quarter 179.75, half 359.5 and
	// threeQuarter 539.25.
	float edge = chartSize - 1;
	float threeQuarter = edge * 3 / 4;
	float half = edge / 2;
	float quarter = edge / 4;
	
	RectF oval = new RectF(half,half,half,half);
	RectF outerRect = new RectF(3*half/2,3*half/2,half,half);
	
    Shader lsPeach,lsViolet,lsGrey,lsGold;
    
    Color color = new Color();
	
	lsPeach = new LinearGradient(0, 0, half, half, Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),  Shader.TileMode.CLAMP);
	lsViolet = new LinearGradient(half, half, half, half, Color.argb(255, 210, 204, 241),  Color.argb(255, 157, 211, 222),Shader.TileMode.CLAMP);
	
	lsGrey  = new LinearGradient(half, half, half, half, Color.argb(255, 212, 212, 212),  Color.argb(255, 147, 153, 141),Shader.TileMode.CLAMP);
	lsGold = new LinearGradient(half, half, half, half, Color.argb(255, 255, 220, 152),  Color.argb(255, 255, 198, 87), Shader.TileMode.CLAMP);
	
	// The twelve cells are filled clockwise from the top-left, cycling violet, peach, gold and
	// grey.
	rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsViolet);
    Path wallpath = new Path();
    wallpath.moveTo(1, 1);
    wallpath.lineTo(quarter, 1);
    wallpath.lineTo(quarter, quarter);
    wallpath.lineTo(1, quarter);
    canvas.drawPath(wallpath, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsPeach);
    Path wallpath1 = new Path();
    wallpath1.moveTo(quarter, quarter);
    wallpath1.lineTo(half, quarter);
    wallpath1.lineTo(half, 1);
    wallpath1.lineTo(quarter, 1);
    canvas.drawPath(wallpath1, rect);

    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGold);
    Path wallpath2 = new Path();
    wallpath2.moveTo(half, quarter);
    wallpath2.lineTo(threeQuarter, quarter);
    wallpath2.lineTo(threeQuarter, 1);
    wallpath2.lineTo(half, 1);
    canvas.drawPath(wallpath2, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGrey);
    Path wallpath3 = new Path();
    wallpath3.moveTo(threeQuarter, quarter);
    wallpath3.lineTo(edge, quarter);
    wallpath3.lineTo(edge, 1);
    wallpath3.lineTo(threeQuarter, 1);
    canvas.drawPath(wallpath3, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsViolet);
    Path wallpath4 = new Path();
    wallpath4.moveTo(threeQuarter, quarter);
    wallpath4.lineTo(edge, quarter);
    wallpath4.lineTo(edge, half);
    wallpath4.lineTo(threeQuarter, half);
    canvas.drawPath(wallpath4, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsPeach);
    Path wallpath5 = new Path();
    wallpath5.moveTo(threeQuarter, threeQuarter);
    wallpath5.lineTo(edge, threeQuarter);
    wallpath5.lineTo(edge, half);
    wallpath5.lineTo(threeQuarter, half);
    canvas.drawPath(wallpath5, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGold);
    Path wallpath6 = new Path();
    wallpath6.moveTo(threeQuarter, threeQuarter);
    wallpath6.lineTo(edge, threeQuarter);
    wallpath6.lineTo(edge, edge);
    wallpath6.lineTo(threeQuarter, edge);
    canvas.drawPath(wallpath6, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGrey);
    Path wallpath7 = new Path();
    wallpath7.moveTo(threeQuarter, threeQuarter);
    wallpath7.lineTo(half, threeQuarter);
    wallpath7.lineTo(half, edge);
    wallpath7.lineTo(threeQuarter, edge);
    canvas.drawPath(wallpath7, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsViolet);
    Path wallpath8 = new Path();
    wallpath8.moveTo(quarter, threeQuarter);
    wallpath8.lineTo(half, threeQuarter);
    wallpath8.lineTo(half, edge);
    wallpath8.lineTo(quarter, edge);
    canvas.drawPath(wallpath8, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsPeach);
    Path wallpath9 = new Path();
    wallpath9.moveTo(quarter, threeQuarter);
    wallpath9.lineTo(1, threeQuarter);
    wallpath9.lineTo(1, edge);
    wallpath9.lineTo(quarter, edge);
    canvas.drawPath(wallpath9, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGold);
    Path wallpath10 = new Path();
    wallpath10.moveTo(quarter, threeQuarter);
    wallpath10.lineTo(1, threeQuarter);
    wallpath10.lineTo(1, half);
    wallpath10.lineTo(quarter, half);
    canvas.drawPath(wallpath10, rect);
    
    rect.setStyle(Paint.Style.FILL);
    rect.setColor(Color.BLACK);
    rect.setShader(lsGrey);
    Path wallpath11 = new Path();
    wallpath11.moveTo(quarter, quarter);
    wallpath11.lineTo(1, quarter);
    wallpath11.lineTo(1, half);
    wallpath11.lineTo(quarter, half);
    canvas.drawPath(wallpath11, rect);
    
    Paint wallPaint = new Paint();
    wallPaint.setColor(Color.BLACK);
	
	// The quarter and threeQuarter lines run the full side, while the half lines stop at the outer
	// ring of cells, which leaves the central 2 by 2 block open.
	canvas.drawLine(quarter, 1, quarter, edge, wallPaint);
	canvas.drawLine(1, threeQuarter, edge, threeQuarter, wallPaint);
	canvas.drawLine(1, half, quarter, half, wallPaint);
	canvas.drawLine(threeQuarter, half, edge, half, wallPaint);
	canvas.drawLine(1, quarter, edge, quarter, wallPaint);
	canvas.drawLine(threeQuarter, 1, threeQuarter, edge, wallPaint);
	canvas.drawLine(half, 1, half, quarter, wallPaint);
	canvas.drawLine(half, threeQuarter, half, edge, wallPaint);
	
	// diagonal stroke marking the ascendant's sign
	float markLength = edge/13;
	
	// The stroke cuts the lower-left corner of the ascendant's cell, joining points markLength
	// along its bottom and left sides (719 / 13 ≈ 55.3 px). A sign outside 1 to 12 gets no mark.
	if (chartCalc.ascendant.sign == 1)
		canvas.drawLine(quarter+markLength, quarter, quarter,quarter-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 2)
		canvas.drawLine(half+markLength, quarter, half,quarter-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 3)
		canvas.drawLine(threeQuarter+markLength, quarter, threeQuarter,quarter-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 4)
		canvas.drawLine(threeQuarter+markLength, half, threeQuarter,half-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 5)
		canvas.drawLine(threeQuarter+markLength, threeQuarter, threeQuarter,threeQuarter-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 6)
		canvas.drawLine(threeQuarter+markLength, edge, threeQuarter,edge-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 7)
		canvas.drawLine(half+markLength, edge, half,edge-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 8)
		canvas.drawLine(quarter+markLength, edge, quarter,edge-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 9)
		canvas.drawLine(1+markLength, edge, 1,edge-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 10)
		canvas.drawLine(1+markLength, threeQuarter, 1,threeQuarter-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 11)
		canvas.drawLine(1+markLength, half, 1,half-markLength,wallPaint);
	if (chartCalc.ascendant.sign == 12)
		canvas.drawLine(1+markLength, quarter, 1,quarter-markLength,wallPaint);
	
	int textSize = getChartTextSize();
	
	Paint t = new Paint();
	t.setTextAlign(Paint.Align.LEFT);
	
	t.setColor(Color.BLACK);
	t.setTextSize(textSize);
	
	// Abbreviations are left-aligned, with their baseline at each cell's lower-left corner; for
	// example, Ar sits at (quarter, quarter) for the cell spanning quarter to half in the top row.
	canvas.drawText("Ar", quarter,quarter, t);
	canvas.drawText("Ta", half,quarter, t);
	canvas.drawText("Ge", threeQuarter,quarter, t);
	canvas.drawText("Cn", threeQuarter,half, t);
	canvas.drawText("Le", threeQuarter,threeQuarter, t);
	canvas.drawText("Vi", threeQuarter,edge, t);
	canvas.drawText("Li", half,edge, t);
	canvas.drawText("Sc", quarter,edge, t);
	canvas.drawText("Sg", 0,edge, t);
	canvas.drawText("Cp", 0,threeQuarter, t);
	canvas.drawText("Aq", 0,half, t);
	canvas.drawText("Pi", 0,quarter, t);
	
	// Each cell is a quarter wide, so eighth from a grid line is a cell centre; labels[1] at half
	// - eighth lands in the middle of the Aries cell.
	float eighth = edge/8;
	
	drawMultilineText(canvas,labels[1],half-eighth, eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[2],half+eighth, eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[3],edge-eighth, eighth,Paint.Align.CENTER);

    drawMultilineText(canvas,labels[9],eighth, edge-eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[8],half-eighth,edge-eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[7],half+eighth, edge-eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[6],edge-eighth, edge-eighth,Paint.Align.CENTER);
	
	drawMultilineText(canvas,labels[10],eighth,half+eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[11],eighth,half-eighth,Paint.Align.CENTER);
	
	drawMultilineText(canvas,labels[5], edge-eighth, half+eighth,Paint.Align.CENTER);
	drawMultilineText(canvas,labels[4], edge-eighth,half-eighth,Paint.Align.CENTER);
	
	drawMultilineText(canvas,labels[12], eighth,eighth,Paint.Align.CENTER);
	
	new PointF(12, 12);
	new PointF(12, half);
	new PointF(half/2, half/2);
	new PointF(half, 12);
	new PointF(chartSize-half, 12);
	new PointF(half, half);
	new PointF(threeQuarter, half/2);
	new PointF(edge-1, 12);
	new PointF(edge, half);
	new PointF(threeQuarter, threeQuarter);
	new PointF(edge, edge);
	new PointF(half, edge);
	new PointF(half/2, threeQuarter);
	new PointF(12, edge);
	
	wallPaint.setStyle(Paint.Style.STROKE);
	
	canvas.drawRect(1,1, chartSize-2, chartSize-2, wallPaint);
	
	chartImage.setImageBitmap(chart);
	
	chartImage.getLayoutParams().height=chartSize;
    
	chartImage.getLayoutParams().width=chartSize;

}

/**
 * Each call reads a new TextSizePrefs, so a changed setting applies to the next drawing;
 * drawMultilineText calls this twice per label.
 */
public int getChartTextSize() {
	
	TextSizePrefs textSizePref = new TextSizePrefs(this);
	return textSizePref.getTextSize();
	
}

/**
 * Draws a '#'-joined string as stacked bold lines, each one text size below the last, centred
 * vertically on y. The first line sits at y minus (lines × size / 2 − size / 2), in integer
 * arithmetic. So 3 lines at size 20 fall at y − 20, y and y + 20, and 2 lines at size 15 start at
 * y − 8, because 30/2 − 15/2 is 15 − 7. An empty string gives one empty line.
 */
public void drawMultilineText(Canvas canvas, String str, float x, float y, Paint.Align align)
{
	Typeface font = Typeface.create("Helvetica", Typeface.BOLD);

	Paint paint = new Paint();
	paint.setTextAlign(align);
	paint.setTextSize(getChartTextSize());
	int textSize = getChartTextSize();
	paint.setTypeface(font);
	paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	paint.setColor(Color.BLACK);
			
	// lines are separated by '#' and centred vertically around y
	String lines[] = str.split("#");
	        
	int offset = 0;
	for(String s:lines)
    {
	   canvas.drawText(s, x, offset + y - ((lines.length * textSize) / 2 - textSize / 2), paint);
	   offset += textSize;
	}
}

/**
 * Changes the year by exactly one with no range check; chartCalc sees the change only when
 * refreshDisplay runs.
 */
public void incrementYear() {
	
	   location.year++;
	   yearShift++;
}

public void incrementMonth() {
	
	 location.month++;
	 monthShift++;
}

public void incrementDay() {
	
	location.day++;
	dayShift++;
}

public void incrementHour() {
	
	location.hour++;
	hourShift++;
}

/**
 * Unlike the year to hour steps, this one changes no shift counter.
 */
public void incrementMinute() {
	
	location.minute++;
	
}

public void incrementSecond() {
	location.second++;	
	
}

/**
 * The decrement steps change only location. None of them lowers a shift counter, so the counters
 * count forward steps alone.
 */
public void decrementYear() {
	
	   location.year--;	
	   
}

public void decrementMonth() {
	
	location.month--;
	
}

public void decrementDay() {
	
	location.day--;
	
}

public void decrementHour() {
	
	location.hour--;
	
}

public void decrementMinute() {
	
	location.minute--;
}

public void decrementSecond() {
	location.second--;
	
}

/**
 * Rebuilds everything that depends on location after a step: empty labels, a new ChartCalculator,
 * apply_location then calculate, the header views and the wheel. It needs the header views found
 * by onCreate, and the step handlers set up there are its only callers.
 */
public void refreshDisplay() {
	
	labels = new String[13]; 
	labels[0]= ""; 
	labels[1]= ""; 
	labels[2]= ""; 
	labels[3]= "";
	labels[4]= ""; 
	labels[5]= "";
	labels[6]= ""; 
	labels[7]= ""; 
	labels[8]= ""; 
	labels[9]= "";
	labels[10]= ""; 
	labels[11]= "";
	labels[12]= "";
	
	// drawWheel renames chartCalc's planets in place, so each step needs a fresh ChartCalculator.
	chartCalc = new ChartCalculator();
	chartCalc.context = this;
	// apply_location runs on the stepped Location on every step, before calculate reads it.
	location.apply_location();
	chartCalc.calculate(location);
	
	nameView.setText(location.name);	
	placeView.setText(location.place);
	
	// The shown date and time come from chartCalc.localTime rather than from location. The step
	// methods move location fields without wrapping, e.g. minute 59 becomes 60.
	int hour = chartCalc.localTime.hour;
	int minute = chartCalc.localTime.minute;
	int second = (int) chartCalc.localTime.second;
	int year = chartCalc.localTime.year;
	int month = chartCalc.localTime.month;
	int day = chartCalc.localTime.day;
	
	timeView.setText(AstroUtils.padTwo(String.valueOf(hour)) + ":" + AstroUtils.padTwo(String.valueOf(minute))+ ":" + AstroUtils.padTwo(String.valueOf(second)));
	dateView.setText(AstroUtils.formatDate(context, year, month - 1, day));
	posView.setText("("+(int)location.Lat1 + location.Lat3 + (int)(location.Lat2) + " " + (int)location.Lon1 + location.Lon3 + (int)(location.Lon2) + ")");
	
	// Steps redraw the wheel for the new moment, as onCreate drew it.
	drawWheel(chartCalc);
}
	
/**
 * Paints the wheel into a new square bitmap in this order: coloured sign sectors, sign glyphs,
 * outer rings, degree ticks, house cusp lines, the house-number band, planet glyphs with degree
 * numbers and pointers, aspect lines with symbols, and a central circle. Later steps cover parts
 * of earlier ones, so the order decides what stays visible. It also sets each planet's name to a
 * glyph key and its distance to a spread position on the calculator it is given.
 */
public void drawWheel(ChartCalculator chartCalc)
{
	
	chartImage = (ImageView)findViewById(R.id.ImageView111);
	
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	
	int width = metrics.widthPixels;
	int height = metrics.heightPixels;
	
	int chartSize = metrics.widthPixels>metrics.heightPixels?metrics.heightPixels:metrics.widthPixels;
	
	Bitmap wheel = Bitmap.createBitmap(chartSize,chartSize,Bitmap.Config.RGB_565);
	
	// The order here pairs with planetKeys by index, so both lists must stay twelve long and in
	// the same order.
	ArrayList<Planet> planets = new ArrayList<Planet>();
	
	// glyph keys of the planets in the wheel font
	String planetKeys[]=new String[]{"Q","W","T","E","Y","R","U","I","O","P","\u2039","\u0152"};
	
	planets.add(chartCalc.sun); 
	planets.add(chartCalc.moon); 
	planets.add(chartCalc.mars); 
	planets.add(chartCalc.mercury); 
	planets.add(chartCalc.jupiter); 
	planets.add(chartCalc.venus); 
	planets.add(chartCalc.saturn); 
	planets.add(chartCalc.uranus); 
	planets.add(chartCalc.neptune); 
	planets.add(chartCalc.pluto); 
	planets.add(chartCalc.rahu); 
	planets.add(chartCalc.ketu); 

	for(int i=0;i<planets.size();i++ )
		planets.get(i).name=planetKeys[i];
	
	// glyph keys of the zodiac signs in the wheel font
	String signs[]=new String[]{"","a","s","d","f","g","h","j","k","l","v","x","c"};
	int wheelDim= AstroUtils.scale(50);
	int degLblWidth=AstroUtils.scale(50);
	int degLblX=AstroUtils.scale(25);
	int degLblY=AstroUtils.scale(25);
	int planetGap=5;
	
	// The outer ring's diameter leaves degLblWidth for the degree labels, and radius is half of it.
	int wheelWidth = chartSize-degLblWidth;
	
	Point centre = new Point(chartSize/2,chartSize/2);

	int arieslabel=Color.rgb(244, 208, 186);
	int tauruslabel=Color.rgb(254,205,113);
	int geminilabel=Color.rgb(161,166,159);
	int cancerlabel=Color.rgb(200,233,247);
	int leolabel=Color.rgb(244, 208, 186);
	int virgolabel=Color.rgb(254,205,113);
	int librlabel=Color.rgb(161,166,159);
	int scorplabel=Color.rgb(200,233,247);
	int sagitlabel=Color.rgb(244, 208, 186);
	int caprilabel=Color.rgb(254,205,113);
	int aquarlabel=Color.rgb(161,166,159);
	int pisceslabel=Color.rgb(200,233,247);
	
	// chartSize 720 with scale(50) at 50 gives wheelWidth 670 and radius 335, the same as the
	// sector oval inset by degLblX 25 on each side.
	int radius = wheelWidth/2;
	
	// Integer part of the first cusp, for example 100 for 100.7. The sectors and ticks use it,
	// while sign glyphs and cusp lines start from the full value.
	int ascDegree = (int)chartCalc.houseCusps[1];
	
	// Canvas angles start at 3 o'clock and grow clockwise, and each sector sweeps -30. Longitude L
	// lies at ascDegree - 180 - L, as for the sign glyphs, so Sagittarius (240) starts at ascDegree - 60.
	// With houseCusps[1] at 100.7, ascDegree is 100 and the first sector (sagitlabel) starts at 40.
	// Each later block of four starts 120 degrees further round.
	int startAngle = ascDegree - 60;
	
	// angle is the integer ascendant longitude minus 90, so houseCusps[1] at 100.7 gives 10;
	// planet positions below are measured from it.
	int angle = (int)chartCalc.houseCusps[1]-90;
	
	Canvas canvas = new Canvas(wheel);
	Paint rect = new Paint();
	
	rect.setColor(Color.WHITE);
	canvas.drawRect(new RectF(0,0,chartSize,chartSize), rect);
	
	rect.setColor(sagitlabel);
	rect.setColor(sagitlabel);
    
	// Sectors are full wedges to the centre, and their fill colours repeat every fourth sign. The
	// white disc drawn later at radius - scale(35) covers their inner part and leaves a coloured
	// ring.
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), startAngle, -30, true, rect);
	rect.setColor(caprilabel);
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 30, -30, true, rect);
    rect.setColor(aquarlabel);
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 60, -30, true, rect);
    rect.setColor(pisceslabel);
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 90, -30, true, rect);
	
	startAngle-=120;
	rect.setColor((arieslabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle), -30, true, rect);
	rect.setColor((tauruslabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 30, -30, true, rect);
    rect.setColor((geminilabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 60, -30, true, rect);
    rect.setColor((cancerlabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 90, -30, true, rect);
	
	startAngle-=120;
	rect.setColor((leolabel));  
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle), -30, true, rect);
	rect.setColor(virgolabel);
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 30, -30, true, rect);
    rect.setColor((librlabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 60, -30, true, rect);
    rect.setColor((scorplabel));
	canvas.drawArc(new RectF(degLblX, degLblY, chartSize - degLblX, chartSize - degLblY), toScreen(startAngle) - 90, -30, true, rect);

	// The font file is loaded from the app's assets on every call to drawWheel, and the bold and
	// normal variants are derived from it.
	Typeface font = Typeface.createFromAsset(getAssets(), "hamburg.ttf");
	Typeface fontNormal = Typeface.create(font, Typeface.NORMAL);
	Typeface fontBold = Typeface.create(font, Typeface.BOLD);
	
     Paint paint = new Paint();
     		
// Each sign glyph sits in the middle of its 30-degree sector, since the -15 moves sign i halfway
// along. Scaling by perc_from_center / 100 × centre.x gives back r, so the glyph centre lies
// exactly scale(163) from the centre. y uses centre.x too, which equals centre.y in the square
// bitmap.
for(int i=1;i<=12;i++)
{
   double signAngle = (chartCalc.houseCusps[1]-90.0-(i-1)*30-15.0)/360.0*2*piValue-piValue/2;
   int r = AstroUtils.scale(163);

   double perc_from_center = (double)( 100 * r ) / centre.x;
   double x_location = centre.x + (centre.x * Math.cos( signAngle ) * perc_from_center / 100);
   double y_location = centre.x + (centre.x * Math.sin( signAngle ) * perc_from_center / 100);
   
   	paint.setTypeface(fontBold);
    paint.setTextSize(AstroUtils.scaleText(20,this));
    paint.setColor(Color.BLUE);
    float textWidth =  paint.measureText(signs[i]);
	float shiftRight = paint.measureText(signs[i]) / 2;
    // ascent is negative, so this is half the line height; moving the baseline down by it roughly
    // centres the glyph on the point.
    float shiftYlocation = (paint.descent() - paint.ascent()) / 2;
    canvas.drawText(signs[i], (float)x_location - shiftRight,  (float)y_location + shiftYlocation, paint);
}
	
		drawOutlineCircle(radius, centre.x, centre.y, canvas, rect);
		drawFilledCircle(radius - AstroUtils.scale(35), centre.x, centre.y, canvas, rect);
		
		drawOutlineCircle(radius - AstroUtils.scale(35), centre.x, centre.y, canvas, rect);
		
		// The ImageView gets the bitmap at this point; everything below draws into the same bitmap
		// object.
		chartImage.setImageBitmap(wheel);

    // degree ticks: long every 30, medium every 10, short otherwise
    for(int t=0;t<360;t++)
    {
       
       // Ticks start at the ascendant's whole degree and step one degree at a time; each radius is
       // centre.x × (1 − perc / 100). With centre.x 360, degLblX 25 and scale returning its
       // argument, the short, mid, long and longest radii are 295.5, 306.3, 290.1 and 334.2. So
       // every tick starts at 290.1, and ticks at multiples of 30 run out to 334.2.
       double tickAngle = ((int) chartCalc.houseCusps[1]-90+t)/360.0*2*piValue-piValue/2;

       double perc_from_center_shortbar = (double)( 100 * AstroUtils.scale(60)) / (centre.x-degLblX);

       double perc_from_center_longbar = (double)( 100 * AstroUtils.scale(65)) / (centre.x-degLblX); 
       
       double perc_from_center_midlongbar = (double)( 100 * AstroUtils.scale(50)) / (centre.x-degLblX); 

       double perc_from_center_longestbar = (double)( 100 * AstroUtils.scale(24)) / (centre.x-degLblX); 

       //start coordinates

       double x_loc_start_shortbar = centre.x + (centre.x * Math.cos( tickAngle ) * (1-perc_from_center_shortbar / 100));
       double y_loc_start_shortbar = centre.x + (centre.x * Math.sin( tickAngle ) * (1-perc_from_center_shortbar / 100));

       double x_loc_start_longbar = centre.x + (centre.x * Math.cos( tickAngle ) * (1-perc_from_center_longbar / 100));
       double y_loc_start_longbar = centre.x + (centre.x * Math.sin( tickAngle ) * (1-perc_from_center_longbar / 100));

       double x_loc_start_midbar = centre.x + (centre.x * Math.cos( tickAngle ) * (1-perc_from_center_midlongbar / 100));
       double y_loc_start_midbar = centre.x + (centre.x * Math.sin( tickAngle ) * (1-perc_from_center_midlongbar / 100));
   
       double x_loc_start_longestbar = centre.x + (centre.x * Math.cos( tickAngle ) * (1-perc_from_center_longestbar / 100));
       double y_loc_start_longestbar = centre.x + (centre.x * Math.sin( tickAngle ) * (1-perc_from_center_longestbar / 100));

       rect.setColor(Color.BLACK);

       if ((t % 30) == 0)
    	   canvas.drawLine(toScreen((int)x_loc_start_longestbar), toScreen((int)y_loc_start_longestbar), toScreen((int)x_loc_start_longbar), toScreen((int)y_loc_start_longbar), rect);
       else if((t % 10) == 0)
    	   canvas.drawLine(toScreen((int)x_loc_start_midbar), toScreen((int)y_loc_start_midbar), toScreen((int)x_loc_start_longbar), toScreen((int)y_loc_start_longbar), rect);
       else 
    	   canvas.drawLine(toScreen((int)x_loc_start_longbar), toScreen((int)y_loc_start_longbar), toScreen((int)x_loc_start_shortbar), toScreen((int)y_loc_start_shortbar), rect);

    }
	
    Planet asc = new Planet();
    asc.planetdegree=chartCalc.houseCusps[1];

    // A 14-slot copy of cusps 0 to 12, so the loops below can rewrite them and use slot 13 as the
    // wrap-around end without touching chartCalc.
    double[] houseCusps = new double[14];
 
    for(int j=0;j<13;j++)	
    	houseCusps[j]=chartCalc.houseCusps[j];
    
    double asc1= houseCusps[1];    
     
    // cusps as angles relative to the ascendant
    for(int l=2;l<=12;l++)
    {
    	// Each cusp becomes -90 minus its distance past the ascendant, counted forward through
    	// 360. With the ascendant at 100.7, a cusp at 130.2 becomes -119.5, and one at 70.7 first
    	// becomes 430.7 and then -420.
    	if(houseCusps[l]>asc1)
    	  houseCusps[l] = -90-Math.abs(houseCusps[l]-asc1);
    	else{
    		houseCusps[l] = 360+houseCusps[l];
    		houseCusps[l] = -90-Math.abs(houseCusps[l]-asc1);
    	     }
     } 
    
    // Slot 13 is set from the raw ascendant before slot 1 becomes -90, so it holds ascendant +
    // 360, for example 460.7. Slot 1 at -90 converts below to -3.14 radians, which points to 9
    // o'clock.
    houseCusps[13] =houseCusps[1]+360;  
    houseCusps[1]=-90;
     
    // Each cusp line runs outward from the centre. endInset is divided in integers before
    // widening: with scale(70) at 70 and centre.x 360, 7000/360 = 19, so the line ends 0.81 × 360
    // = 291.6 from the centre. Later cusps have more negative angles and lie further anticlockwise
    // on screen; -119.5 ends below the 9 o'clock line.
    for(int m=1;m<=12;m++)
    {
    	double cuspAngle = (int)houseCusps[m];
    	int midAngle = (int)(houseCusps[m+1]+cuspAngle)/2;
    	cuspAngle=(cuspAngle/360.0)*2*piValue-piValue/2; 
    	double endInset = (double)( ((100) *AstroUtils.scale(70)) / centre.x);
    	int startOffset_from_centre = AstroUtils.scale(30) * 100 / centre.x;
    	
        double cuspEndX = centre.x + (centre.x * Math.cos( cuspAngle ) * (1-endInset / 100));
        double cuspEndY = centre.x + (centre.x * Math.sin( cuspAngle ) * (1-endInset / 100));
    	
    	rect.setColor(Color.BLUE);
    	canvas.drawLine(toScreen(centre.x), toScreen(centre.y), toScreen((int)cuspEndX), toScreen((int)cuspEndY), rect);
    }
       
	 // The white disc of radius scale(100) covers the inner ends of the cusp lines, and the four
	 // outlines then frame the band the house numbers are drawn in.
	 drawFilledCircle(AstroUtils.scale(100), centre.x, centre.y, canvas, rect);
		
		  drawOutlineCircle(AstroUtils.scale(100), centre.x, centre.y, canvas, rect);
		  drawOutlineCircle(AstroUtils.scale(102), centre.x, centre.y, canvas, rect);
		  drawOutlineCircle(AstroUtils.scale(122), centre.x, centre.y, canvas, rect);
		  drawOutlineCircle(AstroUtils.scale(124), centre.x, centre.y, canvas, rect);
		
    // The number loop needs house 12's end on the same negative scale as the others, so slot 13
    // becomes -90 - 360 = -450. House 12's number then sits halfway between its cusp and -450, for
    // example at -435 for a cusp at -420.
    houseCusps[13] =houseCusps[1]-360;
    
    // house numbers
    for(int n=1;n<=12;n++)
    {
       double numberAngle = (houseCusps[n]+houseCusps[n+1])/2.0;
       numberAngle=(numberAngle/360.0)*2*piValue-piValue/2; 
       
       // The division here is also done in integers before widening, so the percentage is
       // truncated as with endInset.
       double perc_from_center_num = AstroUtils.scale(115) * 100 / centre.x;
    
       int textSize = AstroUtils.scaleText(14,this);
       
	   paint.setTypeface(font);
	   paint.setTextSize(textSize);

       // With scale(115) at 115 and centre.x 360, 11500/360 = 31, so numbers sit 0.31 × 360 =
       // 111.6 from the centre, between the circles at 102 and 122.
       double x_loc2 = centre.x + (centre.x * Math.cos( numberAngle ) * perc_from_center_num / 100);
       double y_loc = centre.x + (centre.x * Math.sin( numberAngle ) * perc_from_center_num / 100);
       
       Rect bounds = new Rect();
       paint.getTextBounds(String.valueOf(n),0,String.valueOf(n).length(), bounds);
       
       int w = bounds.width();
       int h = bounds.height();
	   
	   // The number moves left by half its width and down by a quarter of its height, each only
	   // when the result stays positive. drawCenteredText then shifts it again by its own half
	   // width and half line height.
	   double shifted = x_loc2 -  ( (double)( w ) / 2 );

	   if ( shifted > 0 )
	          x_loc2 = shifted;
	       
      shifted = y_loc +  ( (double)(h ) / 4 ) ;
       
	   if ( shifted > 0 )
              y_loc = shifted;	
	   
	   drawCenteredText(""+n, (int)x_loc2, (int)y_loc, paint, canvas);
		
    }
    
    // distance starts as the true longitude. spreadOverlaps moves it for crowded planets, while
    // planetdegree keeps the true value for the pointer and the aspects.
    for(int t=0;t<planets.size();t++){ 
    	Planet p = planets.get(t);
    	p.distance = p.planetdegree;
     }
    
     ArrayList<Planet> spreadPlanets = new ArrayList<Planet>();
     
     for(int c=0;c<planets.size();c++){
		 // Every name set from planetKeys is non-empty, so all twelve planets pass this filter.
		 if(planets.get(c).name.length()>0 )
		{
		    spreadPlanets.add(planets.get(c));
		}
    	}
    
     // With gap 5, planets closer than 5 degrees are pushed apart, and the list comes back sorted
     // by true longitude.
     spreadPlanets = spreadOverlaps(spreadPlanets,planetGap);  
	
	for (Planet p:spreadPlanets)
	{
	if(p.name.length()>0){
		
		         // The label angle uses the spread distance and the pointer end uses the true
		         // longitude, both as 360 + angle minus longitude, truncated to whole degrees.
		         // With the ascendant at 100.7, angle is 10, and a planet at 130.2 gives 239 →
		         // 2.60 radians, lower left, beside the cusp at 130.2. The ascendant itself gives
		         // 269 → about 3.12 radians, at 9 o'clock.
		         double rotAngle = -1*p.distance+360+angle;
		               rotAngle=(int) rotAngle;
		         double trueAngle = -1*p.planetdegree+360+angle;
		               trueAngle=(int)trueAngle;
		         
		          rotAngle=rotAngle/360.0*2*piValue-piValue/2;
		          
		          trueAngle=trueAngle/360.0*2*piValue-piValue/2;
		         
			        // planet_location is a percentage of centre.x: with the example numbers,
			        // 6000/335 ≈ 17.9, which puts glyphs about 64.5 from the centre.
			        double planet_location = (double)( 100 * AstroUtils.scale(60) ) / (centre.x-degLblX);
			        
			        Paint planetPaint =new Paint();
			        planetPaint.setTypeface(fontBold);
			        planetPaint.setTextSize(AstroUtils.scaleText(16,this));
			        
					Paint paint1 = new Paint();
					paint1.setTypeface(font);
					paint1.setTextSize(AstroUtils.scaleText(12,this));
		
		            double x_loc = centre.x + (centre.x * Math.cos( rotAngle ) * planet_location / 100);
			           double y_loc = centre.x + (centre.x * Math.sin( rotAngle ) * planet_location / 100);
			           
			           paint1.setColor(Color.BLACK);
			       
			           // retrograde planets get a '$' mark, the nodes never do
			           if (p.speed<0&&((p.id!=chartCalc.rahu.id)&&(p.id!=chartCalc.ketu.id)))
			   			canvas.drawText(p.name+"$", (int)x_loc, (int)y_loc, planetPaint);
			
			   		else
			   			canvas.drawText(p.name, (int)x_loc, (int)y_loc, planetPaint);
			           
			        // deg_location is a plain fraction, not a percentage, so it is not divided by
			        // 100 below; 50/335 ≈ 0.149 puts the degree number about 53.7 from the centre.
			        double deg_location = (double) AstroUtils.scale(50) / (centre.x-degLblX);
			        
			         double x_loc_deg = centre.x + (centre.x * Math.cos( rotAngle ) * deg_location);
			           double y_loc_deg = centre.x + (centre.x * Math.sin( rotAngle ) * deg_location);
			           
			           // The number shown is the integer part of degreePart(planetdegree).
			           canvas.drawText(""+(int)(AstroUtils.degreePart(p.planetdegree)), (int)x_loc_deg, (int)y_loc_deg, paint1);
			           
			           double rotlen=AstroUtils.scale(80);
			           
				      double x_rot = (double) (centre.x+ (centre.x * Math.cos( rotAngle ) * rotlen / 100));
				      double y_rot = (double) (centre.x+ (centre.x * Math.sin( rotAngle ) * rotlen / 100));
				      
			        double rotlen_deg = AstroUtils.scale(140);
			     
				      double x_rot_deg = (double) (centre.x+ (centre.x * Math.cos( rotAngle ) * rotlen_deg / 100));
				      double y_rot_deg = (double) (centre.x+ (centre.x * Math.sin( rotAngle ) * rotlen_deg / 100));
			          
				      double min = (( AstroUtils.degreePart(p.planetdegree)- (int)AstroUtils.degreePart(p.planetdegree))*60);
				      min = Math.round(min);
			           
		// pointer from the label to the planet's true position
		double pointerInset = AstroUtils.scale(70) * 100.0 / centre.x;
		// pointerInset makes the pointer end at radius centre.x - scale(70), e.g. 360 - 70 = 290, in
		// the direction of the true longitude.
		double x_location_start_deg = centre.x + (centre.x * Math.cos( trueAngle ) * (1-pointerInset / 100));
		double y_location_start_deg = centre.x + (centre.x * Math.sin( trueAngle ) * (1-pointerInset / 100));
		paint1.setColor(Color.rgb(255,165,0));
		canvas.drawLine(toScreen((int)x_loc), toScreen((int)y_loc), toScreen((int)x_location_start_deg), toScreen((int)y_location_start_deg), paint1);
		   
		   // Pairs are matched by name, so p is skipped against itself. Each other pair that
		   // passes shouldDrawAspect is drawn from both sides, with the same two line ends.
		   for(int k=planetStartIndex;k<=spreadPlanets.size()-1;k++){
			   
			if(spreadPlanets.get(k).name.length()>0 && ( !spreadPlanets.get(k).name.equals(p.name))  && shouldDrawAspect(p, spreadPlanets.get(k)))
			{

				// An empty result draws nothing; otherwise index 0 is the symbol and index 1 the
				// colour as text.
				ArrayList<String> aspectStyles = getAspectStyle(p,spreadPlanets.get(k));
				{
					if(aspectStyles.size()>0)
					{
											
			         // These use planetdegree, not the spread distance, and are not truncated to
			         // whole degrees, so line ends follow the true longitudes even where labels
			         // were moved apart.
			         double rotAngle3 = -1*p.planetdegree+360+angle+180;
			         double rotAngle4 = -1*spreadPlanets.get(k).planetdegree+360+angle+180;
			         
			          rotAngle3=rotAngle3/360.0*2*piValue-piValue/2;
			          rotAngle4=rotAngle4/360.0*2*piValue-piValue/2;
			          
			         double rotAngleHalfWay = -p.planetdegree+(angleDifference(p.planetdegree,spreadPlanets.get(k).planetdegree)/2.0)+360+angle;
		        	  double planet_location3 = AstroUtils.scale(50);
		        	  AstroUtils.scale(30);
		        	  
		        	  // This is a fraction of centre.x rather than a percentage: both line ends lie
		        	  // at half the centre distance on every screen. It is negative because
		        	  // rotAngle3 and rotAngle4 point away from the planets (+180).
		        	  double aspectRadius = -planet_location3 / AstroUtils.scale(100);

					      int x_start = (int) (centre.x + (centre.x * Math.cos( rotAngle3 )*aspectRadius));
					      int y_start = (int) (centre.x + (centre.x * Math.sin( rotAngle3 )*aspectRadius));
		        	    
		        	 int x_end = (int) ( centre.x + (centre.x * Math.cos( rotAngle4 ) *aspectRadius));
			         int y_end = (int)(  centre.x + (centre.x * Math.sin( rotAngle4 ) * aspectRadius));
			      
					// The colour comes back as the decimal text of a Color int. Opaque colours are
					// negative ints, for example Color.GREEN is -16711936, which Integer.parseInt
					// accepts.
					rect.setColor(Integer.parseInt(aspectStyles.get(1)));
					
					//Draw aspect line
					canvas.drawLine(toScreen(x_start), toScreen(y_start), toScreen(x_end), toScreen(y_end), rect);
					
					aspectLineSpan+=20;
					
					// slope of the aspect line as x per y
					int dy = toScreen(y_end)-toScreen(y_start);
					// xb is the x change per y step, in integer division, and 0 for a horizontal
					// line. From (100, 200) to (300, 260), dx 200 over dy 60 gives 3, and ax is
					// 100 - 200 × 3 = -500.
					int xb = dy != 0 ? (toScreen(x_end)-toScreen(x_start))/dy : 0;
					
					//get intercept
					int ax = toScreen(x_start)-toScreen(y_start)*xb;
					
					int f_x = (toScreen(x_start)+toScreen(x_end))/2;
					int f_y = (toScreen(y_start)+toScreen(y_end))/2;
					
					// Double-quote characters are stripped before the test, so only the empty opposition
					// symbol takes this branch. Its y moves to 1/2.7 of the way along the line,
					// and x is recomputed from x = xb·y + ax.
					if(aspectStyles.get(0).replace("\"", "").length()==0)
					{
				    	// Continuing the example, f_y is 200 + 60 / 2.7 = 222 and f_x = 3 × 222 −
				    	// 500 = 166, while other aspects keep the midpoint (200, 230). Because
				    	// each pair is drawn from both sides, an opposition symbol appears near
				    	// each of the two ends.
				    	f_y = (int)(toScreen(y_start) + (toScreen(y_end)-toScreen(y_start)) / 2.7);
				        //-- x is maintained along the original line fn
						f_x = xb * f_y + ax;
					
					}
					
					// paint still has the wheel font from the house-number loop and the blue
					// colour set for the sign glyphs, so aspect symbols are drawn in that font and
					// colour.
					paint.setTextSize(AstroUtils.scaleText(12,this));
					
					canvas.drawText(aspectStyles.get(0), f_x, f_y, paint);

					}
				    }

				}

			}
		  }	
	}
	
	// Drawn last and only as an outline, so this ring lies over the aspect lines and planet text.
	drawOutlineCircle(AstroUtils.scale(60), centre.x, centre.y, canvas, rect);

}

/**
 * Sets the shared Paint to black STROKE and leaves it that way, while drawFilledCircle leaves it
 * white FILL. Any later use of this Paint must set its own style and colour.
 */
private void drawOutlineCircle(int radius, int x, int y, Canvas canvas, Paint rect) {
	rect.setColor(Color.BLACK);
	rect.setStyle(Paint.Style.STROKE);
	canvas.drawCircle(x, y, radius, rect);
}

/**
 * Centres n on (x, y): moves it left by half its measured width and down by half of descent minus
 * ascent, since ascent is negative.
 */
private void drawCenteredText(String n,int x, int y, final Paint paint, Canvas canvas) {
	
	float shiftRight = paint.measureText(n) / 2;
    float shiftYlocation = (paint.descent() - paint.ascent()) / 2;
    canvas.drawText(n, x - shiftRight,  y + shiftYlocation, paint);
	}

private void drawFilledCircle(int r, int x, int y, Canvas canvas, Paint rect) {
	rect.setStyle(Paint.Style.FILL);
	rect.setColor(Color.WHITE);
	canvas.drawCircle(x, y, r, rect);
}

/**
 * Returns symbol, colour pairs for every aspect whose angle ± orb contains the separation. The
 * list is the shared matchedAspects field and is cleared on each call, so a result must be used before
 * the next call. The windows 54–66, 84–96, 114–126 and 174–186 do not overlap, so at most one pair
 * comes back.
 */
private ArrayList<String> getAspectStyle(Planet p1,Planet p2) {
	
	// columns: name, angle, orb, symbol, colour
	String aspectTypes[][] = new String[100][6];
	
	aspectTypes[2][0]="Sextile";
	aspectTypes[2][1]="60";
	aspectTypes[2][2]="6";
	aspectTypes[2][3]="'";
	aspectTypes[2][4]=String.valueOf(Color.rgb(69, 224, 33));
			
	aspectTypes[3][0]="Square";
	aspectTypes[3][1]="90";
	aspectTypes[3][2]="6";
	aspectTypes[3][3]="#";
	aspectTypes[3][4]=String.valueOf(Color.RED);
	
	aspectTypes[4][0]="Trine";
	aspectTypes[4][1]="120";
	aspectTypes[4][2]="6";
	aspectTypes[4][3]="$";
	aspectTypes[4][4]=String.valueOf(Color.GREEN);
	
	aspectTypes[5][0]="Opposition";
	aspectTypes[5][1]="180";
	aspectTypes[5][2]="6";
	aspectTypes[5][3]="";
	aspectTypes[5][4]=String.valueOf(Color.MAGENTA);
	
	matchedAspects.clear();
    
	// Only rows 2 to 5 of the table are filled and read, and both bounds are inclusive. Planets at
	// 10 and 130 differ by 120 and give the trine pair; at 10 and 65 they differ by 55 and give
	// the sextile pair; a separation of 67 matches nothing.
	for (int ax=2;ax<=5;ax++)
	  if(
    (angleDifference(p1.planetdegree,p2.planetdegree)>=(Integer.parseInt(aspectTypes[ax][1])-Integer.parseInt(aspectTypes[ax][2])))
    &&
    (angleDifference(p1.planetdegree,p2.planetdegree)<=(Integer.parseInt(aspectTypes[ax][1])+Integer.parseInt(aspectTypes[ax][2])))
	)
	{
		
		matchedAspects.add(aspectTypes[ax][3]);
		matchedAspects.add(aspectTypes[ax][4]);

	}
	return matchedAspects;
}

/**
 * Sorts the given list in place by true longitude, then walks neighbours once, lowest to highest.
 * When two neighbours' distances are less than gap apart after rounding, each moves half the
 * shortfall away from the other: with gap 5, 100 and 102 get adjust 1.5 and become 98.5 and 103.5,
 * while 4.6 apart rounds to 5 and stays. Distances are then brought back into 0 to 360, so 0.5
 * pushed to -1.25 becomes 358.75. The same list object is returned.
 */
public final ArrayList<Planet> spreadOverlaps(ArrayList<Planet> spreadPlanets, int gap) {
	Collections.sort(spreadPlanets, new Comparator(){	                                                                         
	    @Override
	    public int compare(Object o1, Object o2) {
	    	Planet planet1 = (Planet)o1;
	    	Planet planet2 = (Planet)o2;
	    	return compareByDegree(planet1,planet2);
	    	
	    }

		public int compareByDegree(Planet planet1, Planet planet2) {
			if(planet1.planetdegree>planet2.planetdegree)
	    	 return 1;
	    	else if (planet1.planetdegree==planet2.planetdegree)
	    	   return 0;
	    	else
	    	   return -1;
		}
		
		});
	
	// push neighbouring planets apart when they are closer than gap
	for(int i=1;i<=spreadPlanets.size()-1;i++)

	{
	
	if(Math.round(Math.abs(spreadPlanets.get(i).distance-spreadPlanets.get(i-1).distance)) < gap)
	{
		
	double adjust = gap-(spreadPlanets.get(i).distance - spreadPlanets.get(i-1).distance); 
	    adjust =adjust/2;
	    spreadPlanets.get(i-1).distance = spreadPlanets.get(i-1).distance - adjust;
		spreadPlanets.get(i).distance = spreadPlanets.get(i).distance + adjust; 
	}
	}
	
	for (Planet p:spreadPlanets)
	{
	 if(p.distance<0)
	  p.distance+=360;
	
	 else if(p.distance>360)
	   p.distance=p.distance-360;
	}
	
	return spreadPlanets;

	} 

/**
 * Returns false only for the pair named "<" and ">", in either order; every other pair of names
 * gives true.
 */
private boolean shouldDrawAspect(Planet p1,
		Planet p2) {
	return (!p1.name.equals("<")||!p2.name.equals(">"))&&(!p1.name.equals(">")||!p2.name.equals("<"));
}

/**
 * Gives the shorter arc between two longitudes, from 0 to 180 for inputs in 0 to 360: 10 and 350
 * give 20 either way round, and 0 and 180 give 180.
 */
private double angleDifference(double angle1,double angle2) {
	double diff = angle1-angle2;
	if (diff < 0)
		diff += 360;
	return diff > 180 ? 360 - diff : diff;
}

/**
 * Returns its argument unchanged, so every toScreen call in drawWheel leaves coordinates as
 * computed.
 */
public int toScreen(int x)
{
	return x;
}

}
