/*
 * A contact entry for watermark info rows that can be cloned; it counts as plain text when its
 * type is empty or contains "word".
 */
package com.ixsatix.painter.editor.model.watermark;

import android.text.TextUtils;

import com.evrinia.daydaytobusiness.modle.Contacts;

import java.io.Serializable;

public class WatermarkContact extends Contacts implements Serializable {

    @Override
    public WatermarkContact clone() {
        return (WatermarkContact) super.clone();
    }

    public boolean isTextType() {
        return TextUtils.isEmpty(type) || type.contains("word");
    }
}
