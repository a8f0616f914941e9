/*
 * Turns a location into a divisional astrology chart image. The constructor runs ChartCalculator,
 * gathers ten or thirteen bodies, rewrites each body's sign with the division method chosen by the
 * varga code, and then files short names into houseTexts. With the "North" chart-style preference
 * it files them by house counted from the ascendant, otherwise by sign number, and it tracks line
 * breaks in lineToggles. drawNorthChart or drawSouthChart then renders a square bitmap of
 * gradient-filled regions, border lines, sign labels and those texts, with drawMultilineText
 * splitting each text on '#'. The draw method should match the stored style, because the
 * houseTexts indices mean houses in one layout and signs in the other.
 */
package com.pelnetix.astrology.utils;

import android.content.Context;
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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;

import java.util.ArrayList;

public class VargasChartDrawer
{
	/**
	 * The bodies placed on the chart, ascendant first. The list holds the same Planet objects that
	 * positions exposes, so the sign remapping and the "R" suffix applied in the constructor also
	 * change positions.ascendant and the others. The draw methods rely on this when they read
	 * positions.ascendant.sign.
	 */
	ArrayList<Planet> planets;
	/**
	 * Supplies the base sign, degree within sign, speed and short name of each body, and wrapSign
	 * for the house-to-sign arithmetic.
	 */
	ChartCalculator positions = null;
	Location location = null;
	/**
	 * Per-house separator state shared by addPlanetToHouse and appendPlanetToHouse, indexed 1 to
	 * 12 with slot 0 unused. A value of 0 means the house has no name yet; after that the value
	 * flips between 1 and 2, so names alternate between a space and a '#' line break.
	 */
	int lineToggles[] = new int[13];
	/**
	 * Body names per slot, indexed 1 to 12, where '#' marks a row break for drawMultilineText. In
	 * North style the index is the house counted from the ascendant; in South style it is the sign
	 * number.
	 */
	String houseTexts[] = new String[13];
	/**
	 * Side of the square bitmap. Either draw method sets it to the smaller of the display width
	 * and height; it stays 0 until one of them has run.
	 */
	public int chartSize = 0;
	Context context;

	/**
	 * Does all the data work up front: it computes positions, collects the bodies, remaps every
	 * sign for the requested division and fills houseTexts, so a draw method needs no further
	 * setup. The chart style is read here, so the caller's choice of draw method should match that
	 * setting.
	 */
	public VargasChartDrawer(Location l, int varga, Context ctx)
	{
		this.location = l;
		positions = new ChartCalculator();
		context = ctx;
		// The calculator receives the context before calculate runs, so the context is already set
		// during calculation.
		positions.context = ctx;
		positions.calculate(l);
		// Every slot starts as an empty string because the add and append helpers use +=, and
		// appending to a null String would put the text "null" before the first name.
		for (int i = 0; i < houseTexts.length; i++)
			houseTexts[i] = "";
		// read preferences
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// Only the exact value "North" selects the North grouping; any other stored value,
		// including a different letter case, falls to the South branch.
		String chartstyle = prefs.getString("chart_style_setting", "North");
		// Defaults to true, so without a stored preference the list holds thirteen bodies instead
		// of ten.
		boolean isUNP = prefs.getBoolean("pref_showUNP", true);
		planets = new ArrayList<Planet>();
		planets.add(positions.ascendant);
		planets.add(positions.sun);
		planets.add(positions.moon);
		planets.add(positions.mars);
		planets.add(positions.mercury);
		planets.add(positions.jupiter);
		planets.add(positions.venus);
		planets.add(positions.saturn);
		planets.add(positions.rahu);
		planets.add(positions.ketu);
		if (isUNP)
		{
			planets.add(positions.uranus);
			planets.add(positions.neptune);
			planets.add(positions.pluto);
		}
		// Codes 6 to 24 each select one division method, applied to every body including the
		// ascendant. Any other code leaves the signs as calculated. Each method reads p.sign and
		// p.signdeg of the same body before its own sign is overwritten, so the order of bodies
		// does not affect the results.
		switch (varga)
		{
		case 6:
			for (Planet p : planets)
				p.sign = horaSign(p);
			break;
		case 7:
			for (Planet p : planets)
				p.sign = drekkanaSign(p);
			break;
		case 8:
			for (Planet p : planets)
				p.sign = chaturthamsaSign(p);
			break;
		case 9:
			for (Planet p : planets)
				p.sign = panchamsaSign(p);
			break;
		case 10:
			for (Planet p : planets)
				p.sign = shashtamsaSign(p);
			break;
		case 11:
			for (Planet p : planets)
				p.sign = saptamsaSign(p);
			break;
		case 12:
			for (Planet p : planets)
				p.sign = ashtamsaSign(p);
			break;
		case 13:
			for (Planet p : planets)
				p.sign = navamsaSign(p);
			break;
		case 14:
			for (Planet p : planets)
				p.sign = dashamsaSign(p);
			break;
		case 15:
			for (Planet p : planets)
				p.sign = ekadashamsaSign(p);
			break;
		case 16:
			for (Planet p : planets)
				p.sign = dwadashamsaSign(p);
			break;
		case 17:
			for (Planet p : planets)
				p.sign = shodashamsaSign(p);
			break;
		case 18:
			for (Planet p : planets)
				p.sign = vimshamsaSign(p);
			break;
		case 19:
			for (Planet p : planets)
				p.sign = chaturvimshamsaSign(p);
			break;
		case 20:
			for (Planet p : planets)
				p.sign = saptavimshamsaSign(p);
			break;
		case 21:
			for (Planet p : planets)
				p.sign = trimshamsaSign(p);
			break;
		case 22:
			for (Planet p : planets)
				p.sign = khavedamsaSign(p);
			break;
		case 23:
			for (Planet p : planets)
				p.sign = akshavedamsaSign(p);
			break;
		case 24:
			for (Planet p : planets)
				p.sign = shashtiamsaSign(p);
			break;
		default:
			break;
		}
		// House i collects the bodies whose remapped sign equals wrapSign(ascendant sign + i − 1),
		// so house 1 holds the ascendant's own sign and the ascendant's name itself. For example,
		// with a remapped ascendant sign of 11, house 2 compares against wrapSign(12) and house 3
		// against wrapSign(13).
		if (chartstyle.equals("North"))
		{
			for (int i = 1; i <= 12; i++)
				for (Planet p : planets)
					if (p.sign == positions.wrapSign(positions.ascendant.sign
							+ i - 1))
					{
						// A negative speed appends "R" to the body's short name, except for Ra and
						// Ke. The suffix is written into the Planet object itself, not into a
						// copy.
						if (p.speed < 0 && !p.shortName.equals("Ra")
								&& !p.shortName.equals("Ke"))
							p.shortName += "R";
						// addPlanetToHouse lays out names differently for houses 3, 5, 9 and 11,
						// which the North drawing places against the left or right edge.
						addPlanetToHouse(houseTexts, i, p.shortName);
					}
		}
		else
		// South
		{
			// The slot is the remapped sign number itself, with no ascendant offset. A body whose
			// sign lies outside 1 to 12 is placed nowhere.
			for (int i = 1; i <= 12; i++)
				// for each sign, add the planets in that sign to the house
				// corresponding to that sign
				for (Planet p : planets)
					if (p.sign == i)
					{
						// As in the North branch, Ra and Ke get no "R" suffix.
						if (p.speed < 0 && !p.shortName.equals("Ra")
								&& !p.shortName.equals("Ke"))
							p.shortName += "R";
						// appendPlanetToHouse uses the same space and '#' alternation for every
						// box, because all South boxes are the same size.
						appendPlanetToHouse(houseTexts, i, p.shortName);
					}
		}
	}

	// convert wrapped sign numbers to normal sign numbers
	public int toSignNumber(int sign)
	{
		// Folds a positive count back into 1 to 12: 13 gives 1, 20 gives 8, and 24 gives 0, which
		// the next step turns into 12. The division methods below pass either p.sign or a base
		// sign plus a non-negative offset, so the input is at least 1 when signs are in 1 to 12.
		int x = sign % 12;
		if (x == 0)
			x = 12;
		return x;
	}

	/**
	 * The result is always 4 or 5. For an odd sign the first 15 degrees give 5 and the rest give
	 * 4. For an even sign the first 15 degrees give 4 and the rest give 5, because the second test
	 * overrides the first. For example, sign 2 at 20 degrees fails the first test, takes 4, and is
	 * then set to 5 by the even second-half test.
	 */
	public final int horaSign(Planet p)
	{
		int sign;
		if (p.signdeg < 15 && p.sign % 2 == 1)
			sign = 5;
		else
			sign = 4;
		if (p.signdeg >= 15 && p.sign % 2 == 0)
			sign = 5;
		return toSignNumber(sign);
	}

	/**
	 * Splits the sign into thirds of 10 degrees and moves 0, 4 or 8 signs past the body's own
	 * sign. For example, sign 11 at 25 degrees gives 11 + 8 = 19, which toSignNumber turns into 7.
	 */
	public final int drekkanaSign(Planet p)
	{
		int sign = p.sign;
		if (p.signdeg < 20 && p.signdeg >= 10)
			sign += 4;
		if (p.signdeg >= 20)
			sign += 8;
		return toSignNumber(sign);
	}

	/**
	 * Four quarters of 7.5 degrees move 0, 3, 6 or 9 signs past the body's own sign. For example,
	 * sign 10 at 23 degrees lies in the last quarter, giving 10 + 9 = 19, which becomes 7.
	 */
	public final int chaturthamsaSign(Planet p)
	{
		int sign = p.sign;
		if (p.signdeg < 15 && p.signdeg >= 7.5)
			sign += 3;
		if (p.signdeg < 22.5 && p.signdeg >= 15)
			sign += 6;
		if (p.signdeg >= 22.5)
			sign += 9;
		return toSignNumber(sign);
	}

