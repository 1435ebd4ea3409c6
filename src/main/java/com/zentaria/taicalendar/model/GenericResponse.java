package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

public class GenericResponse {
    /**
     * 1 when the server found what was asked for.
     */
    @SerializedName("success")
    int success;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
