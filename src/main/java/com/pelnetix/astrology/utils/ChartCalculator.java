/*
 * Computes a birth chart for one Location with the Swiss Ephemeris. calculate builds universal and
 * local dates and reads the ayanamsa and node preferences. It fills a Planet for each body with
 * its longitude, sign, degree in sign, nakshatra and speed, derives Ketu from Rahu, and takes the
 * ascendant from the house computation. Results live in public fields that callers read after
 * calculate returns, and context must be assigned first because the ephemeris folder and the
 * preferences both come from it. The remaining methods turn longitudes into sign and nakshatra
 * numbers and format degrees as text.
 */
package com.pelnetix.astrology.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelnetix.astrology.pojos.Location;
import com.pelnetix.astrology.pojos.Planet;

import java.io.File;

import swisseph.IDate;
import swisseph.SweDate;
import swisseph.SwissEph;

/**
 *根据传入的地点时区时间计算出各种行星的信息
 */
public class ChartCalculator
{

	/**
	 * 用户所在上下文
	 */
	public Context context;
    /**
     * Every calculate call replaces each planet field with a fresh Planet, so references held from
     * an earlier call keep the old values.
     */
    public Planet sun;
    public Planet moon;
    public Planet mars;
    public Planet mercury;
    public Planet jupiter;
    public Planet venus;
    public Planet saturn;
    public Planet rahu;
    public Planet ketu;
    public Planet ascendant;
    public Planet uranus;
    public Planet neptune;
    public Planet pluto;
    /**
     * 0-12 宫头
     */
    public double houseCusps[] = new double[14];
    
    /**
     * 行星状态角度
     */
    double planetdata[] = new double[6];
    
    /**
     * 上升
     */
    double ascmc[] = new double[10];
    double reserveBuffer[] = new double[20];
    double tempBuffer[] = new double[20];
    double workBuffer[] = new double[20];

    /**
     * Only slots 0 (latitude) and 1 (longitude) are passed to swe_houses; slot 2 is set to
     * altitude 0 but not passed on.
     */
    double geopos[] = new double[10];
    
    /**
     * 默认使用恒星盘
     */
    public boolean sidereal = true;
	/**
	 * Chosen on each call from sidereal, then passed to every swe_calc_ut call and to swe_houses.
	 */
	int calcFlags;
    /**
     * Holds the UT hour shifted by zone and DST. That hour can fall outside 0 to 24, and localTime
     * carries the normalised calendar form.
     */
    public SweDate localDate;
    
    /**
     * Universal time (mainhour); localDate holds the local clock time.
     */
    public SweDate utDate;
    /**
     * Both IDate fields are set by calculate from the Julian days, so they are null until it has
     * run.
     */
    public IDate localTime;
    public IDate utTime;
    