	/**
	 * The start depends only on the body's group of four: signs 1, 4, 7 and 10 start at 1; signs
	 * 2, 5, 8 and 11 start at 5; signs 3, 6, 9 and 12 start at 9. Each 3.75-degree step then adds
	 * one more sign, up to 7. For example, sign 6 at 12 degrees starts at 9 and lies in the 11.25
	 * to 15 step, giving 9 + 3 = 12.
	 */
	public final int ashtamsaSign(Planet p)
	{
		int sign = p.sign;
		if (p.sign == 1 || p.sign == 4 || p.sign == 7 || p.sign == 10)
			sign = 1;
		if (p.sign == 2 || p.sign == 5 || p.sign == 8 || p.sign == 11)
			sign = 5;
		if (p.sign == 3 || p.sign == 6 || p.sign == 9 || p.sign == 12)
			sign = 9;
		if (p.signdeg < 7.5 && p.signdeg >= 3.75)
			sign = sign + 1;
		if (p.signdeg < 11.25 && p.signdeg >= 7.5)
			sign = sign + 2;
		if (p.signdeg < 15 && p.signdeg >= 11.25)
			sign = sign + 3;
		if (p.signdeg < 18.75 && p.signdeg >= 15)
			sign = sign + 4;
		if (p.signdeg < 22.5 && p.signdeg >= 18.75)
			sign = sign + 5;
		if (p.signdeg < 26.25 && p.signdeg >= 22.5)
			sign = sign + 6;
		if (p.signdeg >= 26.25)
			sign = sign + 7;
		return toSignNumber(sign);
	}

	/**
	 * Odd signs count from themselves and even signs from six signs further on. Steps of 30/7
	 * degrees, about 4.29 each, then add 0 to 6. For example, sign 4 at 10 degrees starts at 10,
	 * lies in the 8.57 to 12.86 step and gives 12.
	 */
	public final int saptamsaSign(Planet p)
	{
		int sign = p.sign;
		if (p.sign % 2 == 0)
			sign += 6;
		if (p.signdeg < 8.571428571428571 && p.signdeg >= 4.285714285714286)
			sign = sign + 1;
		if (p.signdeg < 12.857142857142858 && p.signdeg >= 8.571428571428571)
			sign = sign + 2;
		if (p.signdeg < 17.142857142857142 && p.signdeg >= 12.857142857142858)
			sign = sign + 3;
		if (p.signdeg < 21.428571428571427 && p.signdeg >= 17.142857142857142)
			sign = sign + 4;
		if (p.signdeg < 25.714285714285715 && p.signdeg >= 21.428571428571427)
			sign = sign + 5;
		if (p.signdeg >= 25.714285714285715)
			sign = sign + 6;

		return toSignNumber(sign);
	}

	/**
	 * Nine steps of 10/3 degrees add 0 to 8 to a base of 1, 10, 7 or 4. For example, sign 2 at 15
	 * degrees has base 10, and the 13.33 to 16.67 step adds 4, giving 14, which becomes 2.
	 */
	public final int navamsaSign(Planet p)
	{
		int sign = p.sign;

		// The four group tests run one after another on the already reassigned variable. None of
		// the results 1, 10, 7 or 4 appears in a later test's list, so each sign receives exactly
		// one base.
		if (sign == 1 || sign == 5 || sign == 9)
			sign = 1;
		if (sign == 2 || sign == 6 || sign == 10)
			sign = 10;
		if (sign == 3 || sign == 7 || sign == 11)
			sign = 7;
		if (sign == 4 || sign == 8 || sign == 12)
			sign = 4;

		if (p.signdeg < 6.666666666666667 && p.signdeg >= 3.3333333333333335)
			sign = sign + 1;
		if (p.signdeg < 10 && p.signdeg >= 6.666666666666667)
			sign = sign + 2;
		if (p.signdeg < 13.333333333333334 && p.signdeg >= 10)
			sign = sign + 3;
		if (p.signdeg < 16.666666666666668 && p.signdeg >= 13.333333333333334)
			sign = sign + 4;
		if (p.signdeg < 20 && p.signdeg >= 16.666666666666668)
			sign = sign + 5;
		if (p.signdeg < 23.333333333333336 && p.signdeg >= 20)
			sign = sign + 6;
		if (p.signdeg < 26.666666666666668 && p.signdeg >= 23.333333333333336)
			sign = sign + 7;
		if (p.signdeg >= 26.666666666666668)
			sign = sign + 8;

		return toSignNumber(sign);
	}

	/**
	 * Odd signs count from themselves and even signs from eight signs further on. Ten 3-degree
	 * steps then add 0 to 9. For example, sign 6 at 20 degrees gives 6 + 8 = 14, the 18 to 21 step
	 * adds 6 to make 20, and the result becomes 8.
	 */
	public final int dashamsaSign(Planet p)
	{
		int sign = p.sign;

		// The even signs are split over two tests. None of the first test's results (10, 14, 18)
		// is in the second test's list, so each even sign receives +8 once.
		if (sign == 2 || sign == 6 || sign == 10)
			sign = sign + 8;
		if (sign == 4 || sign == 8 || sign == 12)
			sign = sign + 8;
		if (p.signdeg < 6 && p.signdeg >= 3)
			sign = sign + 1;
		if (p.signdeg < 9 && p.signdeg >= 6)
			sign = sign + 2;
		if (p.signdeg < 12 && p.signdeg >= 9)
			sign = sign + 3;
		if (p.signdeg < 15 && p.signdeg >= 12)
			sign = sign + 4;
		if (p.signdeg < 18 && p.signdeg >= 15)
			sign = sign + 5;
		if (p.signdeg < 21 && p.signdeg >= 18)
			sign = sign + 6;
		if (p.signdeg < 24 && p.signdeg >= 21)
			sign = sign + 7;
		if (p.signdeg < 27 && p.signdeg >= 24)
			sign = sign + 8;
		if (p.signdeg >= 27)
			sign = sign + 9;
		return toSignNumber(sign);
	}

	/**
	 * Steps of 30/11 degrees, about 2.73 each, add 0 to 10 to the body's own sign. For example,
	 * sign 1 at 6 degrees lies in the 5.45 to 8.18 step, giving 3.
	 */
	public final int ekadashamsaSign(Planet p)
	{
		int sign = p.sign;
		if (p.signdeg < 5.454545454545454 && p.signdeg >= 2.727272727272727)
			sign = sign + 1;
		if (p.signdeg < 8.181818181818182 && p.signdeg >= 5.454545454545454)
			sign = sign + 2;
		if (p.signdeg < 10.909090909090908 && p.signdeg >= 8.181818181818182)
			sign = sign + 3;
		if (p.signdeg < 13.636363636363635 && p.signdeg >= 10.909090909090908)
			sign = sign + 4;
		if (p.signdeg < 16.363636363636363 && p.signdeg >= 13.636363636363635)
			sign = sign + 5;
		if (p.signdeg < 19.09090909090909 && p.signdeg >= 16.363636363636363)
			sign = sign + 6;
		if (p.signdeg < 21.818181818181817 && p.signdeg >= 19.09090909090909)
			sign = sign + 7;
		if (p.signdeg < 24.545454545454543 && p.signdeg >= 21.818181818181817)
			sign = sign + 8;
		if (p.signdeg < 27.27272727272727 && p.signdeg >= 24.545454545454543)
			sign = sign + 9;
		if (p.signdeg < 29.999999999999996 && p.signdeg >= 27.27272727272727)
			sign = sign + 10;

		return toSignNumber(sign);
	}

	/**
	 * Twelve 2.5-degree steps add 0 to 11 to the body's own sign. For example, sign 9 at 28
	 * degrees lies in the last step, giving 9 + 11 = 20, which becomes 8.
	 */
	public final int dwadashamsaSign(Planet p)
	{
		int sign = p.sign;

		if (p.signdeg < 5 && p.signdeg >= 2.5)
			sign = sign + 1;
		if (p.signdeg < 7.5 && p.signdeg >= 5)
			sign = sign + 2;
		if (p.signdeg < 10 && p.signdeg >= 7.5)
			sign = sign + 3;
		if (p.signdeg < 12.5 && p.signdeg >= 10)
			sign = sign + 4;
		if (p.signdeg < 15 && p.signdeg >= 12.5)
			sign = sign + 5;
		if (p.signdeg < 17.5 && p.signdeg >= 15)
			sign = sign + 6;
		if (p.signdeg < 20 && p.signdeg >= 17.5)
			sign = sign + 7;
		if (p.signdeg < 22.5 && p.signdeg >= 20)
			sign = sign + 8;
		if (p.signdeg < 25 && p.signdeg >= 22.5)
			sign = sign + 9;
		if (p.signdeg < 27.5 && p.signdeg >= 25)
			sign = sign + 10;
		if (p.signdeg >= 27.5)
			sign = sign + 11;
		return toSignNumber(sign);
	}

	/**
	 * Signs 1, 4, 7 and 10 keep their own number, signs 2, 5, 8 and 11 move four ahead, and signs
	 * 3, 6, 9 and 12 move eight ahead. Five 6-degree steps then add 0 to 4. For example, sign 5 at
	 * 19 degrees gives 5 + 4 = 9, and the 18 to 24 step adds 3, giving 12.
	 */
	public final int panchamsaSign(Planet p)
	{
		int sign = p.sign;

		if (p.sign == 1 || p.sign == 4 || p.sign == 7 || p.sign == 10)
			sign = p.sign;
		if (p.sign == 2 || p.sign == 5 || p.sign == 8 || p.sign == 11)
			sign = p.sign + 4;
		if (p.sign == 3 || p.sign == 6 || p.sign == 9 || p.sign == 12)
			sign = p.sign + 8;

		if (p.signdeg < 12 && p.signdeg >= 6)
			sign = sign + 1;
		if (p.signdeg < 18 && p.signdeg >= 12)
			sign = sign + 2;
		if (p.signdeg < 24 && p.signdeg >= 18)
			sign = sign + 3;
		if (p.signdeg >= 24)
			sign = sign + 4;
		return toSignNumber(sign);
	}

