/*
 * Maps one profile record from Simple XML, with the place, date, time, zone, DST and coordinate
 * parts as elements.
 */
package com.pelnetix.astrology.pojos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class dtIng {

	@Element
	public int ProfileId;

	@Element(required = false)
	public String Country;

	/**
	 * Optional strings with a "" default keep it when the element is missing; Country and Gender
	 * stay null instead.
	 */
	@Element(required = false)
	public String place = "";
	@Element(required = false)
	public String Gender;
	/**
	 * Elements not marked required = false must be present, or Simple rejects the record.
	 */
	@Element
	public String name;
	@Element
	public int month;
	@Element
	public int day;
	@Element
	public int year;
	@Element
	public String lon4;
	@Element
	public String lat4;
	@Element(required = false)
	public String zoneew = "";
	@Element
	public int zoneh;
	@Element
	public int zonem;
	@Element(required = false)
	public String dstywndl = "";

	@Element
	public int lat1;
	@Element
	public int lat2;
	@Element
	public int lat3;
	@Element
	public int lon1;
	@Element
	public int lon2;
	@Element
	public int lon3;
	@Element
	public int dsth;
	@Element
	public int dstm;
	@Element
	public int hour;
	@Element
	public int minute;
	@Element
	public int second;
	@Element
	public int pada;

}
