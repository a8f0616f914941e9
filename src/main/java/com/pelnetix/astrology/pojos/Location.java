package com.pelnetix.astrology.pojos;

import java.io.Serializable;

public class Location implements Serializable {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int dsth;
	public int dstm;
	public int zoneh;
	public int zonem;
	public double lon;
	public double lat;
	public double Lon1;
	public double Lon2;
	public double Lon4;
	public double Lat1;
	public double Lat2;
	public double Lat4;
	public String Lon3;
	public String Lat3;
	public double mainhour;

	public String name;

	public String place;

	public int dbId;

	public Location() {
	}

	/**
	 * Needs Lon3 and Lat3 to be non-null. Zone is negated for west only while computing mainhour
	 * and restored afterwards, so zoneh and zonem come out unchanged.
	 */
	public void apply_location() {
		lon = Lon1 + Lon2 / 60 + Lon4 / 3600;
		lat = Lat1 + Lat2 / 60 + Lat4 / 3600;
		if (Lon3.equals("W")) {
			lon = -lon;
			{
				zoneh = -zoneh;
				zonem = -zonem;
			}
		}
		if (Lat3.equals("S"))
			lat = -lat;

		// mainhour is local time minus zone minus DST, in decimal hours. For example, 10:30:00
		// with zone 5:30 east and no DST gives 5.0, while hour 10 with zone 5:00 west gives 15.0.
		double hours = hour - zoneh - dsth;
		double minutes = minute - zonem - dstm;
		// tim gio quoc te
		if (Lon3.equals("W")) {
			zoneh = -zoneh;
			zonem = -zonem;
		}
		mainhour = hours + minutes / 60. + second / 3600.;
	}

	/**
	 * Splits decimal degrees into whole degrees, minutes and seconds, truncating each step; the
	 * parts are unsigned and the sign goes to the hemisphere, as apply_location reads them. For
	 * example, -33.5 gives 33, 30, 0 and "S". Zero counts as N or E.
	 */
	public void dectodeg(double latitude, double longitude) {
		double tm;
		// xu ly kinh do
		// The nudge of 1e-9 degree keeps a whole second that the double holds as x.99999... from
		// being truncated to the second below.
		tm = Math.abs(longitude) + 1e-9;
		Lon1 = (int) tm;
		tm = (tm - Lon1) * 60;
		// lay so phut
		Lon2 = (int) tm;
		tm = (tm - Lon2) * 60;
		// lay so giay
		Lon4 = (int) tm;
		// xu ly vi do
		tm = Math.abs(latitude) + 1e-9;
		Lat1 = (int) tm;
		tm = (tm - Lat1) * 60;
		// lay so phut
		Lat2 = (int) tm;
		tm = (tm - Lat2) * 60;
		// lay so giay
		Lat4 = (int) tm;
		// lay phia
		Lon3 = longitude < 0 ? "W" : "E";
		Lat3 = latitude < 0 ? "S" : "N";
	}
}
