/*
 * Bridge a text editing UI uses to reach its host: activity and EditText access, text size and
 * style names, fonts with or without a loaded Typeface, used-font tracking, history texts, cursor
 * position, alignment and paint state, and hiding input.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.EditText;

import com.evrinia.daydaytobusiness.modle.FontResource;

import java.util.ArrayList;

public interface TextEditorBridge {

    Activity getActivity();

    EditText getEditText();

    void applyTextStyle(int textSize, String name);

    void applyFont(FontResource fontResource);

    void applyFontTypeface(FontResource fontResource, Typeface typeface);

    void markFontUsed(FontResource fontResource);

    ArrayList<String> getHistoryTexts();

    void replaceTextStyle(int textSize, String name);

    int getCursorPosition();

    void setSelectionState(boolean isCenterAlign, int paint);

    void hideInput();
}
