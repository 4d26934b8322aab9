/*
 * Holds a calendar day as plain year, month and day integers with no range checks, and compares
 * two such values by month or by day. Each comparison goes field by field from the year down, so a
 * later year wins whatever the months are.
 */
package com.lanterel.kaikaifarm.user.widget.calendar;

import java.io.Serializable;

public class Date implements Serializable
{
    private int cYear;
    private int cMonth;
    private int cDay;
    
    
    public Date() {
    }
    
    public Date(int year, int month, int day) {
        cYear = year;
        cMonth = month;
        cDay = day;
    }
    
    /**
     * @return the cYear
     */
    public int getYear() {
        return cYear;
    }
    
    /**
     * @param cYear the cYear to set
     */
    public void setYear(int cYear) {
        this.cYear = cYear;
    }
    
    /**
     * @return the cMonth
     */
    public int getMonth() {
        return cMonth;
    }
    
    /**
     * @param cMonth the cMonth to set
     */
    public void setMonth(int cMonth) {
        this.cMonth = cMonth;
    }
    
    /**
     * @return the cDay
     */
    public int getDay() {
        return cDay;
    }
    
    /**
     * @param cDay the cDay to set
     */
    public void setDay(int cDay) {
        this.cDay = cDay;
    }
    
    public boolean equalsByMonth(Date calendar) {
        return this.cYear == calendar.getYear() && this.cMonth == calendar.getMonth();
    }
    
    public boolean equalsByDay(Date calendar) {
        return this.cYear == calendar.getYear() && this.cMonth == calendar.getMonth() && this.cDay == calendar.getDay();
    }
    
    /**
     * True when this value is in an earlier month than the argument. && binds tighter than ||, so
     * 2023-12 against 2024-01 is true from the year alone, and months are compared only when the
     * years match.
     */
    public boolean compareByMonth(Date calendar) {
        return this.cYear < calendar.getYear() || this.cYear == calendar.getYear() && this.cMonth < calendar.getMonth();
    }
    
    public boolean afterByMonth(Date calendar) {
        return this.cYear > calendar.getYear() || this.cYear == calendar.getYear() && this.cMonth > calendar.getMonth();
    }
    
    /**
     * A later month is enough. Otherwise year and month must match and the day must be greater, so
     * equal dates return false.
     */
    public boolean afterByDay(Date calendar) {
        return afterByMonth(calendar) || cYear == calendar.getYear() && this.cMonth == calendar.getMonth() && this.cDay > calendar.getDay();
    }
    
    @Override
    public String toString() {
        // Year 2024, month 3, day 7 gives 2024-03-07. Month and day are zero-padded to two digits;
        // the year is not padded.
        return String.format("%1$d-%2$02d-%3$02d", getYear(), getMonth(), getDay());
    }
}
