/*
 * Pairs a custom mark id with its record, held as a plain string, for Gson and Java serialization.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomMarkBean implements Serializable {

    /**
     * Gson maps the JSON key custom_id onto this camelCase field; a missing key leaves it at 0.
     */
    @SerializedName("custom_id")
    private int customId;

    private String record;

    public CustomMarkBean() {
    }

    public int getCustomId() {

        return customId;
    }

    public String getRecord() {
        return record;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
