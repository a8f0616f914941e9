/*
 * Holds one atlas city's code, name, zone, DST and signed decimal coordinates; setLocation fills
 * lat and lon from fixed-width text.
 */
package com.pelnetix.astrology.pojos;

public class AtlasCity {
	public AtlasCity() {
	}

	public int code;
	// descripcion
	public String cityName;

	// hora zona
	public Double zone;
	// latitud
	public Double lat;
	// longitud
	public Double lon;
	// hora dst
	public Double dst;

	/**
	 * Longitude is read as 3-digit degrees, a side letter, minutes and seconds, and latitude uses
	 * 2-digit degrees; "070W1530" gives about -70.2583 and "33S3000" gives -33.5.
	 */
	public void setLocation(String latStr, String lonStr) {

		double degrees, minutes, seconds;
		// longitude
		degrees = Double.parseDouble(lonStr.substring(0, 3));
		minutes = Double.parseDouble(lonStr.substring(4, 6));
		String lonSide = lonStr.substring(3, 4);
		seconds = Double.parseDouble(lonStr.substring(6, 8));
		lon = degrees + minutes / 60 + seconds / 3600;

		// latitude
		degrees = Double.parseDouble(latStr.substring(0, 2));
		minutes = Double.parseDouble(latStr.substring(3, 5));
		String latSide = latStr.substring(2, 3);
		seconds = Double.parseDouble(latStr.substring(5, 7));
		lat = degrees + minutes / 60 + seconds / 3600;

		if (lonSide.equals("W"))
			lon = -lon;
		if (latSide.equals("S"))
			lat = -lat;

	}
}