	/**
	 * Uses the same group bases of 1, 5 and 9 as ashtamsaSign, followed by sixteen 1.875-degree
	 * steps that add 0 to 15. For example, sign 8 at 10 degrees has base 5, and the 9.375 to 11.25
	 * step adds 5, giving 10.
	 */
	public final int shodashamsaSign(Planet p)
	{
		int sign = p.sign;
		if (p.sign == 1 || p.sign == 4 || p.sign == 7 || p.sign == 10)
			sign = 1;
		if (p.sign == 2 || p.sign == 5 || p.sign == 8 || p.sign == 11)
			sign = 5;
		if (p.sign == 3 || p.sign == 6 || p.sign == 9 || p.sign == 12)
			sign = 9;
		if (p.signdeg < 3.75 && p.signdeg >= 1.875)
			sign = sign + 1;
		if (p.signdeg < 5.625 && p.signdeg >= 3.75)
			sign = sign + 2;
		if (p.signdeg < 7.5 && p.signdeg >= 5.625)
			sign = sign + 3;
		if (p.signdeg < 9.375 && p.signdeg >= 7.5)
			sign = sign + 4;
		if (p.signdeg < 11.25 && p.signdeg >= 9.375)
			sign = sign + 5;
		if (p.signdeg < 13.125 && p.signdeg >= 11.25)
			sign = sign + 6;
		if (p.signdeg < 15 && p.signdeg >= 13.125)
			sign = sign + 7;
		if (p.signdeg < 16.875 && p.signdeg >= 15)
			sign = sign + 8;
		if (p.signdeg < 18.75 && p.signdeg >= 16.875)
			sign = sign + 9;
		if (p.signdeg < 20.625 && p.signdeg >= 18.75)
			sign = sign + 10;
		if (p.signdeg < 22.5 && p.signdeg >= 20.625)
			sign = sign + 11;
		if (p.signdeg < 24.375 && p.signdeg >= 22.5)
			sign = sign + 12;
		if (p.signdeg < 26.25 && p.signdeg >= 24.375)
			sign = sign + 13;
		if (p.signdeg < 28.125 && p.signdeg >= 26.25)
			sign = sign + 14;
		if (p.signdeg >= 28.125)
			sign = sign + 15;

		return toSignNumber(sign);
	}

	/**
	 * Starts at 1 for odd signs and 7 for even ones, then adds floor(signdeg / 5), which is 0 to 5
	 * below 30 degrees. For example, sign 4 at 27 degrees gives 7 + 5 = 12. Unlike the stepped
	 * methods, this one uses arithmetic instead of range tests.
	 */
	public final int shashtamsaSign(Planet p)
	{
		int sign = 1;

		if (p.sign % 2 != 1)
			sign = 7;

		sign = sign + (int) Math.floor(p.signdeg / 5);

		return toSignNumber(sign);
	}

	// one part per half degree, counted from the sign itself
	public final int shashtiamsaSign(Planet p)
	{
		// floor(signdeg * 2) runs from 0 to 59 below 30 degrees, so the sum can pass 12 several
		// times, and toSignNumber folds it with a single modulo. For example, sign 3 at 17.4
		// degrees gives 3 + 34 = 37, and 37 % 12 gives 1.
		int sign = p.sign + (int) Math.floor(p.signdeg * 2);

		return toSignNumber(sign);
	}

	/**
	 * The base is 1 for signs 1, 4, 7 and 10, 9 for signs 2, 5, 8 and 11, and 5 for signs 3, 6, 9
	 * and 12. Twenty 1.5-degree steps then add 0 to 19. For example, sign 11 at 16 degrees has
	 * base 9, and the 15 to 16.5 step adds 10, giving 19, which becomes 7.
	 */
	public final int vimshamsaSign(Planet p)
	{
		int sign = p.sign;

		if (p.sign == 1 || p.sign == 4 || p.sign == 7 || p.sign == 10)
			sign = 1;
		if (p.sign == 2 || p.sign == 5 || p.sign == 8 || p.sign == 11)
			sign = 9;
		if (p.sign == 3 || p.sign == 6 || p.sign == 9 || p.sign == 12)
			sign = 5;

		if (p.signdeg < 3 && p.signdeg >= 1.5)
			sign = sign + 1;
		if (p.signdeg < 4.5 && p.signdeg >= 3)
			sign = sign + 2;
		if (p.signdeg < 6 && p.signdeg >= 4.5)
			sign = sign + 3;
		if (p.signdeg < 7.5 && p.signdeg >= 6)
			sign = sign + 4;
		if (p.signdeg < 9 && p.signdeg >= 7.5)
			sign = sign + 5;
		if (p.signdeg < 10.5 && p.signdeg >= 9)
			sign = sign + 6;
		if (p.signdeg < 12 && p.signdeg >= 10.5)
			sign = sign + 7;
		if (p.signdeg < 13.5 && p.signdeg >= 12)
			sign = sign + 8;
		if (p.signdeg < 15 && p.signdeg >= 13.5)
			sign = sign + 9;
		if (p.signdeg < 16.5 && p.signdeg >= 15)
			sign = sign + 10;
		if (p.signdeg < 18 && p.signdeg >= 16.5)
			sign = sign + 11;
		if (p.signdeg < 19.5 && p.signdeg >= 18)
			sign = sign + 12;
		if (p.signdeg < 21 && p.signdeg >= 19.5)
			sign = sign + 13;
		if (p.signdeg < 22.5 && p.signdeg >= 21)
			sign = sign + 14;
		if (p.signdeg < 24 && p.signdeg >= 22.5)
			sign = sign + 15;
		if (p.signdeg < 25.5 && p.signdeg >= 24)
			sign = sign + 16;
		if (p.signdeg < 27 && p.signdeg >= 25.5)
			sign = sign + 17;
		if (p.signdeg < 28.5 && p.signdeg >= 27)
			sign = sign + 18;
		if (p.signdeg >= 28.5)
			sign = sign + 19;

		return toSignNumber(sign);
	}

	/**
	 * Even signs start at 4 and odd signs at 5, with each set covered by two tests. Twenty-four
	 * 1.25-degree steps then add 0 to 23. For example, sign 3 at 29 degrees has base 5, and the
	 * last step adds 23, giving 28, which becomes 4.
	 */
	public final int chaturvimshamsaSign(Planet p)
	{
		int sign = p.sign;

		if (p.sign == 4 || p.sign == 8 || p.sign == 12)
			sign = 4;

		if (p.sign == 2 || p.sign == 6 || p.sign == 10)
			sign = 4;

		if (p.sign == 1 || p.sign == 5 || p.sign == 9)
			sign = 5;

		if (p.sign == 3 || p.sign == 7 || p.sign == 11)
			sign = 5;

		if (p.signdeg < 2.5 && p.signdeg >= 1.25)
			sign = sign + 1;
		if (p.signdeg < 3.75 && p.signdeg >= 2.5)
			sign = sign + 2;
		if (p.signdeg < 5 && p.signdeg >= 3.75)
			sign = sign + 3;
		if (p.signdeg < 6.25 && p.signdeg >= 5)
			sign = sign + 4;
		if (p.signdeg < 7.5 && p.signdeg >= 6.25)
			sign = sign + 5;
		if (p.signdeg < 8.75 && p.signdeg >= 7.5)
			sign = sign + 6;
		if (p.signdeg < 10 && p.signdeg >= 8.75)
			sign = sign + 7;
		if (p.signdeg < 11.25 && p.signdeg >= 10)
			sign = sign + 8;
		if (p.signdeg < 12.5 && p.signdeg >= 11.25)
			sign = sign + 9;
		if (p.signdeg < 13.75 && p.signdeg >= 12.5)
			sign = sign + 10;
		if (p.signdeg < 15 && p.signdeg >= 13.75)
			sign = sign + 11;
		if (p.signdeg < 16.25 && p.signdeg >= 15)
			sign = sign + 12;
		if (p.signdeg < 17.5 && p.signdeg >= 16.25)
			sign = sign + 13;
		if (p.signdeg < 18.75 && p.signdeg >= 17.5)
			sign = sign + 14;
		if (p.signdeg < 20 && p.signdeg >= 18.75)
			sign = sign + 15;
		if (p.signdeg < 21.25 && p.signdeg >= 20)
			sign = sign + 16;
		if (p.signdeg < 22.5 && p.signdeg >= 21.25)
			sign = sign + 17;
		if (p.signdeg < 23.75 && p.signdeg >= 22.5)
			sign = sign + 18;
		if (p.signdeg < 25 && p.signdeg >= 23.75)
			sign = sign + 19;
		if (p.signdeg < 26.25 && p.signdeg >= 25)
			sign = sign + 20;
		if (p.signdeg < 27.5 && p.signdeg >= 26.25)
			sign = sign + 21;
		if (p.signdeg < 28.75 && p.signdeg >= 27.5)
			sign = sign + 22;
		if (p.signdeg >= 28.75)
			sign = sign + 23;
		return toSignNumber(sign);
	}

