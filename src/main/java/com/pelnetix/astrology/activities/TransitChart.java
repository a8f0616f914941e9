/*
 * Shows a transit chart by calculating the natal location from the launching intent twice: once as
 * given, and once with the current date and time. The current planet positions are then drawn as a
 * square bitmap. onCreate runs everything in a fixed order: both calculations, the planet list,
 * grouping each planet label into houseTexts, then one of two drawing methods picked by the
 * chart_style_setting preference. houseTexts is the state shared between the grouping step and the
 * drawing step: appendText joins labels with "#" and drawMultilineText splits them on it again.
 * The back key returns to ChartActivity with the natal location.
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
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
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

public class TransitChart extends AppCompatActivity {
    /**
     * Planet labels for each box, at indexes 1 to 12, with index 0 left empty. In North style the
     * index is the house counted from the ascendant; in South style it is the sign number.
     */
    String[] houseTexts;
    ChartCalculator natalCalc;
    /**
     * Chart for the current moment. After onCreate its ascendant is a copy of the natal one, so
     * both drawing methods lay out the transit planets around the natal rising sign.
     */
    ChartCalculator transitCalc;
    ImageView chartImage;
    Location transitLocation;
    /**
     * Natal location read from the intent; it is handed on as-is to ChartDialog and back to
     * ChartActivity.
     */
    Location location;
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_chart);
        // Every slot is set to "" because appendText calls length() on the current value and would
        // fail on null.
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
        // The activity needs a Location under the "LocationObj" extra; getSerializableExtra
        // returns null when it is absent, and the apply_location call below would then throw a
        // NullPointerException.
        this.location = (Location)getIntent().getSerializableExtra("LocationObj");
        Calendar rightNow = Calendar.getInstance();
        this.natalCalc = new ChartCalculator();
        this.natalCalc.context = this;
        this.location.apply_location();
        this.natalCalc.calculate(this.location);
        ((InformationView)this.findViewById(R.id.ivInfo)).setInfo(this.location);
        // The transit chart keeps the natal place but replaces the date and time with the device
        // clock's current values.
        this.transitLocation = AstroUtils.copyLocation(this.location);
        this.transitLocation.day = rightNow.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so 1 is added: for March, get returns 2 and month becomes
        // 3.
        this.transitLocation.month = rightNow.get(Calendar.MONTH) + 1;
        this.transitLocation.year = rightNow.get(Calendar.YEAR);
        this.transitLocation.minute = rightNow.get(Calendar.MINUTE);
        // HOUR_OF_DAY gives the 24-hour value, for example 15 at 3 pm, rather than the 12-hour
        // HOUR.
        this.transitLocation.hour = rightNow.get(Calendar.HOUR_OF_DAY);
        this.transitLocation.second = rightNow.get(Calendar.SECOND);
        // As with the natal location above, apply_location runs after the fields are set and
        // before calculate.
        this.transitLocation.apply_location();
        this.transitCalc = new ChartCalculator();
        this.transitCalc.context = this;
        // calculate fills the planet fields read into planetlist below; the transit chart's own
        // ascendant is overwritten right after.
        this.transitCalc.calculate(this.transitLocation);
        // Transit planets are placed relative to the natal ascendant
        this.transitCalc.ascendant = AstroUtils.copyPlanet(this.natalCalc.ascendant);
        Button btnTitle = (Button)this.findViewById(R.id.btnTitleTransitChartLayout);
        btnTitle.setText("Transit");
        // The title button opens ChartDialog for the natal location, not the transit one.
        btnTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChartDialog dialog = ChartDialog.newInstance(0, location);
                dialog.show(TransitChart.this.getSupportFragmentManager(), "");
            }
        });
        // Labels inside a box appear in this list order: the ascendant first, then the bodies in
        // the order they are added.
        List<Planet> planetlist = new ArrayList<Planet>();
        planetlist.add(this.transitCalc.ascendant);
        planetlist.add(this.transitCalc.sun);
        planetlist.add(this.transitCalc.moon);
        planetlist.add(this.transitCalc.mars);
        planetlist.add(this.transitCalc.mercury);
        planetlist.add(this.transitCalc.jupiter);
        planetlist.add(this.transitCalc.venus);
        planetlist.add(this.transitCalc.saturn);
        planetlist.add(this.transitCalc.rahu);
        planetlist.add(this.transitCalc.ketu);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The style string decides both how houseTexts is indexed and which drawing method runs.
        String chartStyle = sharedPref.getString("chart_style_setting", "North");
        // Uranus, Neptune and Pluto are included unless this preference is switched off; it
        // defaults to true.
        boolean showUNP = sharedPref.getBoolean("pref_showUNP", true);
        if (showUNP) {
            planetlist.add(this.transitCalc.uranus);
            planetlist.add(this.transitCalc.neptune);
            planetlist.add(this.transitCalc.pluto);
        }
        // Any chart style value other than "North" falls through to the South layout.
        if (chartStyle.equals("North")) {
            // North style: texts are indexed by house, counted from the ascendant sign
            for (int hseindex = 1; hseindex <= 12; hseindex++) {
                for (Planet p : planetlist) {
                    // Example: with the ascendant in sign 5, house 3 compares each planet's sign
                    // with wrapSign(7).
                    if (p.sign == this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + hseindex - 1)) {
                        // A body with negative speed gets an R suffix, except those named Ra and
                        // Ke. The suffix is written into the Planet's own shortName, so the object
                        // keeps it afterwards.
                        if (p.speed < 0 && !p.shortName.equals("Ra") && !p.shortName.equals("Ke")) {
                            p.shortName = p.shortName + "R";
                        }
                        // Each label is the short name, a space, and formatDegMin of the degree
                        // within the sign.
                        this.appendText(this.houseTexts, hseindex, p.shortName + " " + this.transitCalc.formatDegMin(p.signdeg));
                    }
                }
            }
        }
        else {
            // South style: texts are indexed by sign
            for (int signindex = 1; signindex <= 12; signindex++) {
                for (Planet p : planetlist) {
                    // Here the box index is the sign itself, so no ascendant offset is applied;
                    // drawSouthChart shows the ascendant with a corner mark instead.
                    if (p.sign == signindex) {
                        if (p.speed < 0 && !p.shortName.equals("Ra") && !p.shortName.equals("Ke")) {
                            p.shortName = p.shortName + "R";
                        }
                        this.appendText(this.houseTexts, signindex, p.shortName + " " + this.transitCalc.formatDegMin(p.signdeg));
                    }
                }
            }
        }

        // Both drawing methods read houseTexts, so they must run after the grouping loops above.
        if (chartStyle.equals("North")) {
            this.drawNorthChart(planetlist);
        }
        else {
            this.drawSouthChart(planetlist);
        }
    }

    /**
     * Only the back key is handled here; it opens ChartActivity with the natal location. Every
     * other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent nextActivity = new Intent(this.context, ChartActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing ChartActivity is brought
            // forward, and activities above it are cleared.
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // ChartActivity receives the natal location under the same extra key this activity
            // read it from.
            nextActivity.putExtra("LocationObj", this.location);
            this.startActivity(nextActivity);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Joins the labels of one box with "#", the separator drawMultilineText splits on. Example: ""
     * plus "A" gives "A", then adding "B" gives "A#B". values[index] must be non-null and index
     * must be inside the array.
     */
    public void appendText(String[] values, int index, String formattedText) {
        if (values[index].length() == 0) {
            values[index] = formattedText;
        } else {
            values[index] = values[index] + "#" + formattedText;
        }

    }

    /**
     * Returning true makes the inflated transit_chart menu visible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.transit_chart, menu);
        return true;
    }

    /**
     * Draws the North style chart: a square with both diagonals plus a diamond through the edge
     * midpoints. This gives four diamond houses and eight triangle houses, each filled with a
     * gradient, and then the planet labels and sign numbers are written in.
     */
    public void drawNorthChart(List<Planet> planetlist) {
        Path path;
        // Each call builds a new bitmap and hands it to this ImageView.
        this.chartImage = (ImageView)this.findViewById(R.id.ImageViewTransitChartLayout);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int imgwidth;
        // The bitmap side is the shorter screen dimension so the square fits in either
        // orientation; for example, 1080 by 1920 gives 1080.
        if (dm.widthPixels > dm.heightPixels) {
            imgwidth = dm.heightPixels;
        } else {
            imgwidth = dm.widthPixels;
        }

        // RGB_565 has no alpha channel; the white rectangle drawn next paints the whole
        // background.
        Bitmap bm = Bitmap.createBitmap(imgwidth, imgwidth, Bitmap.Config.RGB_565);
        Paint p = new Paint();
        Paint lp = new Paint();
        p.setColor(Color.BLUE);
        lp.setColor(Color.WHITE);
        lp.setDither(true);
        Canvas c = new Canvas(bm);
        float size = (float)imgwidth;
        c.drawRect(0.0F, 0.0F, size, size, lp);
        // h is the last pixel index, so h and hcenter are the far edge and the centre. With
        // imgwidth 1080, h is 1079 and hcenter is 539.5.
        float h = (float)imgwidth - 1.0F;
        float hcenter = h / 2.0F;
        new RectF(hcenter, hcenter, hcenter, hcenter);
        new RectF(hcenter * 3.0F / 2.0F, hcenter * 3.0F / 2.0F, hcenter, hcenter);
        new Color();
        LinearGradient peachGradient = new LinearGradient(0.0F, 0.0F, hcenter, hcenter, Color.rgb(253, 228, 208), Color.rgb(244, 204, 182), TileMode.CLAMP);
        LinearGradient blueGradient = new LinearGradient(hcenter, hcenter, hcenter, hcenter, Color.argb(255, 210, 204, 241), Color.argb(255, 157, 211, 222), TileMode.CLAMP);
        LinearGradient greyGradient = new LinearGradient(hcenter, hcenter, hcenter, hcenter, Color.argb(255, 212, 212, 212), Color.argb(255, 147, 153, 141), TileMode.CLAMP);
        LinearGradient goldGradient = new LinearGradient(hcenter, hcenter, hcenter, hcenter, Color.argb(255, 255, 220, 152), Color.argb(255, 255, 198, 87), TileMode.CLAMP);
        // quarter equals h/4 and threeQuarter equals 3h/4; with h at 1079 they are 269.75 and
        // 809.25.
        float quarter = hcenter / 2.0F;
        float threeQuarter = 3.0F * h / 4.0F;
        // p1, p8, p11 and p14 are the corners; p4, p9, p12 and p2 are the edge midpoints; p6 is
        // the centre. p3, p7, p10 and p13 are where the diagonals cross the inner diamond.
        PointF p1 = new PointF(1.0F, 1.0F);
        PointF p2 = new PointF(1.0F, hcenter);
        PointF p3 = new PointF(quarter, quarter);
        PointF p4 = new PointF(hcenter, 1.0F);
        PointF p5 = new PointF(size - hcenter, 1.0F);
        PointF p6 = new PointF(hcenter, hcenter);
        PointF p7 = new PointF(threeQuarter, quarter);
        PointF p8 = new PointF(h - 1.0F, 1.0F);
        PointF p9 = new PointF(h, hcenter);
        PointF p10 = new PointF(threeQuarter, threeQuarter);
        PointF p11 = new PointF(h, h);
        PointF p12 = new PointF(hcenter, h);
        PointF p13 = new PointF(quarter, threeQuarter);
        PointF p14 = new PointF(1.0F, h);
        PointF[] house2Vertices = new PointF[]{p1, p4, p3};
        PointF[] house3Vertices = new PointF[]{p1, p2, p3};
        PointF[] house1Vertices = new PointF[]{p3, p4, p7, p6};
        PointF[] house12Vertices = new PointF[]{p4, p7, p8};
        PointF[] house11Vertices = new PointF[]{p7, p8, p9};
        PointF[] house10Vertices = new PointF[]{p6, p7, p9, p10};
        PointF[] house9Vertices = new PointF[]{p10, p9, p11};
        PointF[] house8Vertices = new PointF[]{p10, p11, p12};
        PointF[] house7Vertices = new PointF[]{p6, p10, p12, p13};
        PointF[] house6Vertices = new PointF[]{p14, p13, p12};
        PointF[] house5Vertices = new PointF[]{p2, p13, p14};
        PointF[] house4Vertices = new PointF[]{p3, p6, p13, p2};
        // The twelve regions are filled next, in the order of houses 12 down to 1, cycling through
        // the blue, grey, gold and peach gradients.
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(blueGradient);
        path = new Path();
        path.moveTo(p4.x, p4.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p4.x, p4.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(greyGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p7.x, p7.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p9.x, p9.y);
        path.lineTo(p7.x, p7.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(goldGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p6.x, p6.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p9.x, p9.y);
        path.lineTo(p10.x, p10.y);
        path.lineTo(p6.x, p6.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(peachGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p10.x, p10.y);
        path.lineTo(p9.x, p9.y);
        path.lineTo(p11.x, p11.y);
        path.lineTo(p10.x, p10.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(blueGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p10.x, p10.y);
        path.lineTo(p11.x, p11.y);
        path.lineTo(p12.x, p12.y);
        path.lineTo(p10.x, p10.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(greyGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p6.x, p6.y);
        path.lineTo(p10.x, p10.y);
        path.lineTo(p12.x, p12.y);
        path.lineTo(p13.x, p13.y);
        path.lineTo(p6.x, p6.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(goldGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p14.x, p14.y);
        path.lineTo(p13.x, p13.y);
        path.lineTo(p12.x, p12.y);
        path.lineTo(p14.x, p14.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(peachGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p2.x, p2.y);
        path.lineTo(p13.x, p13.y);
        path.lineTo(p14.x, p14.y);
        path.lineTo(p2.x, p2.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(blueGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p3.x, p3.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p13.x, p13.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(greyGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(goldGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.RED);
        lp.setShader(peachGradient);
        lp.setDither(true);
        path = new Path();
        path.moveTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p3.x, p3.y);
        c.drawPath(path, lp);
        // The outlines are drawn after the fills so they sit on top: the two diagonals and the
        // four sides of the inner diamond.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        c.drawLine(1.0F, 1.0F, h, h, paint);
        c.drawLine(h, 1.0F, 1.0F, h, paint);
        c.drawLine(h, hcenter, hcenter, h, paint);
        c.drawLine(hcenter, 1.0F, h, hcenter, paint);
        c.drawLine(1.0F, hcenter, hcenter, h, paint);
        c.drawLine(hcenter, 1.0F, 1.0F, hcenter, paint);
        // topOffset is a fifth of hcenter and puts the top and bottom triangle labels near the
        // edge, while farQuarter mirrors quarter. sideMargin is hcenter/42, about 12.8 pixels when
        // hcenter is 539.5.
        float topOffset = hcenter / 5.0F;
        float bottomOffset = h - topOffset;
        float farQuarter = h - quarter;
        float sideMargin = hcenter / 42.0F;
        float rightMargin = h - sideMargin;
        float upperQuarter = h / 4.0F;
        // Houses run counter-clockwise from the top diamond: 2 and 3 at top left, 4 the left
        // diamond, 5 and 6 at bottom left, 7 the bottom diamond, and on around to 12 at top right.
        this.drawMultilineText(c, this.houseTexts[1], hcenter, quarter, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[2], quarter, topOffset, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[4], quarter, hcenter, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[6], quarter, bottomOffset, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[7], hcenter, threeQuarter, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[8], farQuarter, bottomOffset, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[10], threeQuarter, hcenter, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[12], farQuarter, topOffset, Align.CENTER);
        // The narrow side triangles anchor text at the outer edge instead of centring it:
        // right-aligned at rightMargin for houses 9 and 11, left-aligned at sideMargin for houses
        // 3 and 5.
        this.drawMultilineText(c, this.houseTexts[9], rightMargin, threeQuarter, Align.RIGHT);
        this.drawMultilineText(c, this.houseTexts[11], rightMargin, upperQuarter, Align.RIGHT);
        this.drawMultilineText(c, this.houseTexts[3], sideMargin, upperQuarter, Align.LEFT);
        this.drawMultilineText(c, this.houseTexts[5], sideMargin, threeQuarter, Align.LEFT);
        int fontsize = this.getTextSize();
        Paint signPaint = new Paint();
        signPaint.setTextAlign(Align.CENTER);
        signPaint.setColor(Color.BLACK);
        float fontHeight = (float)fontsize;
        signPaint.setTextSize(fontHeight);
        // Each sign number sits one font height in from the inner corner of its house; for house 1
        // that is just above the centre.
        float aboveCenter = hcenter - fontHeight;
        float aboveQuarter = quarter - fontHeight;
        float belowFarQuarter = farQuarter + fontHeight;
        float belowCenter = hcenter + fontHeight;
        // Sign numbers of the houses, starting with the ascendant sign
        c.drawText(String.valueOf(this.transitCalc.ascendant.sign), hcenter, aboveCenter, signPaint);
        // Example: with the ascendant in sign 3, house 1 shows 3, house 2 shows wrapSign(4), and
        // so on counter-clockwise.
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 1)), quarter, aboveQuarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 2)), aboveQuarter, quarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 3)), aboveCenter, hcenter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 4)), aboveQuarter, farQuarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 5)), quarter, belowFarQuarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 6)), hcenter, belowCenter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 7)), farQuarter, threeQuarter + fontHeight, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 8)), belowFarQuarter, threeQuarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 9)), belowCenter, hcenter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 10)), belowFarQuarter, quarter, signPaint);
        c.drawText(String.valueOf(this.transitCalc.wrapSign(this.transitCalc.ascendant.sign + 11)), farQuarter, aboveQuarter, signPaint);
        paint.setStyle(Style.STROKE);
        // The stroke border is drawn from pixel 1 to imgwidth-2 so the whole line stays inside the
        // bitmap.
        float border = (float)(imgwidth - 2);
        c.drawRect(1.0F, 1.0F, border, border, paint);
        // The view's layout width and height are set to the bitmap side in pixels.
        this.chartImage.setImageBitmap(bm);
        this.chartImage.getLayoutParams().height = imgwidth;
        this.chartImage.getLayoutParams().width = imgwidth;

    }

    /**
     * Draws the South style chart: a 4 by 4 grid whose twelve outer boxes hold fixed signs,
     * running clockwise from Ar in the second top box. The centre is left white, and the ascendant
     * is shown by a diagonal mark in its sign's box.
     */
    public void drawSouthChart(List<Planet> planetlist) {
        Path path;
        this.chartImage = (ImageView)this.findViewById(R.id.ImageViewTransitChartLayout);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int imgwidth;
        if (dm.widthPixels > dm.heightPixels) {
            imgwidth = dm.heightPixels;
        } else {
            imgwidth = dm.widthPixels;
        }

        Bitmap bm = Bitmap.createBitmap(imgwidth, imgwidth, Bitmap.Config.RGB_565);
        Paint p = new Paint();
        Paint lp = new Paint();
        p.setColor(Color.BLUE);
        lp.setColor(Color.WHITE);
        lp.setDither(true);
        Canvas c = new Canvas(bm);
        float size = (float)imgwidth;
        c.drawRect(0.0F, 0.0F, size, size, lp);
        float h = (float)imgwidth - 1.0F;
        // With imgwidth 1080, h is 1079, giving grid lines at quarter 269.75, half 539.5 and
        // threeQuarter 809.25.
        float threeQuarter = h * 3.0F / 4.0F;
        float half = h / 2.0F;
        float quarter = h / 4.0F;
        new RectF(half, half, half, half);
        new RectF(3.0F * half / 2.0F, 3.0F * half / 2.0F, half, half);
        new Color();
        LinearGradient peachGradient = new LinearGradient(0.0F, 0.0F, half, half, Color.rgb(253, 228, 208), Color.rgb(244, 204, 182), TileMode.CLAMP);
        LinearGradient blueGradient = new LinearGradient(half, half, half, half, Color.argb(255, 210, 204, 241), Color.argb(255, 157, 211, 222), TileMode.CLAMP);
        LinearGradient greyGradient = new LinearGradient(half, half, half, half, Color.argb(255, 212, 212, 212), Color.argb(255, 147, 153, 141), TileMode.CLAMP);
        LinearGradient goldGradient = new LinearGradient(half, half, half, half, Color.argb(255, 255, 220, 152), Color.argb(255, 255, 198, 87), TileMode.CLAMP);
        // The outer boxes are filled clockwise starting with the top-left corner, cycling blue,
        // peach, gold and grey. The central 2 by 2 area keeps the white background.
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(blueGradient);
        path = new Path();
        path.moveTo(1.0F, 1.0F);
        path.lineTo(quarter, 1.0F);
        path.lineTo(quarter, quarter);
        path.lineTo(1.0F, quarter);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(peachGradient);
        path = new Path();
        path.moveTo(quarter, quarter);
        path.lineTo(half, quarter);
        path.lineTo(half, 1.0F);
        path.lineTo(quarter, 1.0F);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(goldGradient);
        path = new Path();
        path.moveTo(half, quarter);
        path.lineTo(threeQuarter, quarter);
        path.lineTo(threeQuarter, 1.0F);
        path.lineTo(half, 1.0F);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(greyGradient);
        path = new Path();
        path.moveTo(threeQuarter, quarter);
        path.lineTo(h, quarter);
        path.lineTo(h, 1.0F);
        path.lineTo(threeQuarter, 1.0F);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(blueGradient);
        path = new Path();
        path.moveTo(threeQuarter, quarter);
        path.lineTo(h, quarter);
        path.lineTo(h, half);
        path.lineTo(threeQuarter, half);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(peachGradient);
        path = new Path();
        path.moveTo(threeQuarter, threeQuarter);
        path.lineTo(h, threeQuarter);
        path.lineTo(h, half);
        path.lineTo(threeQuarter, half);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(goldGradient);
        path = new Path();
        path.moveTo(threeQuarter, threeQuarter);
        path.lineTo(h, threeQuarter);
        path.lineTo(h, h);
        path.lineTo(threeQuarter, h);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(greyGradient);
        path = new Path();
        path.moveTo(threeQuarter, threeQuarter);
        path.lineTo(half, threeQuarter);
        path.lineTo(half, h);
        path.lineTo(threeQuarter, h);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(blueGradient);
        path = new Path();
        path.moveTo(quarter, threeQuarter);
        path.lineTo(half, threeQuarter);
        path.lineTo(half, h);
        path.lineTo(quarter, h);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(peachGradient);
        path = new Path();
        path.moveTo(quarter, threeQuarter);
        path.lineTo(1.0F, threeQuarter);
        path.lineTo(1.0F, h);
        path.lineTo(quarter, h);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(goldGradient);
        path = new Path();
        path.moveTo(quarter, threeQuarter);
        path.lineTo(1.0F, threeQuarter);
        path.lineTo(1.0F, half);
        path.lineTo(quarter, half);
        c.drawPath(path, lp);
        lp.setStyle(Style.FILL);
        lp.setColor(Color.BLACK);
        lp.setShader(greyGradient);
        path = new Path();
        path.moveTo(quarter, quarter);
        path.lineTo(1.0F, quarter);
        path.lineTo(1.0F, half);
        path.lineTo(quarter, half);
        c.drawPath(path, lp);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Two full-length lines in each direction form the grid; the short segments at half split
        // only the outer side boxes, leaving the centre undivided.
        c.drawLine(quarter, 1.0F, quarter, h, paint);
        c.drawLine(1.0F, threeQuarter, h, threeQuarter, paint);
        c.drawLine(1.0F, half, quarter, half, paint);
        c.drawLine(threeQuarter, half, h, half, paint);
        c.drawLine(1.0F, quarter, h, quarter, paint);
        c.drawLine(threeQuarter, 1.0F, threeQuarter, h, paint);
        c.drawLine(half, 1.0F, half, quarter, paint);
        c.drawLine(half, threeQuarter, half, h, paint);
        // Diagonal mark in the corner of the ascendant's sign box
        float diff = h / 13.0F;
        // Each mark runs from diff to the right of a box's bottom-left corner to diff above that
        // corner, cutting it off; with h at 1079, diff is about 83 pixels. Sign 1 uses the corner
        // at (quarter, quarter), and a sign outside 1 to 12 gets no mark.
        if (this.transitCalc.ascendant.sign == 1) {
            c.drawLine(quarter + diff, quarter, quarter, quarter - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 2) {
            c.drawLine(half + diff, quarter, half, quarter - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 3) {
            c.drawLine(threeQuarter + diff, quarter, threeQuarter, quarter - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 4) {
            c.drawLine(threeQuarter + diff, half, threeQuarter, half - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 5) {
            c.drawLine(threeQuarter + diff, threeQuarter, threeQuarter, threeQuarter - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 6) {
            c.drawLine(threeQuarter + diff, h, threeQuarter, h - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 7) {
            c.drawLine(half + diff, h, half, h - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 8) {
            c.drawLine(quarter + diff, h, quarter, h - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 9) {
            c.drawLine(1.0F + diff, h, 1.0F, h - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 10) {
            c.drawLine(1.0F + diff, threeQuarter, 1.0F, threeQuarter - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 11) {
            c.drawLine(1.0F + diff, half, 1.0F, half - diff, paint);
        }

        if (this.transitCalc.ascendant.sign == 12) {
            c.drawLine(1.0F + diff, quarter, 1.0F, quarter - diff, paint);
        }

        int fontsize = this.getTextSize();
        Paint signPaint = new Paint();
        signPaint.setTextAlign(Align.LEFT);
        signPaint.setColor(Color.BLACK);
        signPaint.setTextSize((float)fontsize);
        // Each sign abbreviation is drawn left-aligned with its baseline on the bottom edge of its
        // box, starting at the same bottom-left corner that the ascendant mark cuts.
        c.drawText("Ar", quarter, quarter, signPaint);
        c.drawText("Ta", half, quarter, signPaint);
        c.drawText("Ge", threeQuarter, quarter, signPaint);
        c.drawText("Cn", threeQuarter, half, signPaint);
        c.drawText("Le", threeQuarter, threeQuarter, signPaint);
        c.drawText("Vi", threeQuarter, h, signPaint);
        c.drawText("Li", half, h, signPaint);
        c.drawText("Sc", quarter, h, signPaint);
        c.drawText("Sg", 0.0F, h, signPaint);
        c.drawText("Cp", 0.0F, threeQuarter, signPaint);
        c.drawText("Aq", 0.0F, half, signPaint);
        c.drawText("Pi", 0.0F, quarter, signPaint);
        // Labels are centred in each box: eighth is the middle of the outer column or row, and
        // half minus or plus eighth is the middle of the two inner ones. With h at 1079, eighth is
        // 134.875. houseTexts is indexed by sign here, so index 1 goes in the Ar box.
        float eighth = h / 8.0F;
        float leftOfHalf = half - eighth;
        float rightOfHalf = half + eighth;
        float farEighth = h - eighth;
        this.drawMultilineText(c, this.houseTexts[1], leftOfHalf, eighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[2], rightOfHalf, eighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[3], farEighth, eighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[9], eighth, farEighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[8], leftOfHalf, farEighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[7], rightOfHalf, farEighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[6], farEighth, farEighth, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[10], eighth, rightOfHalf, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[11], eighth, leftOfHalf, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[5], farEighth, rightOfHalf, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[4], farEighth, leftOfHalf, Align.CENTER);
        this.drawMultilineText(c, this.houseTexts[12], eighth, eighth, Align.CENTER);
        float halfOfHalf = half / 2.0F;
        new PointF(12.0F, 12.0F);
        new PointF(12.0F, half);
        new PointF(halfOfHalf, halfOfHalf);
        new PointF(half, 12.0F);
        new PointF(size - half, 12.0F);
        new PointF(half, half);
        new PointF(threeQuarter, halfOfHalf);
        new PointF(h - 1.0F, 12.0F);
        new PointF(h, half);
        new PointF(threeQuarter, threeQuarter);
        new PointF(h, h);
        new PointF(half, h);
        new PointF(halfOfHalf, threeQuarter);
        new PointF(12.0F, h);
        paint.setStyle(Style.STROKE);
        float border = (float)(imgwidth - 2);
        c.drawRect(1.0F, 1.0F, border, border, paint);
        this.chartImage.setImageBitmap(bm);
        this.chartImage.getLayoutParams().height = imgwidth;
        this.chartImage.getLayoutParams().width = imgwidth;

    }


    /**
     * Reads the text size preference afresh on each call through a new TextSizePrefs. The int is
     * used directly as a pixel size in Paint.setTextSize.
     */
    public int getTextSize() {
        TextSizePrefs textsize = new TextSizePrefs(this);
        return textsize.getTextSize();
    }

    // Draws "#"-separated lines stacked and vertically centred on y
    public void drawMultilineText(Canvas c, String str, float x, float y, Align alignment) {
        Typeface boldfont = Typeface.create("Helvetica", Typeface.BOLD);
        Paint textPaint = new Paint();
        textPaint.setTextAlign(alignment);
        textPaint.setTextSize((float)this.getTextSize());
        // The font size doubles as the line spacing between stacked lines.
        int textHeight = this.getTextSize();
        textPaint.setTypeface(boldfont);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        // An empty string still splits into one empty line, so an empty box draws nothing visible;
        // a "#" inside a label would start a new line.
        String[] lines = str.split("#");
        int current = 0;

        for (String line : lines) {
            // The first baseline is moved up by lines.length*textHeight/2 - textHeight/2, in
            // integer arithmetic, so the block is centred on y. Example: three lines at 30 px put
            // baselines at y-30, y and y+30, and two lines at y-15 and y+15.
            c.drawText(line, x, y + (float)current - (float)(lines.length * textHeight / 2 - textHeight / 2), textPaint);
            current += textHeight;
        }

    }

}
