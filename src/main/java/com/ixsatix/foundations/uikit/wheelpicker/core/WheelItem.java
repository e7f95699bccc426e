package com.ixsatix.foundations.uikit.wheelpicker.core;

/**
 * One row of a wheel picker: the text drawn for it. WheelPickerHelper looks rows up by it
 * (getItemIndex) and scrolls or flings to them; no other member is used in the project.
 */
public class WheelItem {

    private final String text;

    public WheelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
