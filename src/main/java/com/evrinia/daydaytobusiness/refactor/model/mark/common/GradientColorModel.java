/*
 * Serializable gradient definition made of a list of color strings and an angle kept as text.
 * colorInt converts the colors to ints in their order, getAngle parses the angle, and getColorsStr
 * joins both into one text key.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.common;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.ColorUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GradientColorModel implements Serializable {
    private ArrayList<String> colors;
    private String angle;

    public int[] colorInt(){
        // A null list yields an empty array instead of an exception.
        int[] colors = new int[this.colors == null ? 0 : this.colors.size()];
        for (int i=0; i<colors.length; i++){
            colors[i] = ColorUtils.parseColor(this.colors.get(i));
        }
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public int getAngle() {
        // A null or empty angle means 0; any other non-integer text makes parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(angle) ? 0 : Integer.parseInt(angle);
    }

    public String getColorsStr() {
        String colorStr = "";
        for (int i = 0; colors != null && i < colors.size(); i++) {
            colorStr += colors.get(i).replace("#", "");
        }
        // For example, ["#FF0000", "#00FF00"] with angle "90" gives "FF000000FF00_90", and a null
        // angle appends "_null".
        colorStr += ("_" + angle);
        return colorStr;
    }
}
