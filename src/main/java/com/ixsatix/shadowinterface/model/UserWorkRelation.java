/*
 * Pairs a work id with a user id read from the work_id and user_id keys; toString prints each as a
 * name = value line, which UserWork builds on.
 */
package com.ixsatix.shadowinterface.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserWorkRelation implements Serializable {

    @SerializedName("work_id")
    public int workId;

    @SerializedName("user_id")
    public int userId;

    public String toString() {
        return "work_id = " + this.workId + "\nuser_id = " + this.userId;
    }
}
