/*
 * Draws an astrological chart for the device's current date and time, at a position, time zone and
 * DST taken from preferences or defaults, and lets the user step that moment forward or back.
 * onCreate fills the shared Location, runs a ChartCalculator on it and calls buildChart.
 * buildChart sorts each planet's label into one of twelve slots of the shared labels array, then
 * draws a North or East style chart bitmap into the ImageView. Each step button changes one
 * Location field and calls refreshChart, which clears labels, recalculates, updates the header
 * views and rebuilds the chart. The option menu hands the moment returned by shownLocation to the
 * vargas and dasa screens.
 */
package com.pelnetix.astrology.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnetix.astrology.R;
import com.pelnetix.astrology.adapters.VargasAdapter;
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
 * Owns one Location and the ChartCalculator last run on it. labels is rebuilt on every
 * recalculation and read by both drawing methods.
 */
public class TransportActivity extends AppCompatActivity {
    /**
     * Set in the constructor and used where an inner listener needs a Context for the dialog,
     * adapter and intents. Only the reference is kept there; it is used after onCreate.
     */
    Context context;

    Location location;
    ChartCalculator calculator;
    TextView nameView;
    TextView placeView;
    TextView timeView;
    TextView dateView;
    TextView coordsView;
    ImageView chartImage;
    String[] labels;
    /**
     * yearOffset, monthOffset, dayOffset and hourOffset count net steps. Each increment method
     * adds one and each decrement method subtracts one, next to the matching Location field.
     */
    public int yearOffset;
    public int monthOffset;
    public int dayOffset;
    public int hourOffset;
    /**
     * Shared by both the minute and the second step methods. For example, one minute up and one
     * second down leaves it at 0, while location.minute and location.second have each changed.
     */
    public int minuteSecondOffset;


    /**
     * Only stores the reference; the activity is not yet attached to a window at this point.
     */
    public TransportActivity() {
        context = this;
    }



