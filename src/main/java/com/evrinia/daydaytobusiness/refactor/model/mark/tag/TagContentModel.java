/*
 * Tag content whose fields start with fixed defaults, so a tag built without JSON still has
 * images, a size, white text colors and empty strings for the rest. The effect getter turns an
 * empty effect into an empty string, and the parse type is "tag".
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.tag;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;

public class TagContentModel extends BaseMarkContentModel {
    @Override
    public String getEffect() {
        return StringUtils.isEmpty(effect) ? "" : effect;
    }

    public String effect = "http://cdn.example/tags/basic_001_effect.png";
    //尺寸
    public String image_size = "54,37";

    //左侧图片
    public String image_left = "http://cdn.example/tags/basic_001_left.png";
    //左侧图片被选中
    public String image_left_highlighted = "http://cdn.example/tags/basic_001_left_highlighted.png";

    //右侧图片
    public String image_right = "http://cdn.example/tags/basic_001_right.png";
    //右侧图片被选中
    public String image_right_highlighted = "http://cdn.example/tags/basic_001_right_highlighted.png";
    //文字颜色
    public String color = "#FFFFFF";
    //被选中的文字颜色
    public String color_highlighted = "#FFFFFF";
    //播放点
    public String playPoint = "";

    //文字内边距
    public String textInset = "";
    //拉升区域
    public String stretchInset = "";

    public String placeholder = "";

    /**
     * Left at 0 unless it is set from JSON or copied from an old resource.
     */
    public int direction;
    public int highlighted;

    @Override
    public String getParseType() {
        return "tag";
    }
}
