/*
 * Describes one text colour theme: its effect colour and image, canvas-level colours in Global,
 * and per-category text colours including an optional gradient.
 */
package com.evrinia.daydaytobusiness.modle;

import com.evrinia.daydaytobusiness.refactor.model.mark.common.GradientTextColorModel;

import java.io.Serializable;
import java.util.List;

/**
 * 文字主题表
 */
public class TextThemeResource implements Serializable {

    public int themeid;
    public String effectcolor;//生效的颜色
    public String effectImage;//背景图
    public Global global;
    public List<Text> text;

    /**
     * A non-static inner class, separate from TemplateDetailsResource.Global, that carries only
     * colours and a background image.
     */
    public class Global implements Serializable {
        public String paddingColor;
        public String backgroundColor;
        public String backgroundImage;
    }

    public class Text implements Serializable {
        public String category;
        public String fontColor;
        public String shadowColor;
        public String underlineColor;
        public String strokeColor;
        public String strikethroughColor;
        public String backgroundColor;
        public GradientTextColorModel textGradientColor;
    }
}
