package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

/**
 * One announcement from GetRecentAnnouncement.php: a rising id, the message and a url to open.
 */
public class Struct_Announcement {
    @SerializedName("_id")
    int _id;
    @SerializedName("msg")
    String msg;
    @SerializedName("url")
    String url;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
