/*
 * Stands in for the Swiss Ephemeris library (an astronomy library that no package registry
 * serves) and hands its work to jsofa (org.javastro:jsofa): Earth and Sun from jauEpv00, the
 * planets from jauPlan94, the Moon from jauMoon98, precession-nutation from jauPn06a/jauP06e and
 * sidereal time from jauGst06a. Pluto (not in jsofa) comes from mean Keplerian elements. Only
 * the members the app calls are here.
 */
package swisseph;

import org.jastronomy.jsofa.JSOFA;

public class SwissEph {
	private static final int SIDEREAL = 65536;
	private static final double D2R = Math.PI / 180, AS2R = D2R / 3600;
	private static final double C_AU_PER_DAY = 173.1446327;
	private static final double J2000 = 2451545.0;

	/**
	 * Per sidereal mode 0..8, a Julian day (TT) and the mean ayanamsa in degrees on that day;
	 * other days follow by the general precession in longitude, and nutation is added. 0
	 * Fagan-Bradley: 24°02'31.36" at 1950.0; 1 Lahiri: 23°15'00.658" (with nutation) on
	 * 1956-03-21; the others by their usual value at J2000: 2 De Luce 27°48', 3 Raman 22°24.6',
	 * 4 Usha-Shashi 20°03.6', 5 Krishnamurti 23°45.6', 6 Djwhal Khul 28°22' (0° Aquarius in
	 * 2117), 7 Yukteshwar 22°28', 8 J.N. Bhasin 22°45.6'.
	 */
	private static final double[][] AYANAMSA = {
			{ 2433282.4235, 24.042044 },
			{ 2435553.5, 23.245522 },
			{ J2000, 27.80 },
			{ J2000, 22.41 },
			{ J2000, 20.06 },
			{ J2000, 23.760 },
			{ J2000, 28.366 },
			{ J2000, 22.47 },
			{ J2000, 22.76 },
	};

	private int sidMode = 0;
	private final java.util.Map<Double, JSOFA.PrecessionNutation> pnCache = new java.util.HashMap<Double, JSOFA.PrecessionNutation>();

	public SwissEph() {
	}

	/** The ephemeris folder is not needed: everything is computed. */
	public void swe_set_ephe_path(String ephePath) {
	}

	public void swe_set_sid_mode(int mode, double t0, double ayanT0) {
		swe_set_sid_mode(mode);
	}

	public void swe_set_sid_mode(int mode) {
		sidMode = mode >= 0 && mode < AYANAMSA.length ? mode : 0;
	}

	/**
	 * Geocentric apparent ecliptic position of date of a body: xx[0] longitude (degrees), xx[1]
	 * latitude, xx[2] distance (AU), xx[3..5] their speeds per day. Sidereal when the flags ask.
	 */
	public int swe_calc_ut(double jdUT, int body, int flags, double[] xx, StringBuffer err) {
		double tt = jdUT + deltaT(jdUT) / 86400;
		double h = body == 1 || body == 11 ? 0.005 : 0.05;
		boolean sid = (flags & SIDEREAL) != 0;
		double[] p = position(tt, body, sid), m = position(tt - h, body, sid), q = position(tt + h, body, sid);
		xx[0] = p[0];
		xx[1] = p[1];
		xx[2] = p[2];
		if (xx.length > 3) xx[3] = norm180(q[0] - m[0]) / (2 * h);
		if (xx.length > 4) xx[4] = (q[1] - m[1]) / (2 * h);
		if (xx.length > 5) xx[5] = (q[2] - m[2]) / (2 * h);
		return flags;
	}

	/**
	 * Placidus house cusps in cusps[1..12], ascmc[0] ascendant, ascmc[1] MC, ascmc[2] ARMC
	 * (degrees); geolon east positive. Other house systems are not offered.
	 */
	public int swe_houses(double jdUT, int flags, double geolat, double geolon, int hsys, double[] cusps, double[] ascmc) {
		double tt = jdUT + deltaT(jdUT) / 86400;
		JSOFA.PrecessionNutation pn = precessionNutation(tt);
		double eps = pn.epsa + pn.nut.deps;
		double armc = JSOFA.jauAnp(JSOFA.jauGst06a(J2000, jdUT - J2000, J2000, tt - J2000) + geolon * D2R);
		double phi = geolat * D2R;
		double asc = Math.atan2(Math.cos(armc), -(Math.sin(armc) * Math.cos(eps) + Math.tan(phi) * Math.sin(eps)));
		double mc = Math.atan2(Math.sin(armc), Math.cos(armc) * Math.cos(eps));
		double[] c = new double[13];
		c[1] = asc;
		c[10] = mc;
		c[11] = placidus(armc, eps, phi, 1.0 / 3, true);
		c[12] = placidus(armc, eps, phi, 2.0 / 3, true);
		c[2] = placidus(armc, eps, phi, 2.0 / 3, false);
		c[3] = placidus(armc, eps, phi, 1.0 / 3, false);
		double ayan = (flags & SIDEREAL) != 0 ? ayanamsa(tt, pn.nut.dpsi) : 0;
		if (Double.isNaN(c[11] + c[12] + c[2] + c[3])) {
			// Placidus has no cusps near the poles: divide the quadrants evenly instead.
			double q = JSOFA.jauAnp(asc - mc);
			c[11] = mc + q / 3;
			c[12] = mc + 2 * q / 3;
			c[2] = asc + (Math.PI - q) / 3;
			c[3] = asc + 2 * (Math.PI - q) / 3;
		}
		c[4] = c[10] + Math.PI;
		for (int i = 5; i <= 9; i++) c[i] = c[(i + 5) % 12 + 1] + Math.PI;
		for (int i = 1; i <= 12; i++) cusps[i] = norm360(c[i] / D2R - ayan);
		ascmc[0] = cusps[1];
		ascmc[1] = cusps[10];
		ascmc[2] = armc / D2R;
		return flags;
	}

