package com.pelnetix.astrology;

import com.pelnetix.astrology.pojos.Location;

/** Test helper: births the charts are opened with. */
public final class Births {
	private Births() {
	}

	/**
	 * "Asha" born in Delhi, 28N37 77E12, zone 05:30, no DST, filled in and made ready as the
	 * new-chart screen (MainActivity.GoChart) hands a Location on.
	 */
	public static Location delhi(int year, int month, int day, int hour, int minute, int second) {
		Location l = new Location();
		l.name = "Asha";
		l.place = "Delhi";
		l.Lat1 = 28;
		l.Lat2 = 37;
		l.Lat3 = "N";
		l.Lon1 = 77;
		l.Lon2 = 12;
		l.Lon3 = "E";
		l.zoneh = 5;
		l.zonem = 30;
		l.year = year;
		l.month = month;
		l.day = day;
		l.hour = hour;
		l.minute = minute;
		l.second = second;
		l.apply_location();
		return l;
	}
}
