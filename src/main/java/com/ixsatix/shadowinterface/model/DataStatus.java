/*
 * Holds a data key with its modification time as an int, and adds these to the fields inherited
 * from EntityBase through plain getters and setters.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;

/**
 * 数据状态
 */
public class DataStatus extends EntityBase implements Serializable{
    public String data_key;
    public int modified_at;

    public String getData_key() {
        return data_key;
    }

    public int getModified_at() {
        return modified_at;
    }

    public void setData_key(String data_key) {
        this.data_key = data_key;
    }

    public void setModified_at(int modified_at) {
        this.modified_at = modified_at;
    }
}
