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
	 * Fixed-width input. Longitude is DDD + hemisphere + MM + SS (e.g. "077E3500" gives 77.5833),
	 * and latitude is DD + hemisphere + MM + SS. Shorter strings throw.
	 */
	public void setLocation(String latStr, String lonStr) {

		double tmp1, tmp2, tmp3;
		// longitude
		tmp1 = Double.parseDouble(lonStr.substring(0, 3));
		tmp2 = Double.parseDouble(lonStr.substring(4, 6));
		String s1 = lonStr.substring(3, 4);
		tmp3 = Double.parseDouble(lonStr.substring(6, 8));
		lon = tmp1 + tmp2 / 60 + tmp3 / 3600;

		// latitude
		tmp1 = Double.parseDouble(latStr.substring(0, 2));
		tmp2 = Double.parseDouble(latStr.substring(3, 5));
		String s = latStr.substring(2, 3);
		tmp3 = Double.parseDouble(latStr.substring(5, 7));
		lat = tmp1 + tmp2 / 60 + tmp3 / 3600;

		// The sign is applied after summing, so the whole value is negated. Any letter other than
		// W or S stays positive.
		if (s1.equals("W"))
			lon = -lon;
		if (s.equals("S"))
			lat = -lat;

	}
}
