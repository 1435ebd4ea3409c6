/*
 * Wraps the day-update reply: Gson fills the list from the "mmdays" key, and ApiTasks upserts
 * those days into the local database.
 */
package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MmDaysResponse extends GenericResponse {
    @SerializedName("mmdays")
    ArrayList<Struct_DayDetails> mmdays;

    public ArrayList<Struct_DayDetails> getMmdays() {
        return mmdays;
    }

    public void setMmdays(ArrayList<Struct_DayDetails> mmdays) {
        this.mmdays = mmdays;
    }
}
