/*
 * Plain record of one holiday date. Its field names are a subset of Struct_DayDetails, pairing the
 * Gregorian date parts with the MM date text and holiday text. There are no annotations and no
 * constructor, so values arrive only through the setters or through field-name mapping.
 */
package com.zentaria.taicalendar.model;

public class Struct_Holiday {
    /**
     * _id defaults to 0 until it is set, so 0 cannot be told apart from an unassigned record.
     */
    private int _id;
    /**
     * The Gregorian parts are ints that default to 0, while their MM counterparts are Strings that
     * default to null, so an unset entry shows 0 and null respectively.
     */
    private int dayEN; //English Date Day
    private String dayMM; //Myanmar Date Day
    private String holidayMM; // Holidays in Myanmar
    private int monthEN; //English Month
    private String monthMM; // Myanmar Month
    private int yearEN; //English Year
    private String yearMM; //Myanmar Year
    private String wkdayEN; //Weekday in English

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getDayEN() {
        return dayEN;
    }

    public void setDayEN(int dayEN) {
        this.dayEN = dayEN;
    }

    public String getDayMM() {
        return dayMM;
    }

    public void setDayMM(String dayMM) {
        this.dayMM = dayMM;
    }

    public String getHolidayMM() {
        return holidayMM;
    }

    public void setHolidayMM(String holidayMM) {
        this.holidayMM = holidayMM;
    }

    public int getMonthEN() {
        return monthEN;
    }

    public void setMonthEN(int monthEN) {
        this.monthEN = monthEN;
    }

    public String getMonthMM() {
        return monthMM;
    }

    public void setMonthMM(String monthMM) {
        this.monthMM = monthMM;
    }

    public int getYearEN() {
        return yearEN;
    }

    public void setYearEN(int yearEN) {
        this.yearEN = yearEN;
    }

    public String getYearMM() {
        return yearMM;
    }

    public void setYearMM(String yearMM) {
        this.yearMM = yearMM;
    }

    public String getWkdayEN() {
        return wkdayEN;
    }

    public void setWkdayEN(String wkdayEN) {
        this.wkdayEN = wkdayEN;
    }
}
