package com.pelnetix.astrology.utils;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;

/**
 * Shared constants and helpers of the screens; all static.
 */
public final class AstroUtils {

	/**
	 * Default position, latD#latM#N|S#latS#lonD#lonM#E|W#lonS#place, as "postion_setting" stores it.
	 */
	public static final String DEFAULT_POSITION = "28#37#N#0#77#12#E#0#Delhi";

	/** Default chart text size in sp, one of the pref_textsize values. */
	public static final String DEFAULT_TEXT_SIZE = "18";

	/**
	 * Zone labels. The first five characters hold "(GMT" and the sign, then "hh:mm)": the callers
	 * take the unsigned hours and minutes, and the sign comes from the longitude.
	 */
	public static final String[] ZONES = { "(GMT-12:00) International Date Line West",
			"(GMT-11:00) Midway Island, Samoa", "(GMT-10:00) Hawaii", "(GMT-09:00) Alaska",
			"(GMT-08:00) Pacific Time (US & Canada)", "(GMT-07:00) Mountain Time (US & Canada)",
			"(GMT-06:00) Central Time (US & Canada), Mexico City",
			"(GMT-05:00) Eastern Time (US & Canada), Bogota, Lima", "(GMT-04:30) Caracas",
			"(GMT-04:00) Atlantic Time (Canada), La Paz, Santiago", "(GMT-03:30) Newfoundland",
			"(GMT-03:00) Brasilia, Buenos Aires, Greenland", "(GMT-02:00) Mid-Atlantic",
			"(GMT-01:00) Azores, Cape Verde Is.", "(GMT+00:00) Greenwich Mean Time: Dublin, Lisbon, London",
			"(GMT+01:00) Amsterdam, Berlin, Paris, Rome, Lagos", "(GMT+02:00) Athens, Cairo, Istanbul, Jerusalem",
			"(GMT+03:00) Baghdad, Kuwait, Moscow, Nairobi", "(GMT+03:30) Tehran",
			"(GMT+04:00) Abu Dhabi, Baku, Muscat, Tbilisi", "(GMT+04:30) Kabul",
			"(GMT+05:00) Islamabad, Karachi, Tashkent", "(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi",
			"(GMT+05:45) Kathmandu", "(GMT+06:00) Almaty, Dhaka", "(GMT+06:30) Yangon (Rangoon)",
			"(GMT+07:00) Bangkok, Hanoi, Jakarta", "(GMT+08:00) Beijing, Hong Kong, Perth, Singapore",
			"(GMT+09:00) Osaka, Seoul, Tokyo", "(GMT+09:30) Adelaide, Darwin",
			"(GMT+10:00) Brisbane, Guam, Melbourne, Sydney", "(GMT+11:00) Magadan, New Caledonia, Solomon Is.",
			"(GMT+12:00) Auckland, Fiji, Wellington", "(GMT+13:00) Nuku'alofa" };

	/**
	 * The chart chooser's entries. Positions 0 to 5 open their own screens; a later position is
	 * the "Type" of VargasChartActivity and VargasChartDrawer.
	 */
	public static final String[] vargasNames = { "Rasi", "Dasa", "Planetary Table", "Transit", "Gochara",
			"Sarva Ashtaka Varga", "Hora (D2)", "Drekkana (D3)", "Chaturthamsa (D4)", "Panchamsa (D5)",
			"Shashtamsa (D6)", "Saptamsa (D7)", "Ashtamsa (D8)", "Navamsa (D9)", "Dashamsa (D10)",
			"Ekadashamsa (D11)", "Dwadashamsa (D12)", "Shodashamsa (D16)", "Vimshamsa (D20)",
			"Chaturvimshamsa (D24)", "Saptavimshamsa (D27)", "Trimshamsa (D30)", "Khavedamsa (D40)",
			"Akshavedamsa (D45)", "Shashtiamsa (D60)" };

