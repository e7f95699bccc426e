/*
 * Serializable settings for a filter entry: a hot-word flag and a type string.
 */
package com.ixsatix.shadowinterface.beans.video;

import java.io.Serializable;

public class FilterConfigBean implements Serializable {
    public boolean hot_word;
    public String type;

}
