/*
 * Describes one font file: name, family, style, weight, path and, for a subset font, its text. The
 * public fields and the getters and setters reach the same values, so either way of writing
 * changes the object.
 */
package com.ixsatix.gdcanvasview.text;

/**
 * 字体文件的描述：名称、字族、样式、字重、文件路径，子集字体还带着它包含的文字
 */
public class FontInfo {
    public String name;
    public String family;
    public String style;
    /**
     * Stays 0 when never set.
     */
    public int weight;
    public String path;
    /**
     * Null unless set.
     */
    public String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
