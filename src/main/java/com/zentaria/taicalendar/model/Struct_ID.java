/*
 * One source/identifier pair from the ID endpoint. callNetworkGetId stores each pair as a
 * shared-preference string, using source as the key.
 */
package com.zentaria.taicalendar.model;

import com.google.gson.annotations.SerializedName;

public class Struct_ID {
    @SerializedName("source")
    String source;
    @SerializedName("source_identifier")
    String source_identifier;

    /**
     * Sets both values at once; instances that Gson builds from JSON take them from the "source"
     * and "source_identifier" keys instead.
     */
    public Struct_ID(String source, String source_identifier) {
        this.source = source;
        this.source_identifier = source_identifier;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource_identifier() {
        return source_identifier;
    }

    public void setSource_identifier(String source_identifier) {
        this.source_identifier = source_identifier;
    }
}