	/**
	 * The Placidus cusp whose point is the fraction f of its diurnal (above the horizon) or
	 * nocturnal semi-arc away from the meridian, on the east side; radians.
	 */
	private static double placidus(double armc, double eps, double phi, double f, boolean above) {
		double lon = armc + (above ? f : 2 - f) * Math.PI / 2;
		for (int i = 0; i < 100; i++) {
			double dec = Math.asin(Math.sin(eps) * Math.sin(lon));
			double x = Math.tan(phi) * Math.tan(dec);
			if (Math.abs(x) >= 1) return Double.NaN;
			double dsa = Math.PI / 2 + Math.asin(x);
			double ra = above ? armc + f * dsa : armc + Math.PI - f * (Math.PI - dsa);
			double next = Math.atan2(Math.sin(ra), Math.cos(ra) * Math.cos(eps));
			double d = JSOFA.jauAnpm(next - lon);
			lon = next;
			if (Math.abs(d) < 1e-12) break;
		}
		return lon;
	}

	/** Ecliptic longitude, latitude (degrees) and distance (AU) of date at a TT Julian day. */
	private double[] position(double tt, int body, boolean sidereal) {
		double d2 = tt - J2000;
		JSOFA.PrecessionNutation pn = precessionNutation(tt);
		double eps = pn.epsa + pn.nut.deps;
		double lon, lat, dist;
		if (body == 10) {
			double t = d2 / 36525;
			lon = 125.0445479 - 1934.1362891 * t + 0.0020754 * t * t + t * t * t / 467441 + pn.nut.dpsi / D2R;
			lat = 0;
			dist = 0;
		} else {
			double[] g = geocentric(tt, body);
			double[] v = JSOFA.jauRxp(pn.rbpn, g);
			double[] e = toEcliptic(v, eps);
			if (body == 11) {
				// Osculating node: the ascending node of the orbital plane given by r x v.
				double[] w = toEcliptic(JSOFA.jauRxp(pn.rbpn, moon(tt)[1]), eps);
				double hx = e[1] * w[2] - e[2] * w[1], hy = e[2] * w[0] - e[0] * w[2];
				lon = Math.atan2(hx, -hy) / D2R;
				lat = 0;
				dist = 0;
			} else {
				dist = Math.sqrt(e[0] * e[0] + e[1] * e[1] + e[2] * e[2]);
				lon = Math.atan2(e[1], e[0]) / D2R;
				lat = Math.asin(e[2] / dist) / D2R;
			}
		}
		if (sidereal) lon -= ayanamsa(tt, pn.nut.dpsi);
		return new double[] { norm360(lon), lat, dist };
	}

	/** Precession-nutation of date, kept for the few dates that one chart asks for again and again. */
	private JSOFA.PrecessionNutation precessionNutation(double tt) {
		JSOFA.PrecessionNutation pn = pnCache.get(tt);
		if (pn == null) {
			if (pnCache.size() > 32) pnCache.clear();
			pn = JSOFA.jauPn06a(J2000, tt - J2000);
			pnCache.put(tt, pn);
		}
		return pn;
	}

	/** True ayanamsa (mean ayanamsa plus nutation in longitude) of the set mode, degrees. */
	private double ayanamsa(double tt, double dpsi) {
		double[] def = AYANAMSA[sidMode];
		double pa = JSOFA.jauP06e(J2000, tt - J2000).pa - JSOFA.jauP06e(J2000, def[0] - J2000).pa;
		return def[1] + (pa + dpsi) / D2R;
	}

