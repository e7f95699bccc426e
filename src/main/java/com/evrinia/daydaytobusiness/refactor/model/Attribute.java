/*
 * Serializable filter attribute whose identity is its numeric id alone. Two instances with
 * different names, values or selection state still count as equal and hash alike. The isSelect
 * flag chooses which icon variant the getters return: blue when selected, dark otherwise, each in
 * a remote and a local form. INDUSTRY and PROFESSION lack final, so other code can reassign them,
 * while the other static keys are fixed.
 */
package com.evrinia.daydaytobusiness.refactor.model;

import java.io.Serializable;

public class Attribute implements Serializable {
    public int id;
    public String name;
    public String value;
    public String filterType;
    public boolean isSelect = false;
    public String priority;
    public Icon icons;
    public int num;

    public static final String SCALE = "scale";
    public static final String TYPE_IMAGE_OR_VIDEO = "type_image_or_video";
    public static final String SALE_MODE = "sale_mode";
    public static final String QRCODE = "qrcode";
    public static final String MASK_NUM = "mask_num";
    public static final String COLOR = "color";
    public static String INDUSTRY = "industry";
    public static String PROFESSION = "profession";
    public static final String DURATION="duration";

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This checks for the exact class rather than using instanceof, so a subclass instance
        // never equals a plain Attribute with the same id.
        if (getClass() != obj.getClass())
            return false;
        Attribute other = (Attribute) obj;
        return other.id == this.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, which compares only id.
        return id;
    }

    public class Icon implements Serializable {
        public String dark;//暗色
        public String blue;//蓝色
        public String dark_local;//此标签对应的本地图片 暗色
        public String blue_local;//此标签对应的本地图片 蓝色
    }

    /**
     * Returns null when icons is unset; otherwise it picks by selection, so isSelect true gives
     * icons.blue, which may itself be null.
     */
    public String getIconUri() {
        if (icons == null)
            return null;
        if (isSelect) {
            return icons.blue;
        } else {
            return icons.dark;
        }
    }


    /**
     * Same choice as getIconUri, but for the local image fields.
     */
    public String getlocalIcon() {
        if (icons == null)
            return null;
        if (isSelect) {
            return icons.blue_local;
        } else {
            return icons.dark_local;
        }
    }


}
