/*
 * Abstract database mark record that holds its content both as a JSON string, contentJson, and as
 * a parsed object, content. json2Model parses the string into the subclass's content class, and
 * model2Json writes the object back. Nothing else syncs the two, so callers run json2Model after
 * loading and model2Json before saving. parseType comes from the subclass and names which content
 * class applies.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixsatix.foundations.sdk.log.Logger;
import com.evrinia.daydaytobusiness.modle.LocalMarkResource;

/**
 * 数据库元数据 特殊标签元素Model
 */

public abstract class BaseMarkModel extends LocalMarkResource {

    private static final String TAG = "BaseMarkModel";

    public String contentJson;  // 数据库字段 每个子类型可自解析的字符串
    public BaseMarkContentModel content;
    public String parseType;   // 数据库字段 解析类型：区分每个子类型，映射出对应子类型的反解析类

    /**
     * content has no initializer and is still null here, so the fallback to content.getParseType
     * cannot run in the constructor.
     */
    public BaseMarkModel() {
        parseType = getParseType();
        if (TextUtils.isEmpty(parseType) && content != null) {
            parseType = content.getParseType();
        }
    }

    /**
     * 可能为null
     */
    public BaseMarkContentModel getContent() {
        return content;
    }

    public void json2Model() {
        Logger.print(TAG, "json2Model() - " + mark_id + " --> " + contentJson);
        // A null or empty string leaves content untouched, so a previously parsed object survives.
        if (!TextUtils.isEmpty(contentJson)) {
            content = new Gson().fromJson(contentJson, getContentModelClass());
        }
    }

    public void model2Json() {
        // Gson writes a null content as the text "null".
        contentJson = new Gson().toJson(content);
        Logger.print(TAG, "model2Json() - " + mark_id + " --> " + contentJson);
    }

    public abstract Class<? extends BaseMarkContentModel> getContentModelClass();

    @Override
    public String getEffect() {
        // Uses the parsed content's effect when one exists; otherwise it falls back to
        // LocalMarkResource's effect.
        if (content != null) {
            return content.getEffect();
        }
        return super.getEffect();
    }

    public abstract String getParseType();

}
