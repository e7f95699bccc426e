/*
 * Tag subtype carrying a key and a value, exposed by getters; nothing here assigns them.
 */
package com.ixsatix.module.common.model;

import com.ixsatix.module.common.bean.Tag;

public class TextPair extends Tag {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