    /**
     * Order matters here: Location fields are filled, then labels is made non-null, then the
     * calculator runs, then buildChart. appendLabel reads labels[index].length(), so the empty
     * strings must be in place before buildChart. The header views are looked up after the first
     * chart is drawn and are first written by refreshChart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        location = new Location();

        // The starting moment is the device's current local date and time, read once here.
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so adding one gives 1 to 12. For example, March reads as 2
        // and is stored as 3.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String date = String.valueOf(calendar.get(Calendar.DATE));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String second = String.valueOf(calendar.get(Calendar.SECOND));

        String[] defaultFields;
        setDate(year, month, date);
        setTime(hour, minute, second);

        // All three lookups use the string "NO" as the default, which selects the built-in value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String posSetting = prefs.getString("postion_setting", "NO");

        // The key is read as spelled, "postion_setting". Any other stored value must be a
        // '#'-separated record with at least nine fields. Otherwise the index access throws
        // ArrayIndexOutOfBoundsException.
        if (posSetting.equals("NO")) {
            //for default location

            defaultFields = AstroUtils.DEFAULT_POSITION.split("#");

            // The record's field order differs from setLocation's parameter order. Fields 0, 1, 2
            // are latitude degrees, minutes and direction; 3 is lat4; 4, 5, 6 are longitude
            // degrees, minutes and direction; 7 is lon4; 8 is the place. Non-numeric numeric
            // fields make Integer.valueOf throw NumberFormatException.
            setLocation(defaultFields[0], defaultFields[1], defaultFields[2], defaultFields[4], defaultFields[5], defaultFields[6], defaultFields[8], defaultFields[3], defaultFields[7]);
        } else {
            // A stored record goes through the same index mapping as the default, so it must
            // follow the same nine-field layout.
            String[] storedFields = posSetting.split("#");

            setLocation(storedFields[0], storedFields[1], storedFields[2], storedFields[4], storedFields[5], storedFields[6], storedFields[8], storedFields[3], storedFields[7]);

        }

        // The time zone is stored as "hours:minutes". A value without ':' leaves one part, and
        // reading index 1 then throws.
        String timezoneSetting = prefs.getString("pref_timezone", "NO");
        if (timezoneSetting.equals("NO")) {
            //for default timezone
            defaultFields = "03:30".split(":");
            // Splitting "03:30" gives "03" and "30", which Integer.valueOf reads as 3 and 30.
            setTimezone(defaultFields[0], defaultFields[1]);
        } else {
            String[] timezoneParts = timezoneSetting.split(":");

            setTimezone(timezoneParts[0], timezoneParts[1]);

        }

        // DST uses the same "hours:minutes" format as the time zone, with "00:00" as the default,
        // giving 0 and 0.
        String dstSetting = prefs.getString("pref_dst", "NO");
        if (dstSetting.equals("NO")) {
            //for default DST
            defaultFields = "00:00".split(":");
            setDst(defaultFields[0], defaultFields[1]);
        } else {
            String[] dstParts = dstSetting.split(":");
            setDst(dstParts[0], dstParts[1]);
        }


        // Slots 1 to 12 receive labels, by house for the North style and by sign for the East
        // style. Slot 0 is cleared but never drawn.
        labels = new String[13];
        labels[0] = "";
        labels[1] = "";
        labels[2] = "";
        labels[3] = "";
        labels[4] = "";
        labels[5] = "";
        labels[6] = "";
        labels[7] = "";
        labels[8] = "";
        labels[9] = "";
        labels[10] = "";
        labels[11] = "";
        labels[12] = "";


        // calculator.context is set before calculate runs. apply_location is called on the filled
        // Location just before the calculation, which is the same order refreshChart uses.
        calculator = new ChartCalculator();
        calculator.context = this;
        location.apply_location();
        calculator.calculate(location);


        buildChart();


        // The information view gets the Location once here. refreshChart updates only the header
        // TextViews.
        InformationView infoview = (InformationView) findViewById(R.id.ivInfo);
        infoview.setInfo(location);
        nameView = (TextView) findViewById(R.id.tvNameChartLayout);
        placeView = (TextView) findViewById(R.id.tvPlaceChartLayout);
        timeView = (TextView) findViewById(R.id.tvTimeChartLayout);
        dateView = (TextView) findViewById(R.id.tvDateChartLayout);
        coordsView = (TextView) findViewById(R.id.tvPosChartLayout);
        Button btnUpYear = (Button) this.findViewById(R.id.btnUpYearTransportLayout);
        Button btnUpMonth = (Button) this.findViewById(R.id.btnUpMonthTransportLayout);
        Button btnUpDay = (Button) this.findViewById(R.id.btnUpDayTransportLayout);
        Button btnUpHour = (Button) this.findViewById(R.id.btnUpHourTransportLayout);
        Button btnUpMinute = (Button) this.findViewById(R.id.btnUpMinuteTransportLayout);
        Button btnUpSec = (Button) this.findViewById(R.id.btnUpSecondTransportLayout);

        Button btnDownYear = (Button) this.findViewById(R.id.btnDownYearTransportLayout);
        Button btnDownMonth = (Button) this.findViewById(R.id.btnDownMonthTransportLayout);
        Button btnDownDay = (Button) this.findViewById(R.id.btnDownDayTransportLayout);
        Button btnDownHour = (Button) this.findViewById(R.id.btnDownHourTransportLayout);
        Button btnDownMinute = (Button) this.findViewById(R.id.btnDownMinuteTransportLayout);
        Button btnDownSec = (Button) this.findViewById(R.id.btnDownSecondTransportLayout);

        // Resets all five step counters before any button can be pressed.
        this.minuteSecondOffset = 0;
        this.hourOffset = 0;
        this.dayOffset = 0;
        this.monthOffset = 0;
        this.yearOffset = 0;


        // Every step listener follows the same pattern: change one Location field by one unit,
        // then recalculate and redraw through refreshChart.
        btnUpYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementYear();
                refreshChart();
            }
        });

        btnUpMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementMonth();
                refreshChart();
            }
        });
        btnUpDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementDay();
                refreshChart();
            }
        });
        btnUpHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementHour();
                refreshChart();
            }
        });
        btnUpMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementMinute();
                refreshChart();
            }
        });
        btnUpSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementSecond();
                refreshChart();
            }
        });

        btnDownYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementYear();
                refreshChart();
            }
        });

        btnDownMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementMonth();
                refreshChart();
            }
        });

        btnDownDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementDay();
                refreshChart();
            }
        });

        btnDownHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementHour();
                refreshChart();
            }
        });

        btnDownMinute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementMinute();
                refreshChart();
            }
        });

        btnDownSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementSecond();
                refreshChart();
            }
        });



    }

    /**
     * Collects the calculator's bodies, adds each one's label to the labels slot for the chosen
     * style, then hands off to the matching draw method. It must run on a freshly cleared labels
     * array; otherwise labels from an earlier run would be added to again.
     */
    public void buildChart() {

        // List order sets the order of labels inside a slot. For example, if the Sun and Moon
        // share a slot, the Sun's label comes first. The ascendant is listed too, so it gets a
        // label like any body.
        ArrayList<Planet> planet_array = new ArrayList<>();
        planet_array.add(calculator.ascendant);
        planet_array.add(calculator.sun);
        planet_array.add(calculator.moon);

        planet_array.add(calculator.mars);

        planet_array.add(calculator.mercury);

        planet_array.add(calculator.jupiter);

        planet_array.add(calculator.venus);


        planet_array.add(calculator.saturn);


        planet_array.add(calculator.rahu);
        planet_array.add(calculator.ketu);

        // Any style other than exactly "North" takes the East branch. The three outer bodies are
        // included unless pref_showUNP is stored as false.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String chartStyle = prefs.getString("chart_style_setting", "North");
        boolean showUNP = prefs.getBoolean("pref_showUNP", true);

        if (showUNP) {
            planet_array.add(calculator.uranus);

            planet_array.add(calculator.neptune);


            planet_array.add(calculator.pluto);
        }
        String label;
        Planet currentPlanet;


        if (chartStyle.equals("North"))
        {

            for (int bhava = 1; bhava <= 12; ++bhava) {
                for (Planet planet : planet_array) {
                    // House numbers count from the ascendant's sign. With the ascendant in sign 5,
                    // house 1 takes bodies in sign 5, and house 8 takes those whose sign equals
                    // wrapSign(5 + 8 - 1), that is wrapSign(12).
                    if (planet.sign == calculator.wrapSign(calculator.ascendant.sign + bhava - 1))
                    {
                        currentPlanet = planet;
                        // retrograde planets get an "R", except the nodes
                        if ((currentPlanet.speed < 0) && (!currentPlanet.shortName.equals("Ra")) && (!currentPlanet.shortName.equals("Ke")))
                            currentPlanet.shortName += "R";
                        // The label is the short name (with any R added) plus the degree text from
                        // formatDegMin. appendLabel joins several labels in one slot with '#'.
                        label = currentPlanet.shortName + " " + calculator.formatDegMin(currentPlanet.signdeg);
                        appendLabel(labels, bhava, label);
                    }
                }
            }


            drawNorthChart(planet_array);
        }
        else
        {
            // In the East style a slot number is the sign number itself, so the ascendant does not
            // shift where bodies land. Only the mark drawn in drawEastChart shows the ascendant.
            for (int sign = 1; sign <= 12; ++sign) {
                for (Planet planet : planet_array) {
                    if (planet.sign == sign)
                    {
                        currentPlanet = planet;
                        // retrograde planets get an "R", except the nodes
                        if ((currentPlanet.speed < 0) && (!currentPlanet.shortName.equals("Ra")) && (!currentPlanet.shortName.equals("Ke")))
                            currentPlanet.shortName += "R";
                        label = currentPlanet.shortName + " " + calculator.formatDegMin(currentPlanet.signdeg);
                        appendLabel(labels, sign, label);
                    }
                }
            }

            drawEastChart(planet_array);
        }


    }

