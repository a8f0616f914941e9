/*
 * Holds one planet's values in public fields with no logic; callers read and write them directly.
 */
package com.pelnetix.astrology.pojos;

public class Planet {
    public int id;
    public int planetnumber;
    public String name;
    public String shortName;
    public double planetdegree;
    public double signdeg;
    public int sign;
    public int house;
    public int nakshatra;
    public double speed;
    public double distance;
}