	/**
	 * Geocentric equatorial J2000 vector (AU) as seen: the body at the time the light left it
	 * less the Earth at that same time, which adds light time and annual aberration together.
	 */
	private static double[] geocentric(double tt, int body) {
		double tau = 0;
		double[] g = null;
		for (int i = 0; i < 3; i++) {
			double t = tt - tau;
			double[] earth = earth(t);
			double[] b;
			if (body == 0) b = new double[3];
			else if (body == 1 || body == 11) b = add(earth, moon(t)[0]);
			else if (body == 9) b = pluto(t);
			else b = planet(t, body < 4 ? body - 1 : body);
			g = new double[] { b[0] - earth[0], b[1] - earth[1], b[2] - earth[2] };
			tau = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]) / C_AU_PER_DAY;
		}
		return g;
	}

	private static double[] earth(double tt) {
		double[][] pvh = new double[2][3], pvb = new double[2][3];
		JSOFA.jauEpv00(J2000, tt - J2000, pvh, pvb);
		return pvh[0];
	}

	private static double[][] moon(double tt) {
		return JSOFA.jauMoon98(J2000, tt - J2000);
	}

	/** jsofa planet numbers: 1 Mercury, 2 Venus, 4 Mars ... 8 Neptune; heliocentric. */
	private static double[] planet(double tt, int np) {
		try {
			return JSOFA.jauPlan94(J2000, tt - J2000, np)[0];
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Heliocentric Pluto from mean Keplerian elements of the J2000 ecliptic and equinox with
	 * their secular rates (fitted for 1800-2050; good to a small fraction of a degree), turned to
	 * the J2000 equator.
	 */
	private static double[] pluto(double tt) {
		double t = (tt - J2000) / 36525;
		double a = 39.48211675 - 0.00031596 * t;
		double e = 0.24882730 + 0.00005170 * t;
		double inc = (17.14001206 + 0.00004818 * t) * D2R;
		double l = 238.92903833 + 145.20780515 * t;
		double peri = 224.06891629 - 0.04062942 * t;
		double node = (110.30393684 - 0.01183482 * t) * D2R;
		double m = JSOFA.jauAnpm((l - peri) * D2R);
		double ea = m;
		for (int i = 0; i < 30; i++) ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
		double xp = a * (Math.cos(ea) - e), yp = a * Math.sqrt(1 - e * e) * Math.sin(ea);
		double w = peri * D2R - node;
		double cw = Math.cos(w), sw = Math.sin(w), cn = Math.cos(node), sn = Math.sin(node);
		double ci = Math.cos(inc), si = Math.sin(inc);
		double x = (cw * cn - sw * sn * ci) * xp + (-sw * cn - cw * sn * ci) * yp;
		double y = (cw * sn + sw * cn * ci) * xp + (-sw * sn + cw * cn * ci) * yp;
		double z = sw * si * xp + cw * si * yp;
		double e0 = 84381.406 * AS2R;
		return new double[] { x, y * Math.cos(e0) - z * Math.sin(e0), y * Math.sin(e0) + z * Math.cos(e0) };
	}

	private static double[] toEcliptic(double[] v, double eps) {
		double ce = Math.cos(eps), se = Math.sin(eps);
		return new double[] { v[0], v[1] * ce + v[2] * se, -v[1] * se + v[2] * ce };
	}

	private static double[] add(double[] p, double[] q) {
		return new double[] { p[0] + q[0], p[1] + q[1], p[2] + q[2] };
	}

	/**
	 * TT - UT in seconds: the Espenak-Meeus polynomials for 1800-2150, the long-term parabola
	 * outside that span.
	 */
	static double deltaT(double jdUT) {
		double y = 2000 + (jdUT - J2000) / 365.25;
		double t;
		if (y < 1800 || y >= 2150) {
			double u = (y - 1820) / 100;
			return -20 + 32 * u * u;
		}
		if (y < 1860) {
			t = y - 1800;
			return 13.72 + t * (-0.332447 + t * (0.0068612 + t * (0.0041116 + t * (-0.00037436
					+ t * (0.0000121272 + t * (-0.0000001699 + t * 0.000000000875))))));
		}
		if (y < 1900) {
			t = y - 1860;
			return 7.62 + t * (0.5737 + t * (-0.251754 + t * (0.01680668 + t * (-0.0004473624 + t / 233174))));
		}
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966 - t * 0.000197)));
		}
		if (y < 1941) {
			t = y - 1920;
			return 21.20 + t * (0.84493 + t * (-0.076100 + t * 0.0020936));
		}
		if (y < 1961) {
			t = y - 1950;
			return 29.07 + t * (0.407 + t * (-1.0 / 233 + t / 2547));
		}
		if (y < 1986) {
			t = y - 1975;
			return 45.45 + t * (1.067 + t * (-1.0 / 260 - t / 718));
		}
		if (y < 2005) {
			t = y - 2000;
			return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275 + t * (0.000651814 + t * 0.00002373599))));
		}
		if (y < 2050) {
			t = y - 2000;
			return 62.92 + t * (0.32217 + t * 0.005589);
		}
		double u = (y - 1820) / 100;
		return -20 + 32 * u * u - 0.5628 * (2150 - y);
	}

	private static double norm360(double d) {
		d %= 360;
		return d < 0 ? d + 360 : d;
	}

	private static double norm180(double d) {
		d = norm360(d);
		return d > 180 ? d - 360 : d;
	}
}