	/**
	 * The base follows the sign's place in a cycle of four: signs 1, 5 and 9 give 1; signs 2, 6
	 * and 10 give 4; signs 3, 7 and 11 give 7; signs 4, 8 and 12 give 10. Twenty-seven steps of
	 * 10/9 degree then add 0 to 26. For example, sign 7 at 12.5 degrees has base 7, and the 12.22
	 * to 13.33 step adds 11, giving 18, which becomes 6.
	 */
	public final int saptavimshamsaSign(Planet p)
	{
		int sign = p.sign;

		if (p.sign == 1 || p.sign == 5 || p.sign == 9)
			sign = 1;

		if (p.sign == 2 || p.sign == 6 || p.sign == 10)
			sign = 4;

		if (p.sign == 3 || p.sign == 7 || p.sign == 11)
			sign = 7;

		if (p.sign == 4 || p.sign == 8 || p.sign == 12)
			sign = 10;

		if (p.signdeg < 2.2222222222222223 && p.signdeg >= 1.1111111111111112)
			sign = sign + 1;
		if (p.signdeg < 3.3333333333333335 && p.signdeg >= 2.2222222222222223)
			sign = sign + 2;
		if (p.signdeg < 4.444444444444445 && p.signdeg >= 3.3333333333333335)
			sign = sign + 3;
		if (p.signdeg < 5.555555555555555 && p.signdeg >= 4.444444444444445)
			sign = sign + 4;
		if (p.signdeg < 6.666666666666667 && p.signdeg >= 5.555555555555555)
			sign = sign + 5;
		if (p.signdeg < 7.777777777777779 && p.signdeg >= 6.666666666666667)
			sign = sign + 6;
		if (p.signdeg < 8.88888888888889 && p.signdeg >= 7.777777777777779)
			sign = sign + 7;
		if (p.signdeg < 10 && p.signdeg >= 8.88888888888889)
			sign = sign + 8;
		if (p.signdeg < 11.11111111111111 && p.signdeg >= 10)
			sign = sign + 9;
		if (p.signdeg < 12.222222222222223 && p.signdeg >= 11.11111111111111)
			sign = sign + 10;
		if (p.signdeg < 13.333333333333334 && p.signdeg >= 12.222222222222223)
			sign = sign + 11;
		if (p.signdeg < 14.444444444444445 && p.signdeg >= 13.333333333333334)
			sign = sign + 12;
		if (p.signdeg < 15.555555555555557 && p.signdeg >= 14.444444444444445)
			sign = sign + 13;
		if (p.signdeg < 16.666666666666668 && p.signdeg >= 15.555555555555557)
			sign = sign + 14;
		if (p.signdeg < 17.77777777777778 && p.signdeg >= 16.666666666666668)
			sign = sign + 15;
		if (p.signdeg < 18.88888888888889 && p.signdeg >= 17.77777777777778)
			sign = sign + 16;
		if (p.signdeg < 20 && p.signdeg >= 18.88888888888889)
			sign = sign + 17;
		if (p.signdeg < 21.11111111111111 && p.signdeg >= 20)
			sign = sign + 18;
		if (p.signdeg < 22.22222222222222 && p.signdeg >= 21.11111111111111)
			sign = sign + 19;
		if (p.signdeg < 23.333333333333336 && p.signdeg >= 22.22222222222222)
			sign = sign + 20;
		if (p.signdeg < 24.444444444444446 && p.signdeg >= 23.333333333333336)
			sign = sign + 21;
		if (p.signdeg < 25.555555555555557 && p.signdeg >= 24.444444444444446)
			sign = sign + 22;
		if (p.signdeg < 26.666666666666668 && p.signdeg >= 25.555555555555557)
			sign = sign + 23;
		if (p.signdeg < 27.77777777777778 && p.signdeg >= 26.666666666666668)
			sign = sign + 24;
		if (p.signdeg < 28.88888888888889 && p.signdeg >= 27.77777777777778)
			sign = sign + 25;
		if (p.signdeg >= 28.88888888888889)
			sign = sign + 26;
		return toSignNumber(sign);
	}

	/**
	 * No offsets are counted here: each degree range maps straight to a fixed sign, using one
	 * table for odd signs and another for even signs. An odd sign below 5 degrees matches no test
	 * and keeps the starting value 1. For example, sign 2 at 13 degrees falls in the 12 to 20
	 * range and gives 12, while sign 3 at 20 degrees gives 3.
	 */
	public final int trimshamsaSign(Planet p)
	{
		int sign = 1;

		if (p.sign % 2 == 1)
		{
			if (p.signdeg >= 5 && p.signdeg < 10)
				sign = 11;
			if (p.signdeg >= 10 && p.signdeg < 18)
				sign = 9;
			if (p.signdeg >= 18 && p.signdeg < 25)
				sign = 3;
			if (p.signdeg >= 25)
				sign = 7;
		}
		else
		{
			if (p.signdeg < 5)
				sign = 2;
			if (p.signdeg >= 5 && p.signdeg < 12)
				sign = 6;
			if (p.signdeg >= 12 && p.signdeg < 20)
				sign = 12;
			if (p.signdeg >= 20 && p.signdeg < 25)
				sign = 10;
			if (p.signdeg >= 25)
				sign = 8;
		}

		return toSignNumber(sign);
	}

	/**
	 * Starts at 1 for odd signs and 7 for even ones. Forty 0.75-degree steps then add 0 to 39, so
	 * the total can pass 12 several times before toSignNumber folds it. For example, sign 5 at 10
	 * degrees has base 1, and the 9.75 to 10.5 step adds 13, giving 14, which becomes 2.
	 */
	public final int khavedamsaSign(Planet p)
	{
		int sign = p.sign % 2 == 1 ? 1 : 7;
		if (p.signdeg < 1.5 && p.signdeg >= 0.75)
			sign = sign + 1;
		if (p.signdeg < 2.25 && p.signdeg >= 1.5)
			sign = sign + 2;
		if (p.signdeg < 3 && p.signdeg >= 2.25)
			sign = sign + 3;
		if (p.signdeg < 3.75 && p.signdeg >= 3)
			sign = sign + 4;
		if (p.signdeg < 4.5 && p.signdeg >= 3.75)
			sign = sign + 5;
		if (p.signdeg < 5.25 && p.signdeg >= 4.5)
			sign = sign + 6;
		if (p.signdeg < 6 && p.signdeg >= 5.25)
			sign = sign + 7;
		if (p.signdeg < 6.75 && p.signdeg >= 6)
			sign = sign + 8;
		if (p.signdeg < 7.5 && p.signdeg >= 6.75)
			sign = sign + 9;
		if (p.signdeg < 8.25 && p.signdeg >= 7.5)
			sign = sign + 10;
		if (p.signdeg < 9 && p.signdeg >= 8.25)
			sign = sign + 11;
		if (p.signdeg < 9.75 && p.signdeg >= 9)
			sign = sign + 12;
		if (p.signdeg < 10.5 && p.signdeg >= 9.75)
			sign = sign + 13;
		if (p.signdeg < 11.25 && p.signdeg >= 10.5)
			sign = sign + 14;
		if (p.signdeg < 12 && p.signdeg >= 11.25)
			sign = sign + 15;
		if (p.signdeg < 12.75 && p.signdeg >= 12)
			sign = sign + 16;
		if (p.signdeg < 13.5 && p.signdeg >= 12.75)
			sign = sign + 17;
		if (p.signdeg < 14.25 && p.signdeg >= 13.5)
			sign = sign + 18;
		if (p.signdeg < 15 && p.signdeg >= 14.25)
			sign = sign + 19;
		if (p.signdeg < 15.75 && p.signdeg >= 15)
			sign = sign + 20;
		if (p.signdeg < 16.5 && p.signdeg >= 15.75)
			sign = sign + 21;
		if (p.signdeg < 17.25 && p.signdeg >= 16.5)
			sign = sign + 22;
		if (p.signdeg < 18 && p.signdeg >= 17.25)
			sign = sign + 23;
		if (p.signdeg < 18.75 && p.signdeg >= 18)
			sign = sign + 24;
		if (p.signdeg < 19.5 && p.signdeg >= 18.75)
			sign = sign + 25;
		if (p.signdeg < 20.25 && p.signdeg >= 19.5)
			sign = sign + 26;
		if (p.signdeg < 21 && p.signdeg >= 20.25)
			sign = sign + 27;
		if (p.signdeg < 21.75 && p.signdeg >= 21)
			sign = sign + 28;
		if (p.signdeg < 22.5 && p.signdeg >= 21.75)
			sign = sign + 29;
		if (p.signdeg < 23.25 && p.signdeg >= 22.5)
			sign = sign + 30;
		if (p.signdeg < 24 && p.signdeg >= 23.25)
			sign = sign + 31;
		if (p.signdeg < 24.75 && p.signdeg >= 24)
			sign = sign + 32;
		if (p.signdeg < 25.5 && p.signdeg >= 24.75)
			sign = sign + 33;
		if (p.signdeg < 26.25 && p.signdeg >= 25.5)
			sign = sign + 34;
		if (p.signdeg < 27 && p.signdeg >= 26.25)
			sign = sign + 35;
		if (p.signdeg < 27.75 && p.signdeg >= 27)
			sign = sign + 36;
		if (p.signdeg < 28.5 && p.signdeg >= 27.75)
			sign = sign + 37;
		if (p.signdeg < 29.25 && p.signdeg >= 28.5)
			sign = sign + 38;
		if (p.signdeg >= 29.25)
			sign = sign + 39;
		return toSignNumber(sign);
	}

