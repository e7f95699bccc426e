/*
 * Carries one long id; there is no setter, so only deserialization sets it.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import java.io.Serializable;

public class MarkWorkUploadResponseBean implements Serializable {
    private long id;

    public long getId() {
        return id;
    }
}
