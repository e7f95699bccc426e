/*
 * Watermark mark that deserializes its content as WaterMarkContentModel and forwards layout, text,
 * color and type lookups to it. Each accessor checks content for null first and casts it on every
 * call. When no content is set, each returns null, or 0 for the water type.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.watermark;

import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkModel;

import java.util.ArrayList;

public class WaterMarkModel extends BaseMarkModel {

    @Override
    public Class<? extends BaseMarkContentModel> getContentModelClass() {
        return WaterMarkContentModel.class;
    }

    @Override
    public String getParseType() {
        return "watermark";
    }

    @Override
    public WaterMarkContentModel getContent() {
        return content == null ? null : (WaterMarkContentModel) content;
    }

    /**
     * Reads placeholdertext rather than placeholder from the chosen text slot; returns null when
     * content, the layout or the slot is missing.
     */
    public String getPlaceHolderText(int layoutIndex, int textIndex) {
        WaterMarkContentModel.Texts texts = getContentLayoutText(layoutIndex, textIndex);
        if (texts != null) {
            return texts.placeholdertext;
        }
        return null;
    }

    public ArrayList<WaterMarkContentModel.ColorInfo> getColorInfos() {
        return content == null ? null : ((WaterMarkContentModel) content).getColorInfos();
    }

    public WaterMarkContentModel.Texts getContentLayoutText(int layoutIndex, int index) {
        return content == null ? null : ((WaterMarkContentModel) content).getLayoutText(layoutIndex, index);
    }

    public WaterMarkContentModel.Layout getLayoutWithIndex() {
        return content == null ? null : ((WaterMarkContentModel) content).getLayoutWithIndex();
    }

    public WaterMarkContentModel.Layout getLayoutWithIndex(int index) {
        return content == null ? null : ((WaterMarkContentModel) content).getLayoutWithIndex(index);
    }

    public ArrayList<WaterMarkContentModel.Layout> getLayouts() {
        // Returns the content's own layout list, so changes made through it affect the content.
        return content == null ? null : ((WaterMarkContentModel) content).layout;
    }

    public int getWaterType() {
        return content == null ? 0 : ((WaterMarkContentModel) content).waterType;
    }

}
