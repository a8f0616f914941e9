package com.pelnetix.astrology.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelnetix.astrology.pojos.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import swisseph.IDate;

/**
 * Positions, houses and the birth time that ChartCalculator hands back, checked against values
 * that do not come from the code under test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartCalculatorTest {

	// --- 1. positions -----------------------------------------------------------------------

	/**
	 * 1950-01-01 00:00 UT at Greenwich. Reference computed independently: Sun by the solar
	 * formula of Meeus, Astronomical Algorithms (2nd ed.) ch. 25, Moon by the main terms of
	 * ch. 47, Mars and Jupiter from JPL's Keplerian elements (Standish, "Approximate Positions of
	 * the Planets"), plus precession and nutation to the equinox of date.
	 */
	@Test
	public void tropicalPositions1950() {
		ChartCalculator c = calculate("Tropical", 1950, 1, 1, 0, 0, 0, 0, 0, 51, 29, "N", 0, 0, "E");
		assertAngle("Sun", 280.01, c.sun.planetdegree, 0.5);
		assertAngle("Moon", 61.42, c.moon.planetdegree, 1.0);
		assertAngle("Mars", 182.21, c.mars.planetdegree, 0.5);
		assertAngle("Jupiter", 306.51, c.jupiter.planetdegree, 0.5);
	}

	/**
	 * 2020-12-21 13:20 EST (18:20 UT) in New York, the Jupiter-Saturn great conjunction at
	 * 0°29' Aquarius. Sun: the December solstice (270°) fell at 10:02 UT, 8h18m earlier. Moon:
	 * first quarter (Sun + 90°, i.e. 0°35' Aries) came at 23:41 UT, 5h21m later, at about
	 * 0.5°/h. Mars: from JPL's Keplerian elements as above.
	 */
	@Test
	public void tropicalPositions2020() {
		ChartCalculator c = calculate("Tropical", 2020, 12, 21, 13, 20, 0, 5, 0, 40, 43, "N", 74, 0, "W");
		assertAngle("Sun", 270.35, c.sun.planetdegree, 0.5);
		assertAngle("Moon", 357.87, c.moon.planetdegree, 1.0);
		assertAngle("Mars", 23.22, c.mars.planetdegree, 0.5);
		assertAngle("Jupiter", 300.49, c.jupiter.planetdegree, 0.5);
		assertAngle("Saturn", 300.49, c.saturn.planetdegree, 0.5);
	}

	/**
	 * Lahiri's ayanamsa is 23°15'00.658" on 1956-03-21 (Indian Calendar Reform Committee) and
	 * grows with precession, 50.29" a year.
	 */
	@Test
	public void lahiriSunIsTropicalSunLessAyanamsa() {
		ChartCalculator tropical = calculate("Tropical", 1950, 1, 1, 0, 0, 0, 0, 0, 51, 29, "N", 0, 0, "E");
		ChartCalculator lahiri = calculate("Lahiri", 1950, 1, 1, 0, 0, 0, 0, 0, 51, 29, "N", 0, 0, "E");
		double ayanamsa = 23.25018 - (1956.2166 - 1950.0) * 50.29 / 3600;
		assertAngle("Lahiri Sun", tropical.sun.planetdegree - ayanamsa, lahiri.sun.planetdegree, 0.05);
	}

	/** Mars was retrograde at its opposition of 2020-10-13 23:20 UT, opposite the Sun. */
	@Test
	public void marsRetrogradeAtOpposition() {
		ChartCalculator c = calculate("Tropical", 2020, 10, 13, 23, 20, 0, 0, 0, 51, 29, "N", 0, 0, "E");
		assertTrue("Mars speed " + c.mars.speed, c.mars.speed < 0);
		assertAngle("Mars opposite the Sun", c.sun.planetdegree + 180, c.mars.planetdegree, 0.5);
	}

	/**
	 * Delhi 28°37'N 77°12'E, 1985-03-15 10:30:45 IST (05:00:45 UT). Reference from the standard
	 * formula: local sidereal time from the IAU 1982 GMST expression, mean obliquity of date,
	 * ascendant = atan2(cos LST, -(sin LST cos eps + tan lat sin eps)).
	 */
	@Test
	public void ascendantDelhi() {
		ChartCalculator c = calculate("Tropical", 1985, 3, 15, 10, 30, 45, 5, 30, 28, 37, "N", 77, 12, "E");
		double jd = LocalDateTime.of(1985, 3, 15, 5, 0, 45).toEpochSecond(ZoneOffset.UTC) / 86400.0 + 2440587.5;
		double d = jd - 2451545.0, t = d / 36525;
		double lst = Math.toRadians(280.46061837 + 360.98564736629 * d + 0.000387933 * t * t + 77.2);
		double eps = Math.toRadians(23.4392911 - 0.0130042 * t), lat = Math.toRadians(28 + 37 / 60.0);
		double asc = Math.toDegrees(Math.atan2(Math.cos(lst), -(Math.sin(lst) * Math.cos(eps) + Math.tan(lat) * Math.sin(eps))));
		assertAngle("Ascendant", asc, c.ascendant.planetdegree, 0.5);
	}

	// --- 2. the birth date and time come back as entered --------------------------------------

	@Test
	public void eastBirthTimeComesBackAsEntered() {
		ChartCalculator c = calculate("Lahiri", 1985, 3, 15, 10, 30, 45, 5, 30, 28, 37, "N", 77, 12, "E");
		assertMoment(c.localTime, 1985, 3, 15, 10, 30, 45);
	}

	@Test
	public void westBirthTimeComesBackAsEntered() {
		ChartCalculator c = calculate("Lahiri", 1985, 3, 15, 10, 0, 0, 5, 0, 40, 43, "N", 74, 0, "W");
		assertMoment(c.localTime, 1985, 3, 15, 10, 0, 0);
	}

	/** A GPS or atlas fix in the south-west, split by dectodeg, charts at the same place. */
	@Test
	public void southWestFixKeepsItsHemispheres() {
		Location l = new Location();
		l.dectodeg(-34.6037, -58.3816);
		l.apply_location();
		assertEquals(-34.6037, l.lat, 1e-3);
		assertEquals(-58.3816, l.lon, 1e-3);
	}

	// --- helpers ----------------------------------------------------------------------------

	private static ChartCalculator calculate(String ayanamsa, int year, int month, int day, int hour, int minute,
			int second, int zoneh, int zonem, double latDeg, double latMin, String ns, double lonDeg, double lonMin,
			String ew) {
		Context ctx = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ayanamsa_setting", ayanamsa).commit();
		Location l = new Location();
		l.year = year;
		l.month = month;
		l.day = day;
		l.hour = hour;
		l.minute = minute;
		l.second = second;
		l.zoneh = zoneh;
		l.zonem = zonem;
		l.Lat1 = latDeg;
		l.Lat2 = latMin;
		l.Lat3 = ns;
		l.Lon1 = lonDeg;
		l.Lon2 = lonMin;
		l.Lon3 = ew;
		l.apply_location();
		ChartCalculator c = new ChartCalculator();
		c.context = ctx;
		c.calculate(l);
		return c;
	}

	private static void assertAngle(String what, double expected, double actual, double tolerance) {
		double diff = ((actual - expected) % 360 + 540) % 360 - 180;
		assertTrue(what + ": expected " + expected + " but was " + actual, Math.abs(diff) <= tolerance);
	}

	private static void assertMoment(IDate p, int year, int month, int day, int hour, int minute, int second) {
		assertEquals(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second,
				p.year + "-" + p.month + "-" + p.day + " " + p.hour + ":" + p.minute + ":" + (int) p.second);
		assertEquals(second, p.second, 0.0);
	}
}
