/*
 * Converts dates between the Gregorian calendar and a solar calendar whose year is the Gregorian
 * year minus 621. In that calendar the first six months have 31 days and the rest have 30. Both
 * directions pass through an integer day count, and computeLeapOffset finds the March day on which
 * each local year starts, using a table of break years. The helpers share results through the
 * scratch fields, and setGregorian and setLocal then copy the final answer into year, month and
 * day.
 */
package com.pelnetix.astrology.utils;

public class CalendarDate {
	
    private int day;
    private int month;
    private int year;
    private int calendarYear;
    private int calendarMonth;
    private int calendarDay;
    private int gregYear;
    private int gregMonth;
    private int gregDay;
    private int leapFlag;
    private int offsetDays;
    
    
    /**
     * Integer division gives a = -1 for January and February, so they are counted as months of the
     * previous year; g = 0 applies a further century correction.
     */
    private int toJulianDay(final int y, final int m, final int d, final int g) {
    	final int a = (m - 14) / 12;
        int jd = 1461 * (y + 4800 + a)
                / 4 + 367 * (m - 2 - 12 * a)
                /12 - (y + 4900 + a)
                /100 * 3 / 4 + d - 32075;
        if (g == 0) {
            jd = jd - (y + 100100 + (m - 8)
			/ 6) / 100 * 3 / 4 + 752;
        }
        return jd;
    }
    
    /**
     * Inverse of toJulianDay, writing gregYear, gregMonth and gregDay. It works on four times the
     * count so that integer division removes whole 1461-day blocks.
     */
    private void splitDate(final int julianDay, final int e) {
        int k = 4 * julianDay;
        if (e != 0) {
            k = k + 139361631;
        }
        else {
            k = k + 139361631 + (k + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        }
        int s = k % 1461 / 4 * 5 + 308;
        this.gregDay = s % 153 / 5 + 1;
        this.gregMonth = (s / 153 % 12) + 1;
        this.gregYear = k / 1461 - 100100 + (8 - this.gregMonth) / 6;
    }
    
    private void setFromJulianDay(final int julianDay) {
        splitDate(julianDay, 0);
        this.calendarYear = this.gregYear - 621;
        computeLeapOffset(calendarYear);
        final int farvardin1 = toJulianDay(this.gregYear, 3, this.offsetDays, 0);
        int s = julianDay - farvardin1;
        if (s >= 0) {
            // s = 185 gives month 6, day 31; s = 186 falls through as s = 0, giving month 7, day
            // 1.
            if (s <= 185) {
                this.calendarMonth = 1 + s / 31;
                this.calendarDay = 1 + s % 31;
                return;
            }
            else {
                s -= 186;
            }
        }
        else {
            // Days before the year's start belong to the end of the previous year: s = -1 becomes
            // 178, which is month 12, day 29, or day 30 when leapFlag is 1.
            --this.calendarYear;
            s += 179;
            if (this.leapFlag == 1) {
                ++s;
            }
        }
        this.calendarMonth = 7 + s / 30;
        this.calendarDay = 1 + s % 30;
    }

	
    private int toDayNumber(final int y, final int m, final int d) {
        computeLeapOffset(y);
        // Days before month m: m = 12 gives 11 * 31 - 5 = 336, the six 31-day months plus five
        // 30-day ones. gregYear must already have been set by computeLeapOffset.
        return toJulianDay(this.gregYear, 3, this.offsetDays, 1) + (m - 1) * 31 - m / 7 * (m - 7) + d - 1;
    }

	
    /**
     * For each table span up to y, adds 8 leap days per 33 years and one per 4 leftover years,
     * then turns the total into the March start day. A y at or past the last entry leaves
     * offsetDays and leapFlag at 0.
     */
    private void computeLeapOffset(final int y) {
       final int[] list = {
            -61, 9, 38, 199, 426, 686, 756, 818,
            1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178
        };
        final int gy = y + 621;
        this.offsetDays = 0;
        this.leapFlag = 0;
        this.gregYear = gy;
        int i = 1;
        int leapCount = -14;
        int previousBreak = list[0];
        int marchDay;
        while (true) {
            if (i > 19) { //20 elements in the array 
                return;
            }
            final int cYear = list[i];
            final int span = cYear - previousBreak;
            if (y >= cYear) {
                leapCount = leapCount + span / 33 * 8 + span % 33 / 4;
                ++i;
                previousBreak = cYear;
            }
            else {
                final int yearsSinceBreak = y - previousBreak;
                leapCount = leapCount + yearsSinceBreak / 33 * 8 + (yearsSinceBreak % 33 + 3) / 4;
                if (span % 33 == 4) {
                    if (span - yearsSinceBreak == 4) {
                        ++leapCount;
                    }
                }
                marchDay = 20 + leapCount - (gy / 4 - (gy / 100 + 1) * 3 / 4 - 150);
                this.leapFlag = (((span - yearsSinceBreak < 6) ? (yearsSinceBreak - span + (span + 4) / 33 * 33) : yearsSinceBreak) + 1) % 33 - 1;
                
                this.leapFlag %= 4;
                if (this.leapFlag == -1) {
                    this.leapFlag = 4;
                }
                this.offsetDays = marchDay;
                return;
            }
        }
    }
    
    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }
    
    public void setGregorian(final int y, final int m, final int d) {
        setFromJulianDay(toJulianDay(y, m, d, 0));
        this.year = this.calendarYear;
        this.month = this.calendarMonth;
        this.day = this.calendarDay;
    }
    
    public void setLocal(final int y, final int m, final int d) {
        splitDate(toDayNumber(y, m, d), 0);
        this.year = this.gregYear;
        this.month = this.gregMonth;
        this.day = this.gregDay;
    }

	public int getDay() {
		return day;
	}
	

	public int getMonth() {
		return month;
	}
	

	public int getYear() {
		return year;
	}
}
