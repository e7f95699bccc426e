/*
 * Carries a user-built QR code record: the encoded string, a display name, an icon URL with its
 * shape type, and the ImageMarkResourceBean used as its style. It extends BaseRecordBean and so is
 * Serializable. It is a plain holder with a getter and setter per field and no validation, and
 * every field starts null.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

public class QRCodeCustomRecordBean extends BaseRecordBean {

    private String iconUrl;
    private String iconShapeType;
    private ImageMarkResourceBean style;
    private String qrString;
    private String name;

    public String getIconShapeType() {
        return iconShapeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getQrString() {
        return qrString;
    }

    public ImageMarkResourceBean getStyle() {
        return style;
    }

    public void setIconShapeType(String iconShapeType) {
        this.iconShapeType = iconShapeType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrString(String qrString) {
        this.qrString = qrString;
    }

    public void setStyle(ImageMarkResourceBean style) {
        this.style = style;
    }
}
