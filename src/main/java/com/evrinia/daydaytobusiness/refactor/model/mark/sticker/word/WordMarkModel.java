/*
 * Word sticker mark that deserializes its content as WordMarkContentModel and gives null-tolerant
 * shortcuts into its global, horizontal and vertical parts. Its image list holds only the
 * background image, when one is set.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.sticker.word;

import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.sticker.BaseStickerMarkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸字体
 */
public class WordMarkModel extends BaseStickerMarkModel {

    @Override
    public WordMarkContentModel getContent() {
        // Casts the shared content field without a type check; a null content yields null.
        return (WordMarkContentModel) content;
    }

    @Override
    public Class<? extends BaseMarkContentModel> getContentModelClass() {
        return WordMarkContentModel.class;
    }

    @Override
    public String getParseType() {
        return "word";
    }


    @Override
    public String getEffect() {
        // Returns null when content is missing, otherwise the content's effect, which is never
        // null.
        return getContent() == null ? null : getContent().getEffect();
    }

    public String getBackgroundImage() {
        if (content != null && getContent().global != null) {
            return getContent().global.backgroundImage;
        }
        return null;
    }

    public List<WordMarkContentModel.TextElement> getHorizontalRow() {
        if (content != null && getContent().horizontal != null) {
            return getContent().horizontal.row;
        }
        return null;
    }

    public List<WordMarkContentModel.TextElement> getVerticalColumn() {
        if (content != null && getContent().vertical != null) {
            return getContent().vertical.column;
        }
        return null;
    }

    @Override
    public List<String> imageUrls() {
        // The list is empty when no background image is set; otherwise it holds that single URL.
        List<String> urls = new ArrayList<>();
        if (getBackgroundImage() != null) {
            urls.add(getBackgroundImage());
        }
        return urls;
    }
}
