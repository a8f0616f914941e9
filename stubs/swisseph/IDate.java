/*
 * Stands in for the Swiss Ephemeris library (an astronomy library that no package registry
 * serves); the computation is handed to jsofa (org.javastro:jsofa), see SweDate and SwissEph.
 * A calendar date and time of day, as SweDate.swe_revjul gives it back.
 */
package swisseph;

public class IDate {
	public int year;
	/** 1..12 */
	public int month;
	public int day;
	public int hour;
	public int minute;
	public double second;
}
