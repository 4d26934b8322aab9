package com.lanterel.kaikaifarm.user.widget.calendar;

/**
 * Plain holder for one calendar month. Fields are 0 until set, and setters check nothing,
 * including whether the focus day fits within the number of days.
 */
public class AMonth {

    private int cYear;
    private int cMonth;
    private int cNumberDays;
    private int cStartDayInWeek;
    private int cFocusDay;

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
     * @return the cNumberDays
     */
    public int getNumberDays() {
        return cNumberDays;
    }

    /**
     * @param cNumberDays the cNumberDays to set
     */
    public void setNumberDays(int cNumberDays) {
        this.cNumberDays = cNumberDays;
    }

    /**
     * @return the cStartDayInWeek
     */
    public int getStartDayInWeek() {
        return cStartDayInWeek;
    }

    /**
     * @param cStartDayInWeek the cStartDayInWeek to set
     */
    public void setStartDayInWeek(int cStartDayInWeek) {
        this.cStartDayInWeek = cStartDayInWeek;
    }

    /**
     * @return the cFocusDay
     */
    public int getFocusDay() {
        return cFocusDay;
    }

    /**
     * @param cFocusDay the cFocusDay to set
     */
    public void setFocusDay(int cFocusDay) {
        this.cFocusDay = cFocusDay;
    }
}
