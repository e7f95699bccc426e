/*
 * Serializable pair of an image's local path and its remote URL; the no-argument constructor
 * leaves both null.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class BaseImageRecord implements Serializable {
    public String originImagePath;
    public String originImageURL;

    public BaseImageRecord() {
    }

    public BaseImageRecord(String originImagePath, String originImageURL) {
        this.originImagePath = originImagePath;
        this.originImageURL = originImageURL;
    }
}