    public void calculate(Location location) {
    	sun = new Planet();
        moon = new Planet();
        mars = new Planet();
        mercury = new Planet();
        jupiter = new Planet();
        venus = new Planet();
        saturn = new Planet();
        rahu = new Planet();
        ketu = new Planet();
        ascendant = new Planet();
        uranus = new Planet();
        neptune = new Planet();
        pluto = new Planet();
       
        SwissEph swissEph = new SwissEph();
        
        String path = context.getFilesDir() + "/ephe";
        File epheDirectory = new File(path);
        // Only an existing folder is handed over as the ephemeris path.
        if(epheDirectory.exists()) {
        	swissEph.swe_set_ephe_path(epheDirectory.getPath());
        }
        
        
        // 纬度
        geopos[0] = location.lat;
        // 经度
        geopos[1] = location.lon;
        // 海拔高度
        geopos[2] = 0;

        utDate = new SweDate();
        utDate.setDate(location.year, location.month, location.day, location.mainhour);
        localDate = new SweDate();
        
        // 加上时区（西经为负）和夏令时偏移后的小时数，即出生地的本地时间
        double hours = location.mainhour + ("W".equals(location.Lon3) ? -1 : 1) * (location.zoneh + ((double)location.zonem/60)) + location.dsth + ((double)location.dstm/60);
        // Example: mainhour 10, Lon3 "E", zone 5:30 and no DST give 15.5, while "W" gives 4.5. Any
        // other Lon3 counts as east. The Julian day absorbs hours past 24 or below 0, and
        // swe_revjul turns it back into a calendar date.
        localDate.setDate(location.year, location.month, location.day, hours);

        int planetnumber;
        Planet planet;
        // The default "Lahiri" maps to mode 1. Any unlisted name keeps mode 0 and stays sidereal,
        // while "Tropical" clears sidereal.
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString("ayanamsa_setting","Lahiri");
		int system = 0;
		if(mode.equals("Lahiri")) {
			system = 1; 
		} else if(mode.equals("Fagan-Bradly")) {
			system = 0;
		} else if(mode.equals("Deluce")) {
			system = 2;
		} else if(mode.equals("Raman")) {
			system = 3;
		} else if(mode.equals("Usha-Shashi")) {
			system = 4;
		} else if(mode.equals("Krishnamurti")) {
			system = 5;
		} else if(mode.equals("Djwhal khul")) {
			system = 6;
		} else if(mode.equals("Yukteshwar")) {
			system = 7;
		} else if(mode.equals("Bhasin")) {
			system = 8;
		} else if(mode.equals("Tropical")) {
			sidereal = false;
		}
		
		// sidereal starts true and nothing here sets it back to true, so after one Tropical run
		// this instance stays tropical on later calls.
		if(sidereal) {
			swissEph.swe_set_sid_mode(system, 0.0, 0.0);
			swissEph.swe_set_sid_mode(system);
			calcFlags = 65794;
		} else {
			calcFlags = 272;
		}
        StringBuffer serr = new StringBuffer();
        
        // Planets and houses use the UT Julian day; the local one only feeds localTime.
        double epheJdUt = utDate.getJulDay();
        double epheJdLocal = localDate.getJulDay();
        
        // Passing true selects the Gregorian calendar when turning Julian days back into dates.
        utTime = utDate.swe_revjul(epheJdUt, true);
        localTime = localDate.swe_revjul(epheJdLocal, true);
        
        // 太阳
        planetnumber = 0;
        planet = sun;
        planet.name = "Sun";
        planet.planetnumber = planetnumber;
        // planetdata receives longitude at index 0 and speed at index 3, and each call overwrites
        // the values of the previous body.
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        // Each body gets sign 1 to 12, degree within sign and nakshatra 1 to 27, all from the same
        // longitude.
        planet.sign = signOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.shortName = "Su";
        planet.speed = planetdata[3];
        // For Sun through Saturn and Uranus through Pluto, id equals the library body number. Rahu
        // keeps id 11 even when the mean node 10 is computed, and Ketu uses 20.
        planet.id = 0;
        
        // 月亮
        planetnumber = 1;
        planet = moon;
        planet.name = "Moon";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.shortName = "Mo";
        planet.speed = planetdata[3];
        planet.id = 1;
        
        // 火星
        planetnumber = 4;
        planet = mars;
        planet.name = "Mars";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.shortName = "Ma";
        planet.speed = planetdata[3];
        planet.id = 4;
        
        // 水星
        planetnumber = 2;
        planet = mercury;
        planet.name = "Mercury";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Me";
        planet.speed = planetdata[3];
        planet.id = 2;
        
        // 木星
        planetnumber = 5;
        planet = jupiter;
        planet.name = "Jupiter";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ju";
        planet.speed = planetdata[3];
        planet.id = 5;
        
        // 金星
        planetnumber = 3;
        planet = venus;
        planet.name = "Venus";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ve";
        planet.speed = planetdata[3];
        planet.id = 3;
        
        // 土星
        planetnumber = 6;
        planet = saturn;
        planet.name = "Saturn";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Sa";
        planet.speed = planetdata[3];
        planet.id = 6;
        
        // 罗睺
        planet = rahu;
        planet.name = "Rahu";
        planet.id = 11;
        String rahutype = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_nodes","True Node");
        planetnumber = 11;
        // Only the exact string "Mean Node" switches to body 10; the default and any other value
        // use 11.
        if(rahutype.equals("Mean Node")) {
			planetnumber = 10;
		} 
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ra";
        planet.speed = planetdata[3];
        
        // 计都
        planet = ketu;
        planet.name = "Ketu";
        // Ketu is not computed by the library: its longitude is Rahu's plus 180, wrapped, so 200
        // becomes 20.
        planet.planetdegree = opposite(rahu.planetdegree);
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ke";
        // planetdata still holds Rahu's result here, so Ketu copies Rahu's speed.
        planet.speed = planetdata[3];
        planet.id = 20;
        
        // 天王星
        planetnumber = 7;
        planet = uranus;
        planet.name = "Uranus";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ur";
        planet.speed = planetdata[3];
        planet.id = 7;
        
        // 海王星
        planetnumber = 8;
        planet = neptune;
        planet.name = "Neptune";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Ne";
        planet.speed = planetdata[3];
        planet.id = 8;
        
        // 冥王星
        planetnumber = 9;
        planet = pluto;
        planet.name = "Pluto";
        planet.planetnumber = planetnumber;
        swissEph.swe_calc_ut(epheJdUt, planetnumber, calcFlags, planetdata, serr);
        planet.planetdegree = planetdata[0];
        planet.sign = signOf(planet.planetdegree);
        planet.nakshatra = nakshatraOf(planet.planetdegree);
        planet.signdeg = degreeInSign(planet.planetdegree);
        planet.shortName = "Pl";
        planet.speed = planetdata[3];
        planet.id = 9;
        
        // houseCusps[]:    0 - 12 cusps.
		//ascMc[] must be a caller supplied double[10] array:
		//       0=Ascendant  1=MC  2=ARMC  3=Vertex  4=equat.Asc. 
		//       5=co-Asc. Koch 6=co-Asc. Munkasey 7=Polar Asc.
		swissEph.swe_houses(utDate.getJulDay(), calcFlags, geopos[0], geopos[1], 'P', houseCusps, ascmc) ;
        // 上升
        ascendant.name = "Ascendant";     
        // swe_houses receives the same flags as the planet calls, and ascmc[0] is the ascendant
        // longitude.
        ascendant.planetdegree = ascmc[0];
        ascendant.sign = signOf(ascendant.planetdegree);
        ascendant.nakshatra = nakshatraOf(ascendant.planetdegree);
        ascendant.signdeg = degreeInSign(ascendant.planetdegree);
        ascendant.shortName = "As";

    }

