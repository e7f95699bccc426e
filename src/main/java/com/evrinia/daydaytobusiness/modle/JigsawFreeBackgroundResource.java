/*
 * Jigsaw background resource whose content holds the scale, size, image paths, color and default
 * flag, all stored as strings.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class JigsawFreeBackgroundResource extends JigsawResource {

    public Content content;

    public static class Content implements Serializable {
        public String scale;
        public String size;
        public String backgroundImage;
        public String effectImage;
        public String backgroundColor;
        public String isDefault;
    }

}
