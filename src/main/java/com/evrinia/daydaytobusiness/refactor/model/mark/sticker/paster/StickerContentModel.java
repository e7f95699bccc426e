/*
 * Holds a sticker's content, a detail image and an effect string, and reads each back as an empty
 * string rather than null; its parse type is "sticker".
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.sticker.paster;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;

/**
 * 贴纸对象
 */
public class StickerContentModel extends BaseMarkContentModel {

    public String getDetail() {
        return StringUtils.isEmpty(detail) ? "" : detail;
    }

    public String detail;

    @Override
    public String getEffect() {
        return StringUtils.isEmpty(effect) ? "" : effect;
    }

    public String effect;


    @Override
    public String getParseType() {
        return "sticker";
    }
}
