/*
 * Carries the source/identifier pairs from the ID endpoint, with Gson mapping the JSON "details"
 * array into the list on top of the inherited fields.
 */
package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IDResponse extends GenericResponse {
    @SerializedName("details")
    List<Struct_ID> structIDList;

    public List<Struct_ID> getStructIDList() {
        return structIDList;
    }

    public void setStructIDList(List<Struct_ID> structIDList) {
        this.structIDList = structIDList;
    }
}