    /**
     * Back closes this screen directly with finish() and reports the key as handled. All other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

            return true;
        }


        return super.onKeyDown(keyCode, event);
    } // KEYCODE_BACK


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    protected void onStart() {

        super.onStart();
    }
    /**
     * Inflates the shared menu resource; onOptionsItemSelected handles the vargas and dasa
     * entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    /**
     * shownLocation is called once per menu selection, before the switch. So every chart opened
     * from one vargas dialog uses the same moment, even if it is chosen later.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // The screens get the moment shown in the header, not the stepped fields.
        final Location shown = calculator.shownLocation(location);
        switch (item.getItemId()) {
            case R.id.MenuVargas:

                // The dialog lists AstroUtils.vargasNames through VargasAdapter. Picking an entry
                // starts VargasChartActivity with the list position as the chart type.
                final Dialog vargasDialog = new Dialog(context);
                vargasDialog.setContentView(R.layout.vargas_dialog);
                ListView list = (ListView) vargasDialog.findViewById(R.id.listViewVargasDialog);
                String[] strings= AstroUtils.vargasNames;
                list.setAdapter(new VargasAdapter(context,
                        R.id.listViewVargasDialog, strings));
                vargasDialog.setTitle("");
                // The listener can use shown because it is final. Extras are "PlanetObj" for the
                // moment and "Type" for the position, counted from 0.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                        Intent vargaChart=new Intent(context,VargasChartActivity.class);
                        vargaChart.putExtra("PlanetObj",shown);
                        vargaChart.putExtra("Type",position);
                        startActivity(vargaChart);
                    }
                });
                vargasDialog.show();
                return true;
            case R.id.MenuDasa:
                i = new Intent(this, DasaActivity.class);
                // DasaActivity receives the current, possibly stepped, moment under "Place".
                i.putExtra("Place", shown);
                startActivity(i);
                return true;
            // Items other than the two handled ones go to the default handling, which decides the
            // return value.
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Joins texts for one slot with '#', which drawMultilineText later splits into lines. For
     * example, "" plus "Su a" gives "Su a", and adding "Mo b" then gives "Su a#Mo b". The slot
     * must not be null.
     */
    public void appendLabel(String[] labels, int index, String text) {

        if (labels[index].length() == 0) {
            labels[index] = text;
        } else {
            labels[index] = labels[index] +
                    "#" + text;
        }
    }

    /**
     * Draws the diamond style chart. House 1 is the top central diamond, and houses follow
     * counterclockwise through the triangles and diamonds. Each house shows its labels slot and
     * the sign number worked out from the ascendant. The planet list argument is not read; labels
     * carries all the text.
     */
    public void drawNorthChart(List<Planet> planetArray) {


        chartImage = (ImageView) findViewById(R.id.ImageViewTransportLayout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The bitmap is a square as wide as the shorter screen side. For example, 1080 by 2280
        // gives 1080 by 1080, and 2280 by 1080 gives the same.
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
            height = dm.heightPixels;
        } else {
            width = dm.widthPixels;
            height = dm.widthPixels;
        }
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        Paint paintFill = new Paint();
        paint.setColor(Color.BLUE);
        paintFill.setColor(Color.WHITE);
        paintFill.setDither(true);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paintFill);

        // The geometry uses a square of side width - 1. For width 1080, radium1 is 1079 and radium
        // is 539.5, so centerTop is (539.5, 1) and centerTopLeft is (269.75, 269.75). radium / 2
        // equals radium1 / 4, so centerTopRight and centerBottomLeft share that 269.75 coordinate.
        float radium1 = width - 1;
        float radium = radium1 / 2;


        PointF topLeft = new PointF(1, 1);
        PointF centerLeft = new PointF(1, radium1 / 2);
        PointF centerTopLeft = new PointF(radium1 / 4, radium1 / 4);
        PointF centerTop = new PointF(radium, 1);
        PointF center = new PointF(radium, radium);
        PointF centerTopRight = new PointF(3 * radium1 / 4, radium / 2);
        PointF topRight = new PointF(radium1 - 1, 1);
        PointF centerRight = new PointF(radium1, radium);
        PointF centerBottomRight = new PointF(3 * radium1 / 4, 3 * radium1 / 4);
        PointF bottomRight = new PointF(width - 1, width - 1);
        PointF bottomCenter = new PointF(radium, radium1);
        PointF centerBottomLeft = new PointF(radium / 2, 3 * radium1 / 4);
        PointF bottomLeft = new PointF(1, width - 1);

        // corner points of each house (not used for drawing)
        PointF[] box2Points = {topLeft, centerTop, centerTopLeft};
        PointF[] box3Points = {topLeft, centerLeft, centerTopLeft};
        PointF[] box1Points = {centerTopLeft, centerTop, centerTopRight, center};
        PointF[] box12Points = {centerTop, centerTopRight, topRight};
        PointF[] box11Points = {centerTopRight, topRight, centerRight};
        PointF[] box10Points = {center, centerTopRight, centerRight, centerBottomRight};
        PointF[] box9Points = {centerBottomRight, centerRight, bottomRight};
        PointF[] box8Points = {centerBottomRight, bottomRight, bottomCenter};
        PointF[] box7Points = {center, centerBottomRight, bottomCenter, centerBottomLeft};
        PointF[] box6Points = {bottomLeft, centerBottomLeft, bottomCenter};
        PointF[] box5Points = {centerLeft, centerBottomLeft, bottomLeft};
        PointF[] box4Points = {centerTopLeft, center, centerBottomLeft, centerLeft};


        Color gradientColor = new Color();


        RectF oval = new RectF(radium, radium, radium, radium);  // Set up an oval

        RectF oval1 = new RectF((radium * 3 / 2), (radium * 3 / 2), radium, radium);  // Set up an oval

        // Only this gradient runs from the corner (0, 0) to the centre. The other three start and
        // end at the centre point.
        LinearGradient shader = new LinearGradient(0f, 0f, radium, radium,
                Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),
                Shader.TileMode.CLAMP);

        LinearGradient shader3 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 210, 204, 241), Color.argb(255, 157,
                211, 222), Shader.TileMode.CLAMP);

        LinearGradient shader4 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 212, 212, 212), Color.argb(255, 147,
                153, 141), Shader.TileMode.CLAMP);

        LinearGradient shader5 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 255, 220, 152), Color.argb(255, 255,
                198, 87), Shader.TileMode.CLAMP);

        //house 12

        paintFill.setStyle(Paint.Style.FILL);
        // The twelve houses are filled from 12 down to 1, using the gradients in a repeating
        // cycle: shader3, shader4, shader5, shader. Each house gets its own Path closed back to
        // its start point. Houses sharing a gradient are four apart, for example 12, 8 and 4.
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader3);
        Path path3 = new Path();
        path3.moveTo(centerTop.x, centerTop.y);

        path3.lineTo(centerTopRight.x, centerTopRight.y);
        path3.lineTo(topRight.x, topRight.y);
        path3.lineTo(centerTop.x, centerTop.y);
        canvas.drawPath(path3, paintFill);