	public static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June",
			"July", "August", "September", "October", "November", "December" };

	/** Months of the Persian solar calendar that CalendarDate computes. */
	public static final String[] LOCAL_MONTH_NAMES = { "Farvardin", "Ordibehesht", "Khordad", "Tir",
			"Mordad", "Shahrivar", "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand" };

	private AstroUtils() {
	}

	/** True when dates are shown and entered in the local (Persian solar) calendar. */
	public static boolean useLocalCalendar(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_local_calendar", false);
	}

	/**
	 * Typed number to plain ASCII digits that Integer.valueOf and Double.valueOf accept: any
	 * decimal digit (Persian, Arabic) becomes ASCII, the fraction after '.', ',' or the Arabic
	 * decimal sign is dropped, as is anything else; empty text gives "0".
	 */
	public static String cleanNumber(String text) {
		StringBuilder digits = new StringBuilder();
		for (char c : text.trim().toCharArray()) {
			if (c == '.' || c == ',' || c == '\u066B') {
				break;
			}
			int digit = Character.digit(c, 10);
			if (digit >= 0) {
				digits.append(digit);
			}
		}
		return digits.length() == 0 ? "0" : digits.toString();
	}

	/** The whole number in typed text, as cleanNumber reads it. */
	public static int parseNumber(String text) {
		return Integer.parseInt(cleanNumber(text));
	}

	/** "7" gives "07"; longer text comes back unchanged. */
	public static String padTwo(String text) {
		return text.length() < 2 ? "0" + text : text;
	}

	/**
	 * yyyy/MM/dd of a Gregorian date whose month is 0-based; in the local calendar when
	 * useLocalCalendar is on.
	 */
	public static String formatDate(Context context, int year, int month0, int day) {
		int month = month0 + 1;
		if (useLocalCalendar(context)) {
			CalendarDate local = new CalendarDate();
			local.setGregorian(year, month, day);
			year = local.getYear();
			month = local.getMonth();
			day = local.getDay();
		}
		return String.format("%04d/%02d/%02d", year, month, day);
	}

	/** The text left-justified in exactly width characters; null gives blanks. */
	public static String fixedWidth(String text, int width) {
		return String.format("%-" + width + "." + width + "s", text == null ? "" : text);
	}

	/**
	 * Wheel chart length in pixels: the wheel is drawn in units of a chart 411 units wide, and the
	 * chart is as wide as the smaller side of the screen.
	 */
	public static int scale(int units) {
		return toPixels(units, Resources.getSystem().getDisplayMetrics());
	}

	/** Wheel chart text size in pixels, in the same units as scale. */
	public static int scaleText(int units, Context context) {
		return toPixels(units, context.getResources().getDisplayMetrics());
	}

	private static int toPixels(int units, DisplayMetrics metrics) {
		return Math.round(units * Math.min(metrics.widthPixels, metrics.heightPixels) / 411f);
	}

	/** Degree within the sign. */
	public static double degreePart(double longitude) {
		return longitude % 30;
	}

	public static Location copyLocation(Location source) {
		Location copy = new Location();
		copy.year = source.year;
		copy.month = source.month;
		copy.day = source.day;
		copy.hour = source.hour;
		copy.minute = source.minute;
		copy.second = source.second;
		copy.dsth = source.dsth;
		copy.dstm = source.dstm;
		copy.zoneh = source.zoneh;
		copy.zonem = source.zonem;
		copy.lon = source.lon;
		copy.lat = source.lat;
		copy.Lon1 = source.Lon1;
		copy.Lon2 = source.Lon2;
		copy.Lon3 = source.Lon3;
		copy.Lon4 = source.Lon4;
		copy.Lat1 = source.Lat1;
		copy.Lat2 = source.Lat2;
		copy.Lat3 = source.Lat3;
		copy.Lat4 = source.Lat4;
		copy.mainhour = source.mainhour;
		copy.name = source.name;
		copy.place = source.place;
		copy.dbId = source.dbId;
		return copy;
	}

	public static Planet copyPlanet(Planet source) {
		Planet copy = new Planet();
		copy.id = source.id;
		copy.planetnumber = source.planetnumber;
		copy.name = source.name;
		copy.shortName = source.shortName;
		copy.planetdegree = source.planetdegree;
		copy.signdeg = source.signdeg;
		copy.sign = source.sign;
		copy.house = source.house;
		copy.nakshatra = source.nakshatra;
		copy.speed = source.speed;
		copy.distance = source.distance;
		return copy;
	}
}
