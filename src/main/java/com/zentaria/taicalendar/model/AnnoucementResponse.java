/*
 * Holds a parsed announcement reply: Gson fills the inherited response fields and reads the JSON
 * "details" array into this list, which ApiTasks filters by id.
 */
package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AnnoucementResponse extends GenericResponse {
    @SerializedName("details")
    ArrayList<Struct_Announcement> announcementArrayList;

    public ArrayList<Struct_Announcement> getAnnouncementArrayList() {
        return announcementArrayList;
    }

    public void setAnnouncementArrayList(ArrayList<Struct_Announcement> announcementArrayList) {
        this.announcementArrayList = announcementArrayList;
    }
}