//house 11


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader4);
        paintFill.setDither(true);
        Path path30 = new Path();
        path30.moveTo(centerTopRight.x, centerTopRight.y);
        path30.lineTo(topRight.x, topRight.y);
        path30.lineTo(centerRight.x, centerRight.y);
        path30.lineTo(centerTopRight.x, centerTopRight.y);
        canvas.drawPath(path30, paintFill);

//house 10


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader5);
        paintFill.setDither(true);
        Path path31 = new Path();
        path31.moveTo(center.x, center.y);
        path31.lineTo(centerTopRight.x, centerTopRight.y);
        path31.lineTo(centerRight.x, centerRight.y);
        path31.lineTo(centerBottomRight.x, centerBottomRight.y);
        path31.lineTo(center.x, center.y);
        canvas.drawPath(path31, paintFill);

//house 9


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader);
        paintFill.setDither(true);
        Path path4 = new Path();
        path4.moveTo(centerBottomRight.x, centerBottomRight.y);
        path4.lineTo(centerRight.x, centerRight.y);
        path4.lineTo(bottomRight.x, bottomRight.y);
        path4.lineTo(centerBottomRight.x, centerBottomRight.y);
        canvas.drawPath(path4, paintFill);

//house 8


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader3);
        paintFill.setDither(true);
        Path path5 = new Path();
        path5.moveTo(centerBottomRight.x, centerBottomRight.y);
        path5.lineTo(bottomRight.x, bottomRight.y);
        path5.lineTo(bottomCenter.x, bottomCenter.y);
        path5.lineTo(centerBottomRight.x, centerBottomRight.y);
        canvas.drawPath(path5, paintFill);

//house 7


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader4);
        paintFill.setDither(true);
        Path path6 = new Path();
        path6.moveTo(center.x, center.y);
        path6.lineTo(centerBottomRight.x, centerBottomRight.y);
        path6.lineTo(bottomCenter.x, bottomCenter.y);
        path6.lineTo(centerBottomLeft.x, centerBottomLeft.y);
        path6.lineTo(center.x, center.y);
        canvas.drawPath(path6, paintFill);

//house 6


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader5);
        paintFill.setDither(true);
        Path path7 = new Path();
        path7.moveTo(bottomLeft.x, bottomLeft.y);
        path7.lineTo(centerBottomLeft.x, centerBottomLeft.y);
        path7.lineTo(bottomCenter.x, bottomCenter.y);
        path7.lineTo(bottomLeft.x, bottomLeft.y);
        canvas.drawPath(path7, paintFill);

//house 5


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader);
        paintFill.setDither(true);
        Path path8 = new Path();
        path8.moveTo(centerLeft.x, centerLeft.y);
        path8.lineTo(centerBottomLeft.x, centerBottomLeft.y);
        path8.lineTo(bottomLeft.x, bottomLeft.y);
        path8.lineTo(centerLeft.x, centerLeft.y);
        canvas.drawPath(path8, paintFill);

//house 4

        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader3);
        paintFill.setDither(true);
        Path path9 = new Path();
        path9.moveTo(centerTopLeft.x, centerTopLeft.y);
        path9.lineTo(center.x, center.y);
        path9.lineTo(centerBottomLeft.x, centerBottomLeft.y);
        path9.lineTo(centerLeft.x, centerLeft.y);
        path9.lineTo(centerTopLeft.x, centerTopLeft.y);
        canvas.drawPath(path9, paintFill);

        //house 3


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader4);
        paintFill.setDither(true);
        Path path10 = new Path();
        path10.moveTo(topLeft.x, topLeft.y);
        path10.lineTo(centerLeft.x, centerLeft.y);
        path10.lineTo(centerTopLeft.x, centerTopLeft.y);
        path10.lineTo(topLeft.x, topLeft.y);
        canvas.drawPath(path10, paintFill);
//house 2


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader5);
        paintFill.setDither(true);
        Path path11 = new Path();
        path11.moveTo(topLeft.x, topLeft.y);
        path11.lineTo(centerTop.x, centerTop.y);
        path11.lineTo(centerTopLeft.x, centerTopLeft.y);
        path11.lineTo(topLeft.x, topLeft.y);
        canvas.drawPath(path11, paintFill);
