/*
 * Plain holder for a url together with a width, a height and rectX/rectY values. All five are set
 * once in the constructor and printed by toString.
 */
package com.airbnb.lottie.model;

public class Picker {

    //url
    public String url;
    /**
     * The constructor stores all four ints as given, with no range or sign checks.
     */
    public int width;
    public int height;
    public int rectX;
    public int rectY;

    public Picker(String url, int width, int height, int rectX, int rectY) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.rectX = rectX;
        this.rectY = rectY;
    }

    @Override
    public String toString() {
        return "Picker{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", rectX=" + rectX +
                ", rectY=" + rectY +
                '}';
    }
}
