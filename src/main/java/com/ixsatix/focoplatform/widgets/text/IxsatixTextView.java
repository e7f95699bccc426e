/*
 * A text view that sets its typeface from a font name. The name is turned into an asset file name
 * by a mapper shared by all instances, and that file is loaded through TypefaceCache. Every
 * constructor chains to the three-argument one, which reads the font_name attribute once;
 * setFontName repeats the same lookup later. Because the mapper is static, setFontNameMapper must
 * run before views are inflated, or no typeface is applied.
 */
package com.ixsatix.focoplatform.widgets.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.focoplatform.R;
import com.ixsatix.foundations.sdk.core.StringUtils;

/**
 * Text view whose typeface is taken from the app:font_name attribute,
 * mapped to an asset file name by the {@link FontNameMapper}.
 */
public class IxsatixTextView extends AppCompatTextView {

    /**
     * Stays null until setFontNameMapper is called. While it is null every lookup yields null, and
     * the view keeps its default typeface.
     */
    private static FontNameMapper fontNameMapper = null;

    public IxsatixTextView(Context context) {
        this(context, null);
    }

    public IxsatixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IxsatixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    private Typeface loadTypeface(Context context, String fontName) {
        String filename = mapFontName(fontName);
        if (StringUtils.isNotEmpty(filename)) {
            return TypefaceCache.loadTypeface(filename, context);
        } else {
            return null;
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IxsatixTextView);
        String fontName = typedArray.getString(R.styleable.IxsatixTextView_font_name);
        Typeface typeface = loadTypeface(context, fontName);
        // A null typeface leaves whatever typeface the style already applied.
        if (typeface != null) {
            setTypeface(typeface);
        }
        // recycle returns the typed array to the system, so it must not be read after this point.
        typedArray.recycle();
    }

    public static void setFontNameMapper(FontNameMapper fontNameMapper) {
        IxsatixTextView.fontNameMapper = fontNameMapper;
    }

    /**
     * The typeface that the font name maps to, or null when it maps to nothing or fails to load.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        String filename = null != fontNameMapper ? fontNameMapper.mapName(fontName) : null;
        return StringUtils.isNotEmpty(filename) ? TypefaceCache.loadTypeface(filename, context) : null;
    }

    public String mapFontName(String fontName) {
        return null != fontNameMapper ? fontNameMapper.mapName(fontName) : null;
    }

    public void setFontName(String fontName) {
        Typeface typeface = loadTypeface(getContext(), fontName);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public interface FontNameMapper {
        String mapName(String fontName);
    }
}