//house 1


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.RED);
        paintFill.setShader(shader);
        paintFill.setDither(true);
        Path path12 = new Path();
        path12.moveTo(centerTopLeft.x, centerTopLeft.y);
        path12.lineTo(centerTop.x, centerTop.y);
        path12.lineTo(centerTopRight.x, centerTopRight.y);
        path12.lineTo(center.x, center.y);
        path12.lineTo(centerTopLeft.x, centerTopLeft.y);
        canvas.drawPath(path12, paintFill);


        // The black lines are drawn over the fills, so they mark the house borders: two
        // corner-to-corner diagonals, then four lines joining the side midpoints into the inner
        // diamond.
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        canvas.drawLine(1, 1, radium1, radium1, linePaint);
        canvas.drawLine(radium1, 1, 1, radium1, linePaint);

        canvas.drawLine(radium1, radium, radium, radium1, linePaint);
        canvas.drawLine(radium, 1, radium1, radium, linePaint);
        canvas.drawLine(1, radium, radium, radium1, linePaint);
        canvas.drawLine(radium, 1, 1, radium, linePaint);

        // Label anchors sit inside each house. The diamonds use their centres, for example house 1
        // at (radium, radium / 2). The top and bottom triangles sit radium / 5 from the edge.
        drawMultilineText(canvas, labels[1], radium, radium / 2, Paint.Align.CENTER);

        drawMultilineText(canvas, labels[2], radium / 2, radium / 5,
                Paint.Align.CENTER);


        drawMultilineText(canvas, labels[4], radium / 2, radium,
                Paint.Align.CENTER);

        drawMultilineText(canvas, labels[6], radium / 2, radium1 - radium / 5,
                Paint.Align.CENTER);

        drawMultilineText(canvas, labels[7],
                radium, radium1 * 3 / 4,
                Paint.Align.CENTER);
        drawMultilineText(canvas, labels[8], radium1 - radium / 2,
                radium1 - radium / 5,
                Paint.Align.CENTER);

        drawMultilineText(canvas, labels[10],
                radium1 * 3 / 4, radium,
                Paint.Align.CENTER);


        drawMultilineText(canvas, labels[12], radium1 - radium / 2, radium / 5,
                Paint.Align.CENTER);


        // Houses 9 and 11 are narrow triangles against the right edge. Their labels are
        // right-aligned at radium / 42 from that edge so the text extends back into the chart; for
        // radium 539.5 that is about 12.8 pixels.
        drawMultilineText(canvas, labels[9],
                radium1 - radium / 42, radium1 * 3 / 4,
                Paint.Align.RIGHT);

        drawMultilineText(canvas, labels[11],
                radium1 - radium / 42, radium1 / 4,
                Paint.Align.RIGHT);


        // Houses 3 and 5 mirror 9 and 11 on the left edge, so their labels are left-aligned at the
        // same small inset.
        drawMultilineText(canvas, labels[3],
                radium / 42, radium1 / 4, Paint.Align.LEFT);


        drawMultilineText(canvas, labels[5],
                radium / 42, radium1 * 3 / 4,
                Paint.Align.LEFT);

        // Sign numbers use the same text size as the labels. They are placed one text size away
        // from a label anchor so the two texts do not sit on the same point.
        int size = getTextSize();

        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);

        textPaint.setTextSize(size);


        // House 1 shows the ascendant's sign. Each further house k shows wrapSign(ascendant sign +
        // k - 1); with the ascendant in sign 11, house 2 shows wrapSign(12).
        canvas.drawText(String.valueOf(calculator.ascendant.sign), radium, radium - size, textPaint);

        int sign2 = calculator.wrapSign(calculator.ascendant.sign + 1);
        canvas.drawText(String.valueOf(sign2), radium / 2, radium / 2 - size, textPaint);

        int sign3 = calculator.wrapSign(calculator.ascendant.sign + 2);
        canvas.drawText(String.valueOf(sign3), radium / 2 - size, radium / 2, textPaint);

        int sign4 = calculator.wrapSign(calculator.ascendant.sign + 3);
        canvas.drawText(String.valueOf(sign4), radium - size, radium, textPaint);

        int sign5 = calculator.wrapSign(calculator.ascendant.sign + 4);
        canvas.drawText(String.valueOf(sign5), radium / 2 - size, radium1 - radium / 2, textPaint);

        int sign6 = calculator.wrapSign(calculator.ascendant.sign + 5);
        canvas.drawText(String.valueOf(sign6), radium / 2, radium1 - radium / 2 + size, textPaint);

        int sign7 = calculator.wrapSign(calculator.ascendant.sign + 6);
        canvas.drawText(String.valueOf(sign7), radium, radium + size, textPaint);

        int sign8 = calculator.wrapSign(calculator.ascendant.sign + 7);
        canvas.drawText(String.valueOf(sign8), radium1 - radium / 2, radium1 * 3 / 4 + size, textPaint);

        int sign9 = calculator.wrapSign(calculator.ascendant.sign + 8);
        canvas.drawText(String.valueOf(sign9), radium1 - radium / 2 + size, radium1 * 3 / 4, textPaint);

        int sign10 = calculator.wrapSign(calculator.ascendant.sign + 9);
        canvas.drawText(String.valueOf(sign10), radium + size, radium, textPaint);

        int sign11 = calculator.wrapSign(calculator.ascendant.sign + 10);
        canvas.drawText(String.valueOf(sign11), radium1 - radium / 2 + size, radium / 2, textPaint);

        int sign12 = calculator.wrapSign(calculator.ascendant.sign + 11);
        canvas.drawText(String.valueOf(sign12), radium1 - radium / 2, radium / 2 - size, textPaint);

        // The border is drawn last with a stroke paint, one pixel inside the bitmap on every side.
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(1, 1, width - 2, height - 2, linePaint);
        chartImage.setImageBitmap(mutableBitmap);


        // The view's layout size is set to the square side after the bitmap is assigned, so the
        // image shows as a square of width pixels.
        chartImage.getLayoutParams().height = width;
        chartImage.getLayoutParams().width = width;


    }


    /**
     * Draws a 4 by 4 grid whose twelve outer cells each hold one fixed sign, with Pisces at the
     * top-left and the signs running clockwise. Labels from slot n go into sign n's cell. A short
     * diagonal marks the ascendant's sign. The planet list argument is not read.
     */
    public void drawEastChart(List<Planet> planetArray) {


        chartImage = (ImageView) findViewById(R.id.ImageViewTransportLayout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
            height = dm.heightPixels;
        } else {
            width = dm.widthPixels;
            height = dm.widthPixels;
        }
        // The square sizing follows the same rule as drawNorthChart: the side is the shorter
        // screen side.
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        Paint paintFill = new Paint();
        paint.setColor(Color.BLUE);
        paintFill.setColor(Color.WHITE);
        paintFill.setDither(true);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paintFill);

        // The geometry works in a square of side width-1. E.g. width 1080 gives radium1 1079,
        // quarter 269.75, radium 539.5, threeQuarter 809.25.
        float radium1 = width - 1;
        float threeQuarter = radium1 * 3 / 4;
        float radium = radium1 / 2;
        float quarter = radium1 / 4;


        RectF oval = new RectF(radium, radium, radium, radium);  // Set up an oval

        RectF oval1 = new RectF((radium * 3 / 2), (radium * 3 / 2), radium, radium);  // Set up an oval

        Color gradientColor = new Color();

        LinearGradient shader = new LinearGradient(0f, 0f, radium, radium,
                Color.rgb(253, 228, 208), Color.rgb(244, 204, 182),
                Shader.TileMode.CLAMP);

        LinearGradient shader3 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 210, 204, 241), Color.argb(255, 157,
                211, 222), Shader.TileMode.CLAMP);

        LinearGradient shader4 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 212, 212, 212), Color.argb(255, 147,
                153, 141), Shader.TileMode.CLAMP);

        LinearGradient shader5 = new LinearGradient(radium, radium, radium,
                radium, Color.argb(255, 255, 220, 152), Color.argb(255, 255,
                198, 87), Shader.TileMode.CLAMP);


        // The twelve outer cells are filled clockwise from the top-left, one path each, using the
        // gradients in a cycle: shader3, shader, shader5, shader4. The centre 2 by 2 area keeps
        // the white background.
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader3);

        // The path is left open after three lineTo calls; drawPath with a fill style closes it
        // back to (1, 1).
        Path path1 = new Path();
        path1.moveTo(1, 1);


        path1.lineTo(quarter, 1);
        path1.lineTo(quarter, quarter);
        path1.lineTo(1, quarter);
        canvas.drawPath(path1, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader);


        // Each later cell path starts at an inner corner, for example (quarter, quarter) here, and
        // goes round its rectangle of one quarter by one quarter.
        Path path2 = new Path();

        path2.moveTo(quarter, quarter);
        path2.lineTo(radium, quarter);
        path2.lineTo(radium, 1);


        path2.lineTo(quarter, 1);

        canvas.drawPath(path2, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader5);

        Path path3 = new Path();

        path3.moveTo(radium, quarter);
        path3.lineTo(threeQuarter, quarter);
        path3.lineTo(threeQuarter, 1);


        path3.lineTo(radium, 1);

        canvas.drawPath(path3, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader4);

        Path path4 = new Path();

        path4.moveTo(threeQuarter, quarter);
        path4.lineTo(radium1, quarter);
        path4.lineTo(radium1, 1);


        path4.lineTo(threeQuarter, 1);
        canvas.drawPath(path4, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader3);

        Path path5 = new Path();

        path5.moveTo(threeQuarter, quarter);
        path5.lineTo(radium1, quarter);
        path5.lineTo(radium1, radium);


        path5.lineTo(threeQuarter, radium);
        canvas.drawPath(path5, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader);

        Path path6 = new Path();

        path6.moveTo(threeQuarter, threeQuarter);
        path6.lineTo(radium1, threeQuarter);
        path6.lineTo(radium1, radium);


        path6.lineTo(threeQuarter, radium);
        canvas.drawPath(path6, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader5);

        Path path7 = new Path();

        path7.moveTo(threeQuarter, threeQuarter);
        path7.lineTo(radium1, threeQuarter);
        path7.lineTo(radium1, radium1);


        path7.lineTo(threeQuarter, radium1);
        canvas.drawPath(path7, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader4);

        Path path8 = new Path();

        path8.moveTo(threeQuarter, threeQuarter);
        path8.lineTo(radium, threeQuarter);
        path8.lineTo(radium, radium1);


        path8.lineTo(threeQuarter, radium1);
        canvas.drawPath(path8, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader3);

        Path path9 = new Path();

        path9.moveTo(quarter, threeQuarter);
        path9.lineTo(radium, threeQuarter);
        path9.lineTo(radium, radium1);


        path9.lineTo(quarter, radium1);
        canvas.drawPath(path9, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader);

        Path path10 = new Path();

        path10.moveTo(quarter, threeQuarter);
        path10.lineTo(1, threeQuarter);
        path10.lineTo(1, radium1);


        path10.lineTo(quarter, radium1);
        canvas.drawPath(path10, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader5);

        Path path11 = new Path();

        path11.moveTo(quarter, threeQuarter);
        path11.lineTo(1, threeQuarter);
        path11.lineTo(1, radium);


        path11.lineTo(quarter, radium);
        canvas.drawPath(path11, paintFill);


        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.BLACK);
        paintFill.setShader(shader4);

        Path path12 = new Path();

        path12.moveTo(quarter, quarter);
        path12.lineTo(1, quarter);
        path12.lineTo(1, radium);


        path12.lineTo(quarter, radium);
        canvas.drawPath(path12, paintFill);


        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        // Grid lines: full lines at one quarter and three quarters in both directions. At the
        // middle only the outer segments are drawn (at radium, quarter to threeQuarter is skipped), so the
        // 2x2 centre stays open.
        canvas.drawLine(quarter, 1, quarter, radium1, linePaint);

        canvas.drawLine(1, (threeQuarter), radium1, (threeQuarter), linePaint);
        canvas.drawLine(1, radium, quarter, radium, linePaint);


        canvas.drawLine(threeQuarter, radium, radium1, radium, linePaint);
        canvas.drawLine(1, quarter, radium1, quarter, linePaint);
        canvas.drawLine((threeQuarter), 1, (threeQuarter), radium1, linePaint);

        canvas.drawLine((radium), 1, (radium), quarter, linePaint);
        canvas.drawLine((radium), threeQuarter, (radium), radium1, linePaint);


        // The ascendant mark is a diagonal that cuts the bottom-left corner of the sign's cell,
        // pointsGap long on each axis. For radium1 1079, pointsGap is 83. A sign outside 1 to 12
        // matches no case, so no mark is drawn.
        float pointsGap = radium1 / 13;

        // diagonal mark in the ascendant's sign box
        switch (calculator.ascendant.sign) {

            // Sign 1's cell spans x quarter..radium and y 1..quarter, so its bottom-left corner is
            // (quarter, quarter). Each case uses its own cell's bottom-left corner in the same
            // way.
            case 1:
                canvas.drawLine(quarter + pointsGap, quarter, quarter, quarter - pointsGap, linePaint);
                break;
            case 2:
                canvas.drawLine(radium + pointsGap, quarter, radium, quarter - pointsGap, linePaint);
                break;
            case 3:
                canvas.drawLine((threeQuarter) + pointsGap, quarter, (threeQuarter), quarter - pointsGap, linePaint);

                break;
            case 4:
                canvas.drawLine((threeQuarter) + pointsGap, radium, (threeQuarter), radium - pointsGap, linePaint);

                break;
            case 5:
                canvas.drawLine((threeQuarter) + pointsGap, threeQuarter, (threeQuarter), (threeQuarter) - pointsGap, linePaint);

                break;
            case 6:
                canvas.drawLine((threeQuarter) + pointsGap, radium1, (threeQuarter), radium1 - pointsGap, linePaint);

                break;
            case 7:
                canvas.drawLine((radium) + pointsGap, radium1, (radium), radium1 - pointsGap, linePaint);

                break;
            case 8:
                canvas.drawLine((quarter) + pointsGap, radium1, (quarter), radium1 - pointsGap, linePaint);

                break;

            case 9:
                canvas.drawLine(1 + pointsGap, radium1, 1, radium1 - pointsGap, linePaint);

                break;
            case 10:
                canvas.drawLine(1 + pointsGap, (threeQuarter), 1, (threeQuarter) - pointsGap, linePaint);

                break;
            case 11:
                canvas.drawLine(1 + pointsGap, radium, 1, radium - pointsGap, linePaint);

                break;
            case 12:
                canvas.drawLine(1 + pointsGap, quarter, 1, quarter - pointsGap, linePaint);

                break;


        }
        // The two-letter names are left-aligned with their baseline on a cell's bottom edge,
        // starting at the cell's left edge. For example, "Ar" at (quarter, quarter) sits in the
        // bottom-left of sign 1's cell.
        int size = getTextSize();

        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);

        textPaint.setTextSize(size);

        canvas.drawText("Ar", quarter, quarter, textPaint);

        canvas.drawText("Ta", radium, quarter, textPaint);

        canvas.drawText("Ge", threeQuarter, quarter, textPaint);

        canvas.drawText("Cn", threeQuarter, radium, textPaint);

        canvas.drawText("Le", threeQuarter, threeQuarter, textPaint);

        canvas.drawText("Vi", threeQuarter, radium1, textPaint);

        canvas.drawText("Li", radium, radium1, textPaint);

        canvas.drawText("Sc", quarter, radium1, textPaint);

        canvas.drawText("Sg", 0, radium1, textPaint);

        canvas.drawText("Cp", 0, threeQuarter, textPaint);

        canvas.drawText("Aq", 0, radium, textPaint);

        canvas.drawText("Pi", 0, quarter, textPaint);


        float e, f, g, h;
        // distance is half a cell, so e, f, g and h are the centres of the columns and rows: h is
        // column 1, e column 2, f column 3, g column 4. For radium1 1079: h 134.875, e 404.625, f
        // 674.375, g 944.125.
        float distance = radium1 / 8;

        e = radium - distance;
        f = radium + distance;
        g = radium1 - distance;
        h = distance;
        // Each label is centred in its sign's cell. For example, sign 1 goes to (e, h), top row
        // column 2, and sign 12 goes to (h, h), top-left.
        drawMultilineText(canvas, labels[1], e, h, Paint.Align.CENTER);

        drawMultilineText(canvas, labels[2],
                f, h, Paint.Align.CENTER);

        drawMultilineText(canvas, labels[3], g, h,
                Paint.Align.CENTER);


        drawMultilineText(canvas, labels[9], h, g, Paint.Align.CENTER);

        drawMultilineText(canvas, labels[8], e, g,
                Paint.Align.CENTER);


        drawMultilineText(canvas, labels[7], f,
                g, Paint.Align.CENTER);


        drawMultilineText(canvas, labels[6], g, g, Paint.Align.CENTER);


        drawMultilineText(canvas, labels[10], h,
                f, Paint.Align.CENTER);

        drawMultilineText(canvas, labels[11], h,
                e, Paint.Align.CENTER);


        drawMultilineText(canvas, labels[5], g, f,
                Paint.Align.CENTER);

        drawMultilineText(canvas, labels[4], g, e,
                Paint.Align.CENTER);

        drawMultilineText(canvas, labels[12], h, h, Paint.Align.CENTER);


        // As in drawNorthChart, the stroked border and the square layout size are applied after
        // all drawing.
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(1, 1, width - 2, height - 2, linePaint);

        chartImage.setImageBitmap(mutableBitmap);


        //set image height and width same
        chartImage.getLayoutParams().height = width;
        chartImage.getLayoutParams().width = width;

    }

    /**
     * A new TextSizePrefs is built on each call, so a changed preference takes effect on the next
     * draw.
     */
    public int getTextSize() {
        TextSizePrefs textSizePrefs = new TextSizePrefs(this);
        int size = textSizePrefs.getTextSize();
        return size;
    }

    /**
     * Draws str as lines split on '#', centred as a block on y. Each line is advanced by the text
     * size in pixels, with the given horizontal alignment. An empty str splits to one empty line,
     * so nothing visible is drawn.
     */
    public void drawMultilineText(Canvas canvas, String str, float x, float y, Paint.Align textAlign) {
        Typeface boldTypeface = Typeface.create("Helvetica", Typeface.BOLD);
        Paint tp = new Paint();
        tp.setTextAlign(textAlign);
        tp.setTextSize(getTextSize());
        int height = getTextSize();
        tp.setTypeface(boldTypeface);
        tp.setFlags(Paint.ANTI_ALIAS_FLAG);
        tp.setColor(Color.BLACK);

        // A label with k separators gives k + 1 lines. Each appendLabel call beyond the first adds
        // one line.
        String[] lines = str.split("#");
        int count = 0;
        for (String line : lines) {

            // The first baseline is raised by n*h/2 - h/2, worked in integers. With 3 lines and h
            // = 30 the offset is 45 - 15 = 30, giving baselines y-30, y and y+30. With 2 lines and
            // h = 25 it is 25 - 12 = 13, giving y-13 and y+12.
            canvas.drawText(line, x, y + count - (((lines.length * height / 2) - height / 2)), tp);
            count += height;
        }
    }
    /**
     * Step methods only add or subtract one on the raw field. No carry is done here, so month 12
     * plus one stores 13 and minute 0 minus one stores -1. What those values mean is left to
     * apply_location and calculate.
     */
    public void incrementYear() {
        this.location.year += 1;
        this.yearOffset +=1;
    }

    public void incrementMonth() {
        this.location.month += 1;
        this.monthOffset += 1;
    }

    public void incrementDay() {
        this.location.day += 1;
        this.dayOffset += 1;
    }

    public void incrementHour() {
        this.location.hour += 1;
        this.hourOffset +=1;
    }

    /**
     * Minute and second steps both move minuteSecondOffset, so that counter cannot tell them
     * apart.
     */
    public void incrementMinute() {
        this.location.minute += 1;
        this.minuteSecondOffset += 1;
    }

    public void incrementSecond() {
        this.location.second += 1;
        this.minuteSecondOffset += 1;
    }

    /**
     * Decrements mirror the increments field for field, so one up and one down press return both
     * the Location field and its counter to their earlier values.
     */
    public void decrementYear() {
        this.location.year -= 1;
        this.yearOffset -=1;
    }

    public void decrementMonth() {
        this.location.month -= 1;
        this.monthOffset -=1;
    }

    public void decrementDay() {
        this.location.day -= 1;
        this.dayOffset -= 1;
    }

    public void decrementHour() {
        this.location.hour -= 1;
        this.hourOffset -=1;
    }

    public void decrementMinute() {
        this.location.minute -= 1;
        this.minuteSecondOffset -=1;
    }

    public void decrementSecond() {
        this.location.second -= 1;
        this.minuteSecondOffset -=1;
    }


    /**
     * Recomputes everything from the current Location. Labels and the calculator are both
     * replaced, and the header and chart are redrawn. It runs after every step button press.
     */
    public void refreshChart() {
        // Labels must be cleared before buildChart, because appendLabel adds to whatever a slot
        // already holds.
        this.labels = new String[13];
        this.labels[0] = "";
        this.labels[1] = "";
        this.labels[2] = "";
        this.labels[3] = "";
        this.labels[4] = "";
        this.labels[5] = "";
        this.labels[6] = "";
        this.labels[7] = "";
        this.labels[8] = "";
        this.labels[9] = "";
        this.labels[10] = "";
        this.labels[11] = "";
        this.labels[12] = "";
        // A new calculator is made for each refresh, and context is set before calculate, as in
        // onCreate.
        this.calculator = new ChartCalculator();
        this.calculator.context = this;
        // apply_location runs before every calculation, so the calculation sees the Location after
        // the latest step.
        this.location.apply_location();
        this.calculator.calculate(this.location);

        // Name and place are copied straight from the Location. onCreate never sets name, so it
        // shows whatever the Location holds.
        this.nameView.setText(this.location.name);
        this.placeView.setText(this.location.place);
        // The shown time and date come from the calculator's localTime (the local time, as in
        // ChartActivity), not from the stepped location fields.
        int hour = calculator.localTime.hour;
        int minute = calculator.localTime.minute;
        int second = (int) calculator.localTime.second;
        int date = calculator.localTime.day;
        int month = calculator.localTime.month;
        int year = calculator.localTime.year;


        // Time and date are written as HH:MM:SS and DD/MM/YYYY through padTwo, so a four-digit
        // year is passed through padTwo too. The second is cast to int from the calculator's
        // value.
        this.timeView.setText(AstroUtils.padTwo(String.valueOf(hour)) + ":" + AstroUtils.padTwo(String.valueOf(minute)) + ":" + AstroUtils.padTwo(String.valueOf(second)));

        this.dateView.setText(AstroUtils.padTwo(String.valueOf(date)) + "/" + AstroUtils.padTwo(String.valueOf(month)) + "/" + AstroUtils.padTwo(String.valueOf(year)));

        // Coordinates are written as degrees, direction, then minutes with no padding. For
        // example, Lat1 12, Lat3 "N" and Lat2 5 give "12N5".
        coordsView.setText("(" + (int) this.location.Lat1 + this.location.Lat3 + (int) this.location.Lat2 + " " + (int) this.location.Lon1 + this.location.Lon3 + (int) this.location.Lon2 + ")");
        this.buildChart();


    }
    /**
     * Parses the numeric strings with Integer.valueOf, which throws NumberFormatException on
     * non-numeric or empty text. The direction and place strings are stored as given. Note that
     * place comes before lat4 and lon4 in the parameter list.
     */
    public void setLocation(String latDeg, String latMin, String latDir, String lonDeg, String lonMin, String lonDir, String place, String lat4, String lon4) {
        location.Lat3 = latDir;
        location.Lon3 = lonDir;
        location.Lat1 = Integer.valueOf(latDeg).intValue();
        location.Lat2 = Integer.valueOf(latMin).intValue();
        location.Lat4 = Integer.valueOf(lat4).intValue();
        location.Lon1 = Integer.valueOf(lonDeg).intValue();
        location.Lon2 = Integer.valueOf(lonMin).intValue();
        location.Lon4 = Integer.valueOf(lon4).intValue();
        location.place = place;
    }

    /**
     * Stores the date parts as integers. Month is expected from 1 to 12, as onCreate passes it,
     * but no range check is done here.
     */
    public void setDate(String year, String month, String day) {
        location.year = Integer.valueOf(year).intValue();
        location.month = Integer.valueOf(month).intValue();
        location.day = Integer.valueOf(day).intValue();
    }

    /**
     * Stores hour (0 to 23 from HOUR_OF_DAY in onCreate), minute and second. Bad text throws
     * NumberFormatException.
     */
    public void setTime(String hour, String minute, String second) {
        location.hour = Integer.valueOf(hour).intValue();
        location.minute = Integer.valueOf(minute).intValue();
        location.second = Integer.valueOf(second).intValue();
    }

    /**
     * DST hours and minutes are parsed separately from the two parts of an "h:m" value.
     */
    public void setDst(String dsth, String dstm) {
        location.dsth = Integer.valueOf(dsth).intValue();
        location.dstm = Integer.valueOf(dstm).intValue();
    }

    /**
     * Time zone hours and minutes come from the two parts of an "h:m" value. A part such as "-05"
     * parses to -5, since Integer.valueOf accepts a leading sign.
     */
    public void setTimezone(String zoneh, String zonem) {
        location.zoneh = Integer.valueOf(zoneh).intValue();
        location.zonem = Integer.valueOf(zonem).intValue();
    }
}
