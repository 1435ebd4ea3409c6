/*
 * Describes one calendar day as received from the day-update endpoint and handed to
 * MyDatabase.upsertDayDetails. The Gregorian day, month and year are ints and the weekday is text,
 * while the MM date, holiday, sabbath, special and dragonHead values are all Strings. Two lists
 * attach the birthdays and user notes for that day. ApiTasks reads version from every day in a
 * reply to decide the new stored mmdays_ver.
 */
package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Struct_DayDetails {

    @SerializedName("_id")
    private int _id;
    /**
     * This field has no annotation, so Gson uses the field name as the key, and a reply without
     * that key leaves the list null.
     */
    private ArrayList<Struct_BirthdayDetails> birthdayArray;
    @SerializedName("dayEN")
    private int dayEN;
    @SerializedName("dayMM")
    private String dayMM;
    @SerializedName("dragonHeadMM")
    private String dragonHeadMM;
    @SerializedName("holidayMM")
    private String holidayMM;
    @SerializedName("monthEN")
    private int monthEN;
    @SerializedName("monthMM")
    private String monthMM;
    @SerializedName("sabbathMM")
    private String sabbathMM;
    @SerializedName("specialMM")
    private String specialMM;
    /**
     * Like birthdayArray, this list is unannotated and stays null unless the JSON has a
     * "userNoteArray" array or a caller sets it.
     */
    private ArrayList<Struct_NoteDetails> userNoteArray;
    /**
     * This is a per-day data version. callNetworkUpdateMmDays takes the highest value across a
     * reply, and if that beats the stored mmdays_ver it becomes the version sent on the next
     * request.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("wkdayEN")
    private String wkdayEN;
    /**
     * yearEN is an int while yearMM is a String, so the two year values cannot be compared or
     * converted without parsing.
     */
    @SerializedName("yearEN")
    private int yearEN;
    @SerializedName("yearMM")
    private String yearMM;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public ArrayList<Struct_BirthdayDetails> getBirthdayArray() {
        return birthdayArray;
    }

    public void setBirthdayArray(ArrayList<Struct_BirthdayDetails> birthdayArray) {
        this.birthdayArray = birthdayArray;
    }

    public int getDayEN() {
        return dayEN;
    }

    public void setDayEN(int dayEN) {
        this.dayEN = dayEN;
    }

    public String getDragonHeadMM() {
        return dragonHeadMM;
    }

    public void setDragonHeadMM(String dragonHeadMM) {
        this.dragonHeadMM = dragonHeadMM;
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

    public String getSabbathMM() {
        return sabbathMM;
    }

    public void setSabbathMM(String sabbathMM) {
        this.sabbathMM = sabbathMM;
    }

    public String getSpecialMM() {
        return specialMM;
    }

    public void setSpecialMM(String specialMM) {
        this.specialMM = specialMM;
    }

    public ArrayList<Struct_NoteDetails> getUserNoteArray() {
        return userNoteArray;
    }

    public void setUserNoteArray(ArrayList<Struct_NoteDetails> userNoteArray) {
        this.userNoteArray = userNoteArray;
    }

    public String getWkdayEN() {
        return wkdayEN;
    }

    public void setWkdayEN(String wkdayEN) {
        this.wkdayEN = wkdayEN;
    }

    public int getYearEN() {
        return yearEN;
    }

    public void setYearEN(int yearEN) {
        this.yearEN = yearEN;
    }

    public String getDayMM() {
        return dayMM;
    }

    public void setDayMM(String dayMM) {
        this.dayMM = dayMM;
    }

    public String getMonthMM() {
        return monthMM;
    }

    public void setMonthMM(String monthMM) {
        this.monthMM = monthMM;
    }

    public String getYearMM() {
        return yearMM;
    }

    public void setYearMM(String yearMM) {
        this.yearMM = yearMM;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
