/*
 * A plain holder for one text entry: its category, typed value and optional styling. Fields that
 * no constructor sets stay null until assigned directly.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;

public class TextRecord implements Serializable {
    public String category;
    public String inputValue;
    public String fontName;
    public String fontColor;


    public String textAlign;
    public String lineHeight;

    public TextRecord() {
    }

    public TextRecord(String category, String inputValue) {
        this.category = category;
        this.inputValue = inputValue;
    }

    public TextRecord(String category, String inputValue, String FontName, String FontColor) {
        this.category = category;
        this.inputValue = inputValue;
        this.fontName = FontName;
        this.fontColor = FontColor;
    }
}
