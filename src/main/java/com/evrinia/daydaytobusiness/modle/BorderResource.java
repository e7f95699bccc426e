/*
 * Border material whose Content holds the effect image URL, insets, edge and nested background,
 * text, foreground and font color settings, each preset to a default. The convenience getters
 * return "" when content or the needed part is null, whereas getEffect and imageUrls read
 * content.effect directly and so require content.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BorderResource extends LocalMarkResource {
    public Content content;

    public BorderResource(int material_group_id, int id) {
        super(material_group_id, id);
    }

    @Override
    public String getEffect() {
        return content.effect;
    }

    public String getBackgroundColor() {
        if (content != null && content.background != null) {
            return content.background.backgroundColor;
        }
        return "";
    }

    public String getBackgroundImage() {
        if (content != null && content.background != null) {
            return content.background.backgroundImage;
        }
        return "";
    }

    public String getForegroundImage() {
        if (content != null && content.foreground != null) {
            return content.foreground.imageUrl;
        }
        return "";
    }

    public String getFontName() {
        if (content != null && content.text != null) {
            return content.text.fontName;
        }
        return "";
    }

    @Override
    public List<String> imageUrls() {
        List<String> list = new ArrayList<>();
        // The effect URL is the only image listed for download.
        list.add(content.effect);
        return list;
    }

    /**
     * These inner classes are not static, so each instance needs an enclosing BorderResource.
     */
    public class FontColor implements Serializable {
        public int colorId = 1;
        public String color = "#424242FF";
    }

    public class Text implements Serializable {
        public String textAlign = "right";
        public String fontName = "";
        public int textSize = 25;
        public FontColor fontColor;
    }

    public class Background implements Serializable {
        public int backgroundId = 1;
        public String effectImage = "";
        /**
         * Unlike FontColor.color, this default has no leading '#'.
         */
        public String backgroundColor = "ffffffFF";
        public String backgroundImage = "";
        public String capInset = "1,1,1,1";
    }

    public class Content implements Serializable {
        public String effect = "http://cdn.example/border/border001_effect1.png";
        public String contentInset = "15,15,15,15";
        public int space = 0;
        public String edge = "bottom";
        public String textInset = "15,0,0,0";

        public Background background;
        public Text text;
        public Foreground foreground;
    }

    public class Foreground implements Serializable {
        public String imageUrl;
        public String capInset;
    }
}
