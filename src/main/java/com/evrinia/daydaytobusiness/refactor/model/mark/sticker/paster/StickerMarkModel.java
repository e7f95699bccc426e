/*
 * Sticker mark whose content is deserialized as StickerContentModel and whose image list pairs the
 * effect with the detail image.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.sticker.paster;

import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.sticker.BaseStickerMarkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸数据
 */
public class StickerMarkModel extends BaseStickerMarkModel {

    @Override
    public Class<? extends BaseMarkContentModel> getContentModelClass() {
        return StickerContentModel.class;
    }

    @Override
    public String getParseType() {
        return "sticker";
    }

    /**
     * 返回水印的细节图
     */
    public String getDetail() {
        // Falls back to an empty string when content is missing or is another content type, so
        // callers never get null here.
        if (content instanceof StickerContentModel && content != null) {
            return ((StickerContentModel) content).getDetail();
        }
        return "";
    }

    @Override
    public List<String> imageUrls() {
        // The list always has two entries, effect first and detail second, even when either one is
        // empty.
        List<String> urls = new ArrayList<>();
        urls.add(getEffect());
        urls.add(getDetail());
        return urls;
    }
}
