/*
 * Turns each watermark group into one editable, checked contact, taking its type from the icon
 * element and its content and placeholder from the text element.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper;
import com.ixsatix.painter.editor.model.watermark.WatermarkSvgElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印——内容界面抽取
 */
class WatermarkContentExtractor extends WatermarkEditContentContract.Presenter {

    @Override
    public List<WatermarkContact> convertToContacts(List<GroupElementModel> groups) {
        List<WatermarkContact> results = new ArrayList<>();
        // groups must not be null; an empty list gives an empty result.
        for (GroupElementModel g : groups) {
            WatermarkSvgElementModel svgElementModel = WatermarkHelper.findIconElement(g);
            //没有图标默认走文字输入框
            String iconType = (svgElementModel == null) ? "word1" : svgElementModel.getIconType();
            WatermarkTextElementModel textElementModel = WatermarkHelper.findTextElement(g);
            // Groups without a text element produce no contact, so the result can be shorter than
            // groups and its indices need not line up with them.
            if (textElementModel == null) {
                continue;
            }
            WatermarkContact contact = new WatermarkContact();
            contact.isCheck = true;
            contact.placeholdertext = textElementModel.getContent();
            contact.placeholder = textElementModel.getPlaceholder();
            contact.type = iconType;

            results.add(contact);
        }
        return results;
    }


}