	/**
	 * Starts at 1 whatever the body's sign. Forty-five steps of 2/3 degree then add 0 to 44. For
	 * example, a body at 7.5 degrees lies in the 7.33 to 8 step, giving 1 + 11 = 12.
	 */
	public final int akshavedamsaSign(Planet p)
	{
		int sign = 1;
		if (p.signdeg < 1.3333333333333333 && p.signdeg >= 0.6666666666666666)
			sign = sign + 1;
		if (p.signdeg < 2 && p.signdeg >= 1.3333333333333333)
			sign = sign + 2;
		if (p.signdeg < 2.6666666666666665 && p.signdeg >= 2)
			sign = sign + 3;
		if (p.signdeg < 3.333333333333333 && p.signdeg >= 2.6666666666666665)
			sign = sign + 4;
		if (p.signdeg < 4 && p.signdeg >= 3.333333333333333)
			sign = sign + 5;
		if (p.signdeg < 4.666666666666666 && p.signdeg >= 4)
			sign = sign + 6;
		if (p.signdeg < 5.333333333333333 && p.signdeg >= 4.666666666666666)
			sign = sign + 7;
		if (p.signdeg < 6 && p.signdeg >= 5.333333333333333)
			sign = sign + 8;
		if (p.signdeg < 6.666666666666666 && p.signdeg >= 6)
			sign = sign + 9;
		if (p.signdeg < 7.333333333333333 && p.signdeg >= 6.666666666666666)
			sign = sign + 10;
		if (p.signdeg < 8 && p.signdeg >= 7.333333333333333)
			sign = sign + 11;
		if (p.signdeg < 8.666666666666666 && p.signdeg >= 8)
			sign = sign + 12;
		if (p.signdeg < 9.333333333333332 && p.signdeg >= 8.666666666666666)
			sign = sign + 13;
		if (p.signdeg < 10 && p.signdeg >= 9.333333333333332)
			sign = sign + 14;
		if (p.signdeg < 10.666666666666666 && p.signdeg >= 10)
			sign = sign + 15;
		if (p.signdeg < 11.333333333333332 && p.signdeg >= 10.666666666666666)
			sign = sign + 16;
		if (p.signdeg < 12 && p.signdeg >= 11.333333333333332)
			sign = sign + 17;
		if (p.signdeg < 12.666666666666666 && p.signdeg >= 12)
			sign = sign + 18;
		if (p.signdeg < 13.333333333333332 && p.signdeg >= 12.666666666666666)
			sign = sign + 19;
		if (p.signdeg < 14 && p.signdeg >= 13.333333333333332)
			sign = sign + 20;
		if (p.signdeg < 14.666666666666666 && p.signdeg >= 14)
			sign = sign + 21;
		if (p.signdeg < 15.333333333333332 && p.signdeg >= 14.666666666666666)
			sign = sign + 22;
		if (p.signdeg < 16 && p.signdeg >= 15.333333333333332)
			sign = sign + 23;
		if (p.signdeg < 16.666666666666664 && p.signdeg >= 16)
			sign = sign + 24;
		if (p.signdeg < 17.333333333333332 && p.signdeg >= 16.666666666666664)
			sign = sign + 25;
		if (p.signdeg < 18 && p.signdeg >= 17.333333333333332)
			sign = sign + 26;
		if (p.signdeg < 18.666666666666664 && p.signdeg >= 18)
			sign = sign + 27;
		if (p.signdeg < 19.333333333333332 && p.signdeg >= 18.666666666666664)
			sign = sign + 28;
		if (p.signdeg < 20 && p.signdeg >= 19.333333333333332)
			sign = sign + 29;
		if (p.signdeg < 20.666666666666664 && p.signdeg >= 20)
			sign = sign + 30;
		if (p.signdeg < 21.333333333333332 && p.signdeg >= 20.666666666666664)
			sign = sign + 31;
		if (p.signdeg < 22 && p.signdeg >= 21.333333333333332)
			sign = sign + 32;
		if (p.signdeg < 22.666666666666664 && p.signdeg >= 22)
			sign = sign + 33;
		if (p.signdeg < 23.333333333333332 && p.signdeg >= 22.666666666666664)
			sign = sign + 34;
		if (p.signdeg < 24 && p.signdeg >= 23.333333333333332)
			sign = sign + 35;
		if (p.signdeg < 24.666666666666664 && p.signdeg >= 24)
			sign = sign + 36;
		if (p.signdeg < 25.333333333333332 && p.signdeg >= 24.666666666666664)
			sign = sign + 37;
		if (p.signdeg < 26 && p.signdeg >= 25.333333333333332)
			sign = sign + 38;
		if (p.signdeg < 26.666666666666664 && p.signdeg >= 26)
			sign = sign + 39;
		if (p.signdeg < 27.333333333333332 && p.signdeg >= 26.666666666666664)
			sign = sign + 40;
		if (p.signdeg < 28 && p.signdeg >= 27.333333333333332)
			sign = sign + 41;
		if (p.signdeg < 28.666666666666664 && p.signdeg >= 28)
			sign = sign + 42;
		if (p.signdeg < 29.333333333333332 && p.signdeg >= 28.666666666666664)
			sign = sign + 43;
		if (p.signdeg >= 29.333333333333332)
			sign = sign + 44;
		return toSignNumber(sign);
	}

	// side houses (3, 5, 9, 11) get one planet per line, the others two
	public void addPlanetToHouse(String txts[], int house, String name)
	{
		String text = "";
		// For houses 1, 2, 4, 6, 7, 8, 10 and 12, lineToggles chooses the separator placed before
		// the name: none for the first name, then a space and a '#' in turn. The names Su, Mo and
		// Ma therefore give "Su Mo#Ma". A house number outside 1 to 12 matches no case and adds
		// nothing.
		switch (house)
		{
		case 1:
		case 4:
		case 7:
		case 10:
		case 2:
		case 12:
		case 6:
		case 8:
			// The separator is chosen from the value before it is flipped, so a toggle of 0 gives
			// no separator and then becomes 1.
			if (lineToggles[house] == 1)
				text = " ";
			if (lineToggles[house] == 2)
				text = "#";
			if (lineToggles[house] == 1)
				lineToggles[house] = 2;
			else
				lineToggles[house] = 1;
			txts[house] += text + name;
			break;
		case 3:
		case 5:
		case 9:
		case 11:
			// These houses ignore lineToggles and put '#' after every name, as in "Ju#Ve#". The
			// trailing '#' leaves an empty last piece, which String.split drops, so
			// drawMultilineText draws no blank extra row.
			txts[house] += name + "#";
			break;
		}
	}

	/**
	 * Applies the same alternation as addPlanetToHouse's other houses, but to every house. The
	 * else-if stops a value just set to 2 from flipping straight back, and the last test turns the
	 * first call's 0 into 1 with no separator, so Ke, Sa and Ju give "Ke Sa#Ju". It shares
	 * lineToggles with addPlanetToHouse, but the constructor calls only one of the two per
	 * instance.
	 */
	public void appendPlanetToHouse(String txts[], int house, String name)
	{
		String text = "";
		if (lineToggles[house] == 1)
		{
			text = " ";
			lineToggles[house] = 2;
		}
		else if (lineToggles[house] == 2)
		{
			text = "#";
			lineToggles[house] = 1;
		}
		if (lineToggles[house] == 0)
			lineToggles[house] = 1;
		txts[house] += text + name;
	}

	public int getTextSize()
	{
		// Builds a new TextSizePrefs from the stored context on every call and returns its size.
		// Both draw methods and drawMultilineText call it several times per render, and their text
		// offsets assume it returns the same value each time.
		TextSizePrefs textSizePrefs = new TextSizePrefs(context);
		return textSizePrefs.getTextSize();
	}

