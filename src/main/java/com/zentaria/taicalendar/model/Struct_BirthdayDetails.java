/*
 * Plain mutable record of one birthday entry. It splits the date into separate day, month and year
 * integers and adds name, phone, reminder, source and fid values. Only getters and setters are
 * provided, with no checks on any value, and Struct_DayDetails keeps a list of these for each day.
 */
package com.zentaria.taicalendar.model;

public class Struct_BirthdayDetails {

    /**
     * Every int field here defaults to 0 and every String field to null until its setter runs, so
     * an unfilled entry reads as day 0, month 0 and year 0.
     */
    private int _id;
    private int dayEN;
    private int dayIndex;
    private String fid;
    private int monthEN;
    private String name;
    private String phone;
    private int reminder;
    private String source;
    private int yearEN;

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

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getMonthEN() {
        return monthEN;
    }

    public void setMonthEN(int monthEN) {
        this.monthEN = monthEN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getYearEN() {
        return yearEN;
    }

    public void setYearEN(int yearEN) {
        this.yearEN = yearEN;
    }
}
