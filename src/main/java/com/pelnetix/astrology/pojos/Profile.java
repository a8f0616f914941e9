/*
 * Holds a saved profile: name, place, date and time, zone and DST offsets, and a position as whole
 * degree, minute and second parts with hemisphere letters.
 */
package com.pelnetix.astrology.pojos;

public class Profile {
	
	public long id;

	public String name;
	
	public String place;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public int zoneh;
	public int zonem;
	public int dsth;
	public int dstm;
	public String Lon3;
	public String Lat3;
	public int Lon1;
	public int Lon2;
	public int Lon4;
	public int Lat1;
	public int Lat2;
	public int Lat4;

	// *********************************
	// Methods
	// *********************************

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns only Lon3, so any display that relies on toString shows that letter.
	 */
	@Override
	public String toString() {
		return Lon3;
	}
}
