/*
 * Holds the state of the scrawl menu: stroke width, corner radius, color and shape indices, line
 * style, selected color, background and menu type. Setters are package-private, so only classes in
 * this package change the state, while most getters are public for readers elsewhere. The nested
 * IntDef annotations limit int arguments to their listed constants at compile time. Source
 * retention means they leave no trace at run time.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import androidx.annotation.IntDef;

import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ScrawlMenuConfig {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ScrawlStyleType.COLOR, ScrawlStyleType.STROKE, ScrawlStyleType.ROUND_RADIUS, ScrawlStyleType.STROKE_LINE_STYLE, ScrawlStyleType.BACKGROUND})
    public @interface ScrawlStyleType {
        //画笔颜色
        int COLOR = 0;
        //画笔粗细
        int STROKE = 1;
        //圆角大小
        int ROUND_RADIUS = 2;
        //曲线样式
        int STROKE_LINE_STYLE = 3;
        //背景色
        int BACKGROUND = 4;
    }

    /**
     * Because menuType is a plain int field that the constructor does not set, a new config starts
     * at MENU_NULL (0).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ScrawlMenuType.MENU_NULL, ScrawlMenuType.MENU_SHAPE, ScrawlMenuType.MENU_STYLE})
    public @interface ScrawlMenuType {
        //空菜单
        int MENU_NULL = 0;
        //形状列表
        int MENU_SHAPE = 1;
        //画笔编辑样式列表
        int MENU_STYLE = 2;
    }

    //画笔粗细
    private int strokeWidth;
    //圆角半径
    private int roundRadius;
    //色值在元数据中所在的位置
    private int colorIndex;
    //画笔样式
    private String lineStyle;
    //选中色值
    private ColorBean selectedColor;
    //当前选中的样式
    private int selectedIndex;
    //菜单类型
    @ScrawlMenuType
    private int menuType;
    //当前选中的背景色
    private int backgroundIndex;
    //当前选中的形状
    private int shapeIndex;
    //当前色值列表
    private List<ColorBean> colorList;
    //曲线样式
    private int strokeLineStyle;

    /**
     * These starting values are what the getters return until a setter is called; backgroundIndex
     * and strokeLineStyle start at 0.
     */
    ScrawlMenuConfig() {
        this.strokeWidth = 1;
        this.roundRadius = 1;
        this.colorIndex = -2;
        this.lineStyle = "solid";
        this.shapeIndex = -2;
        this.colorList = new ArrayList<>();
        this.selectedIndex = -1;
    }

    int getStrokeWidth() {
        return strokeWidth;
    }

    void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    void setSelectedColor(ColorBean selectedColor) {
        this.selectedColor = selectedColor;
    }

    void setLineStyle(String lineStyle) {
        this.lineStyle = lineStyle;
    }

    void setColorList(List<ColorBean> colorList) {
        this.colorList = colorList;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public String getLineStyle() {
        return lineStyle;
    }

    void setStrokeLineStyle(int strokeLineStyle) {
        this.strokeLineStyle = strokeLineStyle;
    }

    public int getStrokeLineStyle() {
        return strokeLineStyle;
    }

    void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    /**
     * Null until a color is selected.
     */
    public String getColor() {
        return selectedColor == null ? null : selectedColor.getColor();
    }

    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getLineEffect() {
        // With no selected color, "solidColor" is returned so that callers always get an effect
        // name.
        return selectedColor != null ? selectedColor.getLineEffect() : "solidColor";
    }

    void setMenuType(@ScrawlMenuType int menuType) {
        this.menuType = menuType;
    }

    @ScrawlMenuType
    int getMenuType() {
        return menuType;
    }
}
