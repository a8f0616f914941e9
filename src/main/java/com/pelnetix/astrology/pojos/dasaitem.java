/*
 * Plain record with public fields and no logic; callers set each value.
 */
package com.pelnetix.astrology.pojos;

public class dasaitem {
    public int ID;
    public double Julday;
    public double duration;
    public int lordid;
    public String lord;
    public int type;
}
