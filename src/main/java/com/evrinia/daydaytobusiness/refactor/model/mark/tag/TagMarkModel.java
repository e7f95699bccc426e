/*
 * Tag mark that deserializes its content as TagContentModel and can be filled from an older
 * TagResource record. The conversion copies the record's shared fields onto this model, builds a
 * new TagContentModel from its style fields, installs it as content and then calls model2Json.
 * imageUrls lists the content's effect and its four left and right images.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.tag;

import com.evrinia.daydaytobusiness.modle.TagResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签样式
 */
public class TagMarkModel extends BaseMarkModel implements Serializable {

    @Override
    public Class<? extends BaseMarkContentModel> getContentModelClass() {
        return TagContentModel.class;
    }

    @Override
    public String getParseType() {
        return "tag";
    }

    /**
     * Overwrites each listed field, id included, with the record's values; a null record throws
     * NullPointerException at the first read. Values are copied as given, so null fields in the
     * record replace the content defaults with null.
     */
    public void convertOldDataToCurrent(TagResource tagResource) {
        //原始数据保留
        path = tagResource.path;
        parseType = getParseType();
        credit = tagResource.credit;
        grade = tagResource.grade;
        drawableId = tagResource.drawableId;
        mark_id = tagResource.mark_id;
        modified_at = tagResource.modified_at;
        type = tagResource.type;
        id = tagResource.id;

        TagContentModel tagContentModel = new TagContentModel();

        // The mark and its content both carry the same parse type, "tag".
        tagContentModel.parseType = getParseType();

        tagContentModel.effect = tagResource.effect;
        tagContentModel.color = tagResource.color;
        tagContentModel.color_highlighted = tagResource.color_highlighted;
        tagContentModel.direction = tagResource.direction;
        tagContentModel.highlighted = tagResource.highlighted;
        tagContentModel.image_left = tagResource.image_left;
        tagContentModel.image_left_highlighted = tagResource.image_left_highlighted;
        tagContentModel.image_right = tagResource.image_right;
        tagContentModel.image_right_highlighted = tagResource.image_right_highlighted;
        tagContentModel.image_size = tagResource.image_size;
        tagContentModel.placeholder = tagResource.placeholder;
        tagContentModel.playPoint = tagResource.playPoint;
        tagContentModel.stretchInset = tagResource.stretchInset;
        tagContentModel.textInset = tagResource.textInset;

        content = tagContentModel;
        //上面数据赋值完成之后，统一转为json
        model2Json();
    }

    @Override
    public List<String> imageUrls() {
        List<String> urls = new ArrayList<>();
        // When content is absent or is not tag content, the list stays empty; otherwise it always
        // has five entries, some of which may be null.
        if (getContent() instanceof TagContentModel) {
            TagContentModel model = (TagContentModel) getContent();
            urls.add(model.effect);
            urls.add(model.image_left);
            urls.add(model.image_left_highlighted);
            urls.add(model.image_right);
            urls.add(model.image_right_highlighted);
        }
        return urls;
    }

}