	/**
	 * Draws the North layout: a square with both diagonals and an inner diamond joining the edge
	 * midpoints, giving four central diamonds and eight triangles. House 1 is the top diamond and
	 * the houses run anticlockwise from it. The sign labels come from the remapped ascendant sign.
	 * Each call returns a new bitmap.
	 */
	public Bitmap drawNorthChart(DisplayMetrics metrics)
	{
		ArrayList<Planet> planets = this.planets;
		// create a single bitmap for all the drawing
		chartSize = 0;
		// The chart is a square whose side is the smaller display dimension, and w and h are reset
		// to that side, so all coordinates below assume a square. For a 1080 by 1920 display,
		// chartSize is 1080.
		int w = metrics.widthPixels,
		h = metrics.heightPixels;
		if (metrics.widthPixels > metrics.heightPixels)
			chartSize = metrics.heightPixels;
		else chartSize = metrics.widthPixels;
		w = chartSize;
		h = chartSize;
		// RGB_565 has no alpha channel, so everything drawn is opaque over the white background
		// painted next.
		Bitmap b = Bitmap.createBitmap(chartSize, chartSize,
				Bitmap.Config.RGB_565);
		
		Paint blue = new Paint();
		Paint white = new Paint();
		blue.setColor(Color.BLUE);
		white.setColor(Color.WHITE);
		white.setDither(true);

		// create a canvas that paints on the bitmap
		Canvas canvas = new Canvas(b);

		// set the whole canvas to white
		canvas.drawRect(0, 0, chartSize, chartSize, white);

		// These are measured from pixel 0 to w − 1. For a chartSize of 1081, halfW is 540,
		// oneFourW is 270 and threeFourW is 810.
		float halfW = (w - 1) / 2.0f,
		halfH = (h - 1) / 2.0f,
		threeFourW = halfW * 3.0f / 2.0f,
		threeFourH = halfH * 3.0f / 2.0f,
		oneFourW = halfW / 2.0f,
		oneFourH = halfH / 2.0f;

		RectF r1 = new RectF(halfW, halfH, halfW, halfH);
		RectF r2 = new RectF(threeFourW, threeFourH, halfW, halfH);

		int white1 = new Color().rgb(253, 228, 208), white2 = Color.rgb(
				244, 204, 182), magenta1 = Color.argb(255, 210, 204, 241), magenta2 = Color
				.argb(255, 157, 211, 222), red1 = Color.argb(255, 212, 212, 212), red2 = Color
				.argb(255, 147, 153, 141), yellow1 = Color.argb(255, 255, 220,
				152), yellow2 = Color.argb(255, 255, 198, 87);
		Shader whiteShader = new LinearGradient(0, 0, halfW, halfH, white1,
				white2, Shader.TileMode.CLAMP);
		Shader magentaShader = new LinearGradient(halfW, halfH, halfW, halfH,
				magenta1, magenta2, Shader.TileMode.CLAMP);
		Shader redShader = new LinearGradient(halfW, halfH, halfW, halfH, red1,
				red2, Shader.TileMode.CLAMP);
		Shader yellowShader = new LinearGradient(halfW, halfH, halfW, halfH,
				yellow1, yellow2, Shader.TileMode.CLAMP);

		// s0, s3 and s7 lie along the top edge; s1 and s8 are the left and right midpoints; s11 is
		// the bottom midpoint; s13 and s10 are the bottom corners; s5 is the centre. s2, s6, s9
		// and s12 lie halfway along each half-diagonal, where the inner diamond crosses the
		// diagonals.
		PointF s0 = new PointF(1, 1);
		PointF s1 = new PointF(1, halfH);
		PointF s2 = new PointF(halfW / 2.0f, halfH / 2.0f);
		PointF s3 = new PointF(halfW, 1);
		PointF s4 = new PointF(w - halfH, 1);
		PointF s5 = new PointF(halfW, halfH);
		PointF s6 = new PointF(threeFourW, oneFourH);
		PointF s7 = new PointF(w - 2, 1);
		PointF s8 = new PointF(w - 1, halfH);
		PointF s9 = new PointF(threeFourW, threeFourH);
		PointF s10 = new PointF(w - 1, h - 1);
		PointF s11 = new PointF(halfW, h - 1);
		PointF s12 = new PointF(oneFourW, threeFourH);
		PointF s13 = new PointF(1, h - 1);

		// corner points of the twelve houses
		PointF hex0[] = { s0, s3, s2 };
		PointF hex1[] = { s0, s1, s2 };
		PointF hex2[] = { s2, s3, s6, s5 };
		PointF tri0[] = { s3, s6, s7 };
		PointF tri1[] = { s6, s7, s8 };
		PointF hex3[] = { s5, s6, s8, s9 };
		PointF tri2[] = { s9, s8, s10 };
		PointF tri3[] = { s9, s10, s11 };
		PointF hex4[] = { s5, s9, s11, s12 };
		PointF tri4[] = { s13, s12, s11 };
		PointF tri5[] = { s1, s12, s13 };
		PointF hex5[] = { s2, s5, s12, s1 };

		// fill the houses with gradients
		white.setStyle(Paint.Style.FILL);
		// Fills start at house 12, the triangle s3, s6, s7 at the top right, and go clockwise
		// through houses 11 down to 2, ending with house 1, the top diamond s2, s3, s6, s5. The
		// shader cycles magenta, red, yellow, white, and each setShader replaces the previous one
		// on the same paint.
		white.setColor(Color.BLACK);
		white.setShader(magentaShader);

		Path tri0Path = new Path();
		tri0Path.moveTo(s3.x, s3.y);
		tri0Path.lineTo(s6.x, s6.y);
		tri0Path.lineTo(s7.x, s7.y);
		tri0Path.lineTo(s3.x, s3.y);
		// Each region is a path closed back to its first point and filled with the paint's current
		// shader.
		canvas.drawPath(tri0Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(redShader);
		white.setDither(true);
		Path tri1Path = new Path();
		tri1Path.moveTo(s6.x, s6.y);
		tri1Path.lineTo(s7.x, s7.y);
		tri1Path.lineTo(s8.x, s8.y);
		tri1Path.lineTo(s6.x, s6.y);
		canvas.drawPath(tri1Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(yellowShader);
		white.setDither(true);
		
		Path hex3Path = new Path();
		hex3Path.moveTo(s5.x, s5.y);
		hex3Path.lineTo(s6.x, s6.y);
		hex3Path.lineTo(s8.x, s8.y);
		hex3Path.lineTo(s9.x, s9.y);
		hex3Path.lineTo(s5.x, s5.y);
		canvas.drawPath(hex3Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(whiteShader);
		white.setDither(true);
		Path tri2Path = new Path();
		tri2Path.moveTo(s9.x, s9.y);
		tri2Path.lineTo(s8.x, s8.y);
		tri2Path.lineTo(s10.x, s10.y);
		tri2Path.lineTo(s9.x, s9.y);
		canvas.drawPath(tri2Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(magentaShader);
		white.setDither(true);
		Path tri3Path = new Path();
		tri3Path.moveTo(s9.x, s9.y);
		tri3Path.lineTo(s10.x, s10.y);
		tri3Path.lineTo(s11.x, s11.y);
		tri3Path.lineTo(s9.x, s9.y);
		canvas.drawPath(tri3Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(redShader);
		white.setDither(true);
		Path hex4Path = new Path();
		hex4Path.moveTo(s5.x, s5.y);
		hex4Path.lineTo(s9.x, s9.y);
		hex4Path.lineTo(s11.x, s11.y);
		hex4Path.lineTo(s12.x, s12.y);
		hex4Path.lineTo(s5.x, s5.y);
		canvas.drawPath(hex4Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(yellowShader);
		white.setDither(true);
		Path tri4Path = new Path();
		tri4Path.moveTo(s13.x, s13.y);
		tri4Path.lineTo(s12.x, s12.y);
		tri4Path.lineTo(s11.x, s11.y);
		tri4Path.lineTo(s13.x, s13.y);
		canvas.drawPath(tri4Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(whiteShader);
		white.setDither(true);
		Path tri5Path = new Path();
		tri5Path.moveTo(s1.x, s1.y);
		tri5Path.lineTo(s12.x, s12.y);
		tri5Path.lineTo(s13.x, s13.y);
		tri5Path.lineTo(s1.x, s1.y);
		canvas.drawPath(tri5Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(magentaShader);
		white.setDither(true);
		Path hex5Path = new Path();
		hex5Path.moveTo(s2.x, s2.y);
		hex5Path.lineTo(s5.x, s5.y);
		hex5Path.lineTo(s12.x, s12.y);
		hex5Path.lineTo(s1.x, s1.y);
		hex5Path.lineTo(s2.x, s2.y);
		canvas.drawPath(hex5Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(redShader);
		white.setDither(true);
		Path hex1Path = new Path();
		hex1Path.moveTo(s0.x, s0.y);
		hex1Path.lineTo(s1.x, s1.y);
		hex1Path.lineTo(s2.x, s2.y);
		hex1Path.lineTo(s0.x, s0.y);
		canvas.drawPath(hex1Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(yellowShader);
		white.setDither(true);
		Path hex0Path = new Path();
		hex0Path.moveTo(s0.x, s0.y);
		hex0Path.lineTo(s3.x, s3.y);
		hex0Path.lineTo(s2.x, s2.y);
		hex0Path.lineTo(s0.x, s0.y);
		canvas.drawPath(hex0Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.RED);
		white.setShader(whiteShader);
		white.setDither(true);
		Path hex2Path = new Path();
		hex2Path.moveTo(s2.x, s2.y);
		hex2Path.lineTo(s3.x, s3.y);
		hex2Path.lineTo(s6.x, s6.y);
		hex2Path.lineTo(s5.x, s5.y);
		hex2Path.lineTo(s2.x, s2.y);
		canvas.drawPath(hex2Path, white);

		// draw the lines for the houses/signs
		Paint linePainter = new Paint();
		// The lines are drawn after all the fills so the borders sit on top of the gradients.
		linePainter.setColor(Color.BLACK);
		// The two full diagonals cross at the centre s5.
		canvas.drawLine(1, 1, w - 1, h - 1, linePainter);
		canvas.drawLine(w - 1, 1, 1, h - 1, linePainter);
		// draw the inner diamond

		canvas
				.drawLine(w - 1, halfH, halfW, h - 1, linePainter);
		canvas.drawLine(halfW, 1, w - 1, halfH, linePainter);

		// Together with the diagonals, these four segments split the square into the twelve filled
		// regions.
		canvas.drawLine(1, halfH, halfW, h - 1, linePainter);
		canvas.drawLine(halfW, 1, 1, halfH, linePainter);

		// supply text
		drawMultilineText(canvas,
				houseTexts[1],
				halfW,
				oneFourH,
				Paint.Align.CENTER);
		// House texts go near the middle of each region. Diamonds use their centres, such as house
		// 4 at oneFourW, halfH. The corner triangles for houses 2, 6, 8 and 12 use a point one
		// fifth of halfH in from the top or bottom edge.
		drawMultilineText(canvas,
				houseTexts[2],
				oneFourW,
				halfH / 5.0f,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[4],
				oneFourW,
				halfH,
				Paint.Align.CENTER);

		drawMultilineText(canvas,
				houseTexts[6],
				oneFourW,
				h - 1 - halfH / 5.0f,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[7],
				halfW,
				threeFourH,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[8],
				w - 1 - oneFourW,
				h - 1 - halfH / 5.0f,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[10],
				threeFourW,
				halfH,
				Paint.Align.CENTER);

		drawMultilineText(canvas,
				houseTexts[12],
				w - 1 - oneFourW,
				halfH / 5.0f,
				Paint.Align.CENTER);

		// Houses 9, 11, 3 and 5 are narrow triangles against the left or right edge. Their text is
		// therefore aligned to that edge with an inset of one forty-second of half the side, about
		// 13 pixels for a 1081-pixel chart, instead of being centred.
		drawMultilineText(canvas,
				houseTexts[9],
				w - 1 - halfH / 42.0f,
				threeFourH,
				Paint.Align.RIGHT);
		drawMultilineText(canvas,
				houseTexts[11],
				w - 1 - halfH / 42.0f,
				oneFourH,
				Paint.Align.RIGHT);
		drawMultilineText(canvas,
				houseTexts[3],
				halfW / 42.0f,
				oneFourH,
				Paint.Align.LEFT);
		drawMultilineText(canvas,
				houseTexts[5],
				halfW / 42.0f,
				threeFourH,
				Paint.Align.LEFT);

		// sign numbers of the houses, starting with the ascendant
		int textsize = getTextSize();
		// The label for ascendant sign + k, passed through wrapSign, is written one textsize away
		// from the inner corner of house k + 1, and house 1's label sits just above the centre.
		// Because the ascendant was remapped in the constructor, these labels are the divisional
		// signs.
		Paint signTextPaint = new Paint();
		signTextPaint.setTextAlign(Paint.Align.CENTER);
		signTextPaint.setColor(Color.BLACK);
		signTextPaint.setTextSize(getTextSize() );
		canvas
				.drawText(String.valueOf(positions.ascendant.sign),
						halfW, halfH - textsize, signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 1)),
				oneFourW, oneFourH - textsize,
				signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 2)),
				oneFourW - textsize, oneFourH,
				signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 3)),
				halfW - textsize, halfH, signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 4)),
				oneFourW - textsize, h - 1 - oneFourH,
				signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 5)),
				oneFourW, h - 1 - oneFourH + textsize,
				signTextPaint);
		canvas
				.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 6)),
						halfW, halfH + textsize, signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 7)),
				w - 1 - oneFourW,
				threeFourH + textsize,
				signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 8)),
				w - 1 - oneFourW + textsize,
				threeFourH, signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 9)),
				halfW + textsize, halfH,
				signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 10)),
				w - 1 - oneFourW + textsize,
				oneFourH, signTextPaint);
		canvas.drawText(String.valueOf(positions.wrapSign(positions.ascendant.sign + 11)),
				w - 1 - oneFourW,
				oneFourH - textsize, signTextPaint);

		// The outline is drawn last, one pixel in from the edges, so it frames the fills and
		// lines.
		linePainter.setStyle(Paint.Style.STROKE);
		canvas.drawRect(1, 1, w - 2, h - 2, linePainter);
		return b;
	}

	/**
	 * Draws the South layout: a 4 by 4 grid whose twelve outer boxes hold fixed signs, with sign
	 * 12 (labelled "Pi") in the top-left box and signs 1 to 11 running clockwise from the next
	 * box. The central 2 by 2 area stays white. The ascendant is marked only by a tick in its box.
	 */
	public Bitmap drawSouthChart(DisplayMetrics metrics)
	{
		ArrayList<Planet> planets = this.planets;
		// create a single bitmap for all the drawing
		chartSize = 0;
		int w = metrics.widthPixels,
		h = metrics.heightPixels;
		if (metrics.widthPixels > metrics.heightPixels)
			chartSize = metrics.heightPixels;
		else chartSize = metrics.widthPixels;
		w = chartSize;
		h = chartSize;
		// As in drawNorthChart, the side is the smaller display dimension and w and h are reset to
		// it.
		Bitmap b = Bitmap.createBitmap(chartSize, chartSize,
				Bitmap.Config.RGB_565);
		Paint blue = new Paint();
		Paint white = new Paint();
		blue.setColor(Color.BLUE);
		white.setColor(Color.WHITE);
		white.setDither(true);

		// create a canvas that paints on the bitmap
		Canvas canvas = new Canvas(b);

		// set the whole canvas to white
		canvas.drawRect(0, 0, chartSize, chartSize, white);

		// For example, with w = 1081: quarterWidth = 270, halfWidth = 540 and threeFourWidth =
		// 810.
		float threeFourHeight = (h - 1) * 3.0f / 4.0f,
		halfHeight = (h - 1) / 2.0f,
		quarterHeight = (h - 1) / 4.0f,
		threeFourWidth = (w - 1) * 3.0f / 4.0f,
		halfWidth = (w - 1) / 2.0f,
		quarterWidth = (w - 1) / 4.0f;

		RectF r1 = new RectF(halfWidth, halfWidth, halfWidth, halfWidth);

		RectF r2 = new RectF(3 * halfWidth / 2.0f, 3 * halfWidth / 2.0f,
				halfWidth, halfWidth);

		int white1 = new Color().rgb(253, 228, 208), white2 = Color.rgb(
				244, 204, 182), magenta1 = Color.argb(255, 210, 204, 241), magenta2 = Color
				.argb(255, 157, 211, 222), red1 = Color.argb(255, 212, 212, 212), red2 = Color
				.argb(255, 147, 153, 141), yellow1 = Color.argb(255, 255, 220,
				152), yellow2 = Color.argb(255, 255, 198, 87);
		Shader whiteShader = new LinearGradient(0, 0, halfWidth, halfWidth,
				white1, white2, Shader.TileMode.CLAMP);
		Shader magentaShader = new LinearGradient(halfWidth, halfWidth,
				halfWidth, halfWidth, magenta1,
				magenta2, Shader.TileMode.CLAMP);
		Shader redShader = new LinearGradient(halfWidth, halfWidth, halfWidth,
				halfWidth, red1,
				red2, Shader.TileMode.CLAMP);
		Shader yellowShader = new LinearGradient(halfWidth, halfWidth,
				halfWidth, halfWidth,
				yellow1,
				yellow2, Shader.TileMode.CLAMP);

		// fill the twelve boxes around the border

		white.setStyle(Paint.Style.FILL);
		// Boxes are filled clockwise from the top-left: sign 12, then signs 1, 2 and 3 across the
		// top, 4 and 5 down the right, 6 at the bottom-right, 7 and 8 along the bottom, 9 at the
		// bottom-left, and 10 and 11 up the left column. Each path lists four corners and is
		// closed implicitly when filled.
		white.setColor(Color.BLACK);
		white.setShader(magentaShader);

		Path tri0Path = new Path();
		tri0Path.moveTo(1, 1);
		tri0Path.lineTo(quarterWidth, 1);
		tri0Path.lineTo(quarterWidth, quarterHeight);
		tri0Path.lineTo(1, quarterHeight);
		canvas.drawPath(tri0Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(whiteShader);
		Path tri1Path = new Path();
		tri1Path.moveTo(quarterWidth, quarterHeight);
		tri1Path.lineTo(halfWidth, quarterHeight);
		tri1Path.lineTo(halfWidth, 1);
		tri1Path.lineTo(quarterWidth, 1);
		canvas.drawPath(tri1Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(yellowShader);

		Path hex3Path = new Path();
		hex3Path.moveTo(halfWidth, quarterHeight);
		hex3Path.lineTo(threeFourWidth, quarterHeight);
		hex3Path.lineTo(threeFourWidth, 1);
		hex3Path.lineTo(halfWidth, 1);
		canvas.drawPath(hex3Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(redShader);
		Path tri2Path = new Path();
		tri2Path.moveTo(threeFourWidth, quarterHeight);
		tri2Path.lineTo(w - 1, quarterHeight);
		tri2Path.lineTo(w - 1, 1);
		tri2Path.lineTo(threeFourWidth, 1);
		canvas.drawPath(tri2Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(magentaShader);
		Path tri3Path = new Path();
		tri3Path.moveTo(threeFourWidth, quarterHeight);
		tri3Path.lineTo(w - 1, quarterHeight);
		tri3Path.lineTo(w - 1, halfHeight);
		tri3Path.lineTo(threeFourWidth, halfHeight);
		canvas.drawPath(tri3Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(whiteShader);
		Path hex5Path = new Path();
		hex5Path.moveTo(threeFourWidth, threeFourHeight);
		hex5Path.lineTo(w - 1, threeFourHeight);
		hex5Path.lineTo(w - 1, halfHeight);
		hex5Path.lineTo(threeFourWidth, halfHeight);
		canvas.drawPath(hex5Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(yellowShader);
		Path hex2Path = new Path();
		hex2Path.moveTo(threeFourWidth, threeFourHeight);
		hex2Path.lineTo(w - 1, threeFourHeight);
		hex2Path.lineTo(w - 1, h - 1);
		hex2Path.lineTo(threeFourWidth, h - 1);
		canvas.drawPath(hex2Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(redShader);
		Path tri4Path = new Path();
		tri4Path.moveTo(threeFourWidth, threeFourHeight);
		tri4Path.lineTo(halfWidth, threeFourHeight);
		tri4Path.lineTo(halfWidth, h - 1);
		tri4Path.lineTo(threeFourWidth, h - 1);
		canvas.drawPath(tri4Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(magentaShader);
		Path hex4Path = new Path();
		hex4Path.moveTo(quarterWidth, threeFourHeight);
		hex4Path.lineTo(halfWidth, threeFourHeight);
		hex4Path.lineTo(halfWidth, h - 1);
		hex4Path.lineTo(quarterWidth, h - 1);
		canvas.drawPath(hex4Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(whiteShader);
		Path hex0Path = new Path();
		hex0Path.moveTo(quarterWidth, threeFourHeight);
		hex0Path.lineTo(1, threeFourHeight);
		hex0Path.lineTo(1, h - 1);
		hex0Path.lineTo(quarterWidth, h - 1);
		canvas.drawPath(hex0Path, white);

		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(yellowShader);
		Path hex1Path = new Path();
		hex1Path.moveTo(quarterWidth, threeFourHeight);
		hex1Path.lineTo(1, threeFourHeight);
		hex1Path.lineTo(1, halfHeight);
		hex1Path.lineTo(quarterWidth, halfHeight);
		canvas.drawPath(hex1Path, white);
		
		white.setStyle(Paint.Style.FILL);
		white.setColor(Color.BLACK);
		white.setShader(redShader);
		Path hex2Path2 = new Path();
		hex2Path2.moveTo(quarterWidth, quarterHeight);
		hex2Path2.lineTo(1, quarterHeight);
		hex2Path2.lineTo(1, halfHeight);
		hex2Path2.lineTo(quarterWidth, halfHeight);
		canvas.drawPath(hex2Path2, white);

		Paint linePainter = new Paint();
		linePainter.setColor(Color.BLACK);
		// Full-length lines run at quarterWidth, threeFourWidth, quarterHeight and
		// threeFourHeight. The short segments at the half marks are limited to the outer row or
		// column, which leaves twelve outer boxes and an undivided centre.
		canvas.drawLine(quarterWidth, 1, quarterWidth, h - 1, linePainter);
		canvas.drawLine(1, threeFourHeight, w - 1, threeFourHeight, linePainter);
		canvas.drawLine(1, halfHeight, quarterWidth, halfHeight, linePainter);
		canvas.drawLine(threeFourWidth, halfHeight, w - 1, halfHeight, linePainter);
		canvas.drawLine(1, quarterHeight, w - 1, quarterHeight, linePainter);
		canvas.drawLine(threeFourWidth, 1, threeFourWidth, h - 1, linePainter);

		canvas.drawLine(halfWidth, 1, halfWidth, quarterHeight, linePainter);
		canvas.drawLine(halfWidth, threeFourHeight, halfWidth, h - 1, linePainter);

		// draw the orientation of the ascendant
		float tickW = (w - 1) / 13.0f,
		tickH = (h - 1) / 13.0f;
		// Each test compares the remapped ascendant sign with one box and draws a short diagonal
		// across that box's bottom-left corner. The tick spans one thirteenth of the side in each
		// direction, about 83 pixels for a 1081-pixel chart. Only one test can match, and a sign
		// outside 1 to 12 draws no tick.
		if (positions.ascendant.sign == 1)
			canvas.drawLine(quarterWidth + tickW,
					quarterHeight,
					quarterWidth,
					quarterHeight - tickH, linePainter);
		if (positions.ascendant.sign == 2)
			canvas.drawLine(halfWidth + tickW,
					quarterHeight,
					halfWidth,
					quarterHeight - tickH, linePainter);
		if (positions.ascendant.sign == 3)
			canvas.drawLine(threeFourWidth + tickW,
					quarterHeight,
					threeFourWidth,
					quarterHeight - tickH, linePainter);
		if (positions.ascendant.sign == 4)
			canvas.drawLine(threeFourWidth + tickW,
					halfHeight,
					threeFourWidth, halfHeight - tickH,
					linePainter);
		if (positions.ascendant.sign == 5)
			canvas.drawLine(threeFourWidth + tickW,
					threeFourHeight,
					threeFourWidth, threeFourHeight - tickH,
					linePainter);
		if (positions.ascendant.sign == 6)
			canvas.drawLine(threeFourWidth + tickW, h - 1,
					threeFourWidth, h - 1 - tickH, linePainter);
		if (positions.ascendant.sign == 7)
			canvas.drawLine(halfWidth + tickW, h - 1, halfWidth, h - 1 -
					tickH, linePainter);
		if (positions.ascendant.sign == 8)
			canvas.drawLine(quarterWidth + tickW, h - 1, quarterWidth,
					h - 1 - tickH, linePainter);
		if (positions.ascendant.sign == 9)
			canvas.drawLine(1 + tickW, h - 1, 1, h - 1 - tickH,
					linePainter);
		if (positions.ascendant.sign == 10)
			canvas.drawLine(1 + tickW, threeFourHeight, 1, threeFourHeight -
					tickH,
					linePainter);
		if (positions.ascendant.sign == 11)
			canvas.drawLine(1 + tickW, halfHeight, 1, halfHeight -
					tickH, linePainter);
		if (positions.ascendant.sign == 12)
			canvas.drawLine(1 + tickW, quarterHeight, 1, quarterHeight -
					tickH, linePainter);

		// Each sign abbreviation is left-aligned with its baseline on the bottom-left corner of
		// its box, so the text rises into the box just above its lower edge. The left column's
		// labels use x = 0 rather than 1.
		int textsize = getTextSize();
		Paint signTextPaint = new Paint();
		signTextPaint.setTextAlign(Paint.Align.LEFT);
		signTextPaint.setColor(Color.BLACK);
		signTextPaint.setTextSize(textsize);
		canvas.drawText(
				"Ar", quarterWidth, quarterHeight,
				signTextPaint);
		canvas.drawText(
				"Ta", halfWidth, quarterHeight,
				signTextPaint);
		canvas.drawText(
				"Ge", threeFourWidth, quarterHeight,
				signTextPaint);
		canvas.drawText(
				"Cn", threeFourWidth, halfHeight,
				signTextPaint);
		canvas.drawText(
				"Le", threeFourWidth,
				threeFourHeight,
				signTextPaint);
		canvas.drawText(
				"Vi", threeFourWidth, h - 1,
				signTextPaint);

		canvas.drawText(
				"Li", halfWidth, h - 1,
				signTextPaint);
		canvas.drawText(
				"Sc", quarterWidth, h - 1,
				signTextPaint);
		canvas.drawText(
				"Sg", 0, h - 1,
				signTextPaint);
		canvas.drawText(
				"Cp", 0,
				threeFourHeight, signTextPaint);
		canvas.drawText(
				"Aq", 0, halfHeight,
				signTextPaint);
		canvas.drawText(
				"Pi", 0, quarterHeight,
				signTextPaint);

		// houses
		float oneEightWidth = (w - 1) / 8.0f,
		oneEightHeight = (h - 1) / 8.0f;

		// Here houseTexts[i] holds the bodies in sign i, drawn at the centre of that sign's box.
		// For sign 1, x = halfWidth − oneEightWidth is the middle of the column between
		// quarterWidth and halfWidth, and y = oneEightHeight is the middle of the top row.
		drawMultilineText(canvas,
				houseTexts[1],
				halfWidth - oneEightWidth,
				oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[2],
				halfWidth + oneEightWidth,
				oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[3],
				w - 1 - oneEightWidth,
				oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[9],
				oneEightWidth,
				h - 1 - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[8],
				halfWidth - oneEightWidth,
				h - 1 - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[7],
				halfWidth + oneEightWidth,
				h - 1 - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[6],
				w - 1 - oneEightWidth,
				h - 1 - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[10],
				oneEightWidth,
				halfHeight + oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[11],
				oneEightWidth,
				halfHeight - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[5],
				w - 1 - oneEightWidth,
				halfHeight + oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[4],
				w - 1 - oneEightWidth,
				halfHeight - oneEightHeight,
				Paint.Align.CENTER);
		drawMultilineText(canvas,
				houseTexts[12],
				oneEightWidth,
				oneEightHeight,
				Paint.Align.CENTER);

		PointF cList[] = new PointF[14];

		cList[0] = new PointF(12, 12);
		cList[1] = new PointF(12, halfHeight);
		cList[2] = new PointF(halfWidth / 2.0f, halfHeight / 2.0f);
		cList[3] = new PointF(halfWidth, 12);
		cList[4] = new PointF(w - halfHeight, 12);
		cList[5] = new PointF(halfWidth, halfHeight);
		cList[6] = new PointF(threeFourWidth, halfHeight / 2.0f);
		cList[7] = new PointF(w - 2, 12);
		cList[8] = new PointF(w - 1, halfHeight);
		cList[9] = new PointF(threeFourWidth, threeFourHeight);
		cList[10] = new PointF(w - 1, h - 1);
		cList[11] = new PointF(halfWidth, h - 1);
		cList[12] = new PointF(halfWidth / 2.0f, threeFourHeight);
		cList[13] = new PointF(12, h - 1);

		// The outline is drawn last so it frames the boxes.
		linePainter.setStyle(Paint.Style.STROKE);
		canvas.drawRect(1, 1, w - 2, h - 2, linePainter);
		return b;
	}

	/**
	 * Draws a '#'-separated string as stacked rows at (x, y) with the given horizontal alignment,
	 * in bold antialiased black text at the preference size. An empty string splits into one empty
	 * row, so a house with no bodies shows nothing.
	 */
	public void drawMultilineText(Canvas canvas, String text,
		float x, float y, Paint.Align align)
	{
		int textsize = getTextSize();
		Typeface font = Typeface.create("Helvetica", Typeface.BOLD);
		Paint textPainter = new Paint();
		textPainter.setTextAlign(align);
		textPainter.setColor(Color.WHITE);
		textPainter.setTextSize(getTextSize());
		textPainter.setTypeface(font);
		// setFlags replaces every paint flag with antialiasing alone.
		textPainter.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPainter.setColor(Color.BLACK);
		// lines are separated by '#' and centred vertically around y
		String txtArray[] = text.split("#");
		int ypos = 0;
		for (String s : txtArray)
		{
			// The upward shift uses integer division. With 3 rows and textsize 30, the shift is 3
			// × 30 / 2 − 30 / 2 = 45 − 15 = 30, so the baselines fall at y − 30, y and y + 30.
			// With 2 rows and textsize 25, the shift is 25 − 12 = 13, so the baselines fall at y −
			// 13 and y + 12.
			canvas.drawText(s, x, y
					+ ypos - (txtArray.length * textsize / 2 - textsize / 2),
					textPainter);

			// Each row moves down by exactly one textsize, with no extra line spacing.
			ypos += textsize;
		}
	}
}
