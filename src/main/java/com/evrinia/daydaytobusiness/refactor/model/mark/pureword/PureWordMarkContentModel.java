package com.evrinia.daydaytobusiness.refactor.model.mark.pureword;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;

import java.io.Serializable;

/**
 * 特殊标签元素 DB表数据元素单文字元素解析 Model
 */

public class PureWordMarkContentModel extends BaseMarkContentModel implements Serializable {

    public String fontName; //字体名字
    public String fontSize;  //字号
    public String fontColor;  //颜色
    public String italic;   //斜体
    public String underline;   //下划线
    public String strikethrough;   //删除线
    public String shadow;  //投影：grey黑  color彩色   clear无
    public String textAlign;   //对齐：    left居左 right居右 center居中
    public String backgroundColor; //背景色 16进制
    public String outerStrokeType; //外描边
    public String outsideLight; //外发光
    public String backgroundType;  //背景type： pure纯色 pattern图案
    public String writingMode;  //书写方式：horizontal横排 vertical竖排
    public String placeholder;   //解析出的文字内容
    public String effect;  //解析出的图片url

    /**
     * Must match PureWordMarkModel.getParseType(), which returns the same "pure_word" literal.
     */
    @Override
    public String getParseType() {
        return "pure_word";
    }

    /**
     * Never returns null, because a missing or empty effect becomes "".
     */
    @Override
    public String getEffect() {
        return StringUtils.isEmpty(effect) ? "" : effect;
    }
}
