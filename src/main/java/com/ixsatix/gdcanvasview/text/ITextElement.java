package com.ixsatix.gdcanvasview.text;

import androidx.annotation.Nullable;

import com.ixsatix.gdcanvasview.effects.model.EffectShadow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Describes the text properties that native layout and rendering read: TextJNI passes ITextElement
 * instances straight to its native methods. Alignment, font style, writing mode and decoration are
 * plain strings, and the nested annotation types list the accepted values as constants. Because
 * those annotations have source retention, they carry no runtime meaning, and nothing here checks
 * that a setter receives one of their values. Effect and shadow lists sit alongside scalar font
 * metrics and boolean flags.
 */
public interface ITextElement extends IBaseElement  {
    /**
     * Accepted values for getTextAlign and setTextAlign.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface HorizontalAlign {
        String LEFT = "left";         //左对齐
        String RIGHT = "right";       //右对齐
        String CENTER = "center";     //居中对齐
        String JUSTIFY = "justify";   //两端对齐
    }

    /**
     * Accepted values for getVerticalAlign and setVerticalAlign.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VerticalAlign {
        String TOP = "top";
        String BOTTOM = "bottom";
        String MIDDLE = "middle";
    }

    /**
     * Accepted values for getFontStyle and setFontStyle.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FontStyle {
        String NORMAL = "normal";
        String ITALIC = "italic";
        String OBLIQUE = "oblique";
    }

    //字体排布的方向
    @Retention(RetentionPolicy.SOURCE)
    @interface WritingMode {
        /**
         * Accepted values for getWritingMode and setWritingMode.
         */
        String HORIZONTALTB = "horizontal-tb";
        String VERTICALLR = "vertical-lr";
    }

    /**
     * Accepted values for getTextDecoration and setTextDecoration.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LineType {
        String NONE = "none";
        String UNDERLINE = "underline"; //下划线
        String LINETHROUGH = "line-through"; //贯穿文本中心的线。
        String OVERLINE = "overline";
    }
    String getTextDecoration();
    void setTextDecoration(String textDecoration);
    String getWritingMode();
    void setWritingMode(String writingMode);

    /**
     * 排版方式
     */
    int getAutoAdaptive();
    /**
     * Held as an int, unlike the string-valued properties, and no constants for it are declared
     * here.
     */
    void setAutoAdaptive(int type);

    @Nullable String getFontFamily();
    void setFontFamily(@Nullable String fontFamily);

    String getContent();
    void setContent(String content);

    List<TextEffect> getTextEffects();
    void setTextEffects(List<TextEffect> textEffects);

    List<EffectShadow> getShadows();
    void setShadows(List<EffectShadow> shadows);

    String getColor();
    void setColor(String color);

    /**
     * Weight is an int, while style is a string from FontStyle.
     */
    int getFontWeight();
    void setFontWeight(int weight);

    float getFontSize();
    void setFontSize(float val);

    String getFontStyle();
    void setFontStyle(String style);

    float getLetterSpacing();
    void setLetterSpacing(float letterspacing);

    String getTextAlign();
    void setTextAlign(String textAlign);

    String getVerticalAlign();
    void setVerticalAlign(String VerticalAlign);

    float getLineHeight();
    void setLineHeight(float Line);

    boolean getAdjustsFontSize();
    void setAdjustsFontSize(boolean isAdjust);

    /**
     * TextJNI also passes its own autoScale argument to native calls, separately from this
     * property.
     */
    boolean getAutoScale();
    void setAutoScale(boolean autoScale);
}
