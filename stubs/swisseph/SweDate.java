/*
 * Stands in for the Swiss Ephemeris library (an astronomy library that no package registry
 * serves) and hands its work to jsofa (org.javastro:jsofa): dates go through jauCal2jd and
 * jauJd2cal. Only the members the app calls are here.
 */
package swisseph;

import org.jastronomy.jsofa.JSOFA;
import org.jastronomy.jsofa.JSOFAIllegalParameter;

public class SweDate {
	private double jd;

	/** Starts at the current moment (UT). */
	public SweDate() {
		jd = 2440587.5 + System.currentTimeMillis() / 86400000.0;
	}

	/**
	 * Gregorian date and hour of day (UT) to a Julian day. Month, day and hour out of range fold
	 * over arithmetically: month 13 is January of the next year, day 0 the last day of the month
	 * before, hour 25 is 1:00 the next day and a negative hour falls on the day before.
	 */
	public void setDate(int year, int month, int day, double hourUT) {
		year += Math.floorDiv(month - 1, 12);
		month = Math.floorMod(month - 1, 12) + 1;
		try {
			// Julian day of 0h on the first of the month, as 2400000.5 plus the MJD.
			JSOFA.JulianDate d = JSOFA.jauCal2jd(year, month, 1);
			jd = d.djm0 + d.djm1 + (day - 1) + hourUT / 24.0;
		} catch (JSOFAIllegalParameter e) {
			throw new IllegalArgumentException("year out of range: " + year, e);
		}
	}

	public double getJulDay() {
		return jd;
	}

	/**
	 * Julian day to a Gregorian date and time of day, rounded to the nearest second and carried
	 * into minute, hour, day, month and year. The calendar flag is not used: always Gregorian.
	 */
	public IDate swe_revjul(double julDay, boolean gregorian) {
		long secs = Math.round((julDay - 2400000.5) * 86400.0);
		long days = Math.floorDiv(secs, 86400L);
		long sod = secs - days * 86400L;
		IDate r = new IDate();
		try {
			JSOFA.Calendar c = JSOFA.jauJd2cal(2400000.5, (double) days);
			r.year = c.iy;
			r.month = c.im;
			r.day = c.id;
		} catch (Exception e) {
			throw new IllegalArgumentException("Julian day out of range: " + julDay, e);
		}
		r.hour = (int) (sod / 3600);
		r.minute = (int) (sod / 60 % 60);
		r.second = sod % 60;
		return r;
	}
}