    /**
     * A copy of location at the moment this calculation shows (localTime), so a
     * stepped minute 60 or month 13 is handed on as a real date; mainhour follows the copied fields.
     */
    public Location shownLocation(Location location) {
        Location shown = AstroUtils.copyLocation(location);
        shown.year = localTime.year;
        shown.month = localTime.month;
        shown.day = localTime.day;
        shown.hour = localTime.hour;
        shown.minute = localTime.minute;
        // The cast drops fractional seconds, so 59.9 becomes 59.
        shown.second = (int) localTime.second;
        shown.apply_location();
        return shown;
    }
    /**
     * The sign comes from (int)degrees and the parts from the absolute value. For 10.515625 the
     * fraction is 33/64, so 30.9375 gives 30 minutes and 1856.25 - 1800 gives 56 seconds,
     * producing "10:30:56". The value -10.515625 gives "-10:30:56".
     */
    public String formatDms(double degrees){
    	double abs = Math.abs(degrees);
    	double degreeFraction =  abs - (int)abs;
    	int minutes = (int) (degreeFraction*60);
    	double secondsWithFraction = degreeFraction * 3600 - minutes *60;
    	int second = (int) (secondsWithFraction);
        return (int)degrees+":"+minutes+":"+second;
    }
    /**
     * Same truncation without seconds, so 10.515625 gives "10:30".
     */
    public String formatDegMin(double degrees){
    	double abs = Math.abs(degrees);
    	double degreeFraction = abs - (int)abs;
    	int minutes = (int) (degreeFraction*60);
        return (int)degrees+":"+minutes;
    }

    /**
     * Sign numbers run 1 to 12 over 30-degree slices: 45 gives 2, 359 gives 12, and 360 gives 13,
     * which wraps to 1.
     */
    public int signOf(double d){
        return wrapSign(((int)(d/30)+1));
    }
    /**
     * 星座名称
     */
    public String signName(int sign){
        // Takes a 0-based index, from 0 for "Ari" to 11 for "Pis".
        String[] signname = {"Ari","Tau","Gem","Can","Leo","Vir","Lib","Sco","Sag","Cap","Aqu","Pis"};
        return signname[sign];
    }
    /**
     * 星宿名称
     */
    public String nakshatraName(int nakshatra){
        // Indexed 0 to 26, one name per 13°20' nakshatra.
        String[] nakshatraname = {"Asv","Bha","Kri","Roh","Mri","Ard","Pun","Pus","Asl","Mag","PPh","UPh","Has","Chi","Swa","Vis","Anu","Jye","Mul","PAs","UAs","Sra","Dha","Sat","PBh","UBh","Rev"};
        return nakshatraname[nakshatra];
    }
    /**
     * 星宿领主名称
     */
    public String lordName(int nakshatra){
    	// The nine lords repeat three times in a fixed order, so index n and index n+9 share a
    	// lord.
    	String[] lordName = { "Ke", "Ve", "Su", "Mo", "Ma", "Ra", "Ju", "Sa",
                "Me", "Ke", "Ve", "Su", "Mo", "Ma", "Ra", "Ju", "Sa",
                "Me", "Ke", "Ve", "Su", "Mo", "Ma", "Ra", "Ju", "Sa",
                "Me" };
    	return lordName[nakshatra];
    }


    /**
     * Maps any positive count onto 1 to 12, so 13 gives 1 and 24 gives 12.
     */
    public int wrapSign(int i){
        int k = i % 12;
        return k == 0 ? 12 : k;
    }


    /**
     * Each nakshatra spans 360/27 degrees, so 100 gives 7.5 and returns 8. Results run from 1 to
     * 27 for longitudes below 360.
     */
    public int nakshatraOf(double degree){
        return (int)(degree / 13.333333333333334) + 1;
    }

    public double opposite(double d){
        // 200 gives 20 and 90 gives 270.
        return(d+180)%360;
    }


    public double degreeInSign(double degree){
        // 45 gives 15; the % keeps the fraction, so 45.5 gives 15.5.
        return degree % 30;
    }
}
