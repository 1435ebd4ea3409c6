/*
 * Plain record of one user note tied to a Gregorian date. It holds an int dayColor and dayIndex,
 * the note text and the weekday name, and Struct_DayDetails keeps a list of these per day.
 */
package com.zentaria.taicalendar.model;

public class Struct_NoteDetails {
	
	private int _id;
	/**
	 * The int fields default to 0 and note and weekdayEN default to null until set. No setter
	 * checks its value.
	 */
	private int dayColor; 
	private int dayEN; 
	private int dayIndex; 
	private int monthEN;  
	private String note;  
	private String weekdayEN;  
	private int yearEN;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getDayColor() {
		return dayColor;
	}

	public void setDayColor(int dayColor) {
		this.dayColor = dayColor;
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

	public int getMonthEN() {
		return monthEN;
	}

	public void setMonthEN(int monthEN) {
		this.monthEN = monthEN;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getWeekdayEN() {
		return weekdayEN;
	}

	public void setWeekdayEN(String weekdayEN) {
		this.weekdayEN = weekdayEN;
	}

	public int getYearEN() {
		return yearEN;
	}

	public void setYearEN(int yearEN) {
		this.yearEN = yearEN;
	}
}
