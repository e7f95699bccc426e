/*
 * Database mark of the pure_word kind, stored in the PureWordMarkModel table, whose contentJson
 * parses into PureWordMarkContentModel. Each style getter reads one field from the parsed content.
 * When content is null or of another type, the getter returns an empty string; parsed content can
 * still give null for a field the JSON lacked. imageUrls reports the one effect URL, and
 * getPureWordMarkContentModel exposes the whole parsed object, or null.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.pureword;

import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkContentModel;
import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkModel;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特殊标签元素 DB表数据元素解析 Model
 */
@Table(name = "PureWordMarkModel")
public class PureWordMarkModel extends BaseMarkModel implements Serializable {

    /**
     * BaseMarkModel.json2Model uses this class as the Gson target for contentJson.
     */
    @Override
    public Class<? extends BaseMarkContentModel> getContentModelClass() {
        return PureWordMarkContentModel.class;
    }

    @Override
    public String getParseType() {
        // This is the same string PureWordMarkContentModel returns, so the record and its content
        // name the same kind.
        return "pure_word";
    }

    @Override
    public String getEffect() {
        // instanceof is already false for null, so the null check changes nothing. Unlike the base
        // version, missing content gives an empty string rather than the LocalMarkResource effect.
        if (content instanceof PureWordMarkContentModel && content != null) {
            // The content's own getEffect substitutes an empty string when its effect is empty.
            return ((PureWordMarkContentModel) content).getEffect();
        }
        return "";
    }

    /**
     * This returns the raw field, so content parsed from JSON without fontName yields null, not an
     * empty string.
     */
    public String getFontName() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).fontName;
        }
        return "";
    }

    /**
     * The size stays as stored text, and no number parsing happens here.
     */
    public String getFontSize() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).fontSize;
        }
        return "";
    }

    /**
     * The color is returned as stored text without being converted to an int.
     */
    public String getFontColor() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).fontColor;
        }
        return "";
    }

    public String getItalic() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).italic;
        }
        return "";
    }

    public String getUnderline() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).underline;
        }
        return "";
    }

    public String getStrikethrough() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).strikethrough;
        }
        return "";
    }

    public String getShadow() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).shadow;
        }
        return "";
    }

    public String getTextAlign() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).textAlign;
        }
        return "";
    }

    public String getBackgroundColor() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).backgroundColor;
        }
        return "";
    }

    public String getOuterStrokeType() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).outerStrokeType;
        }
        return "";
    }

    public String getOutsideLight() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).outsideLight;
        }
        return "";
    }

    public String getBackgroundType() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).backgroundType;
        }
        return "";
    }

    public String getWritingMode() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).writingMode;
        }
        return "";
    }

    /**
     * Returns the text held in placeholder, with the same empty-string fallback.
     */
    public String getPlaceholoder() {
        if (content instanceof PureWordMarkContentModel && content != null) {
            return ((PureWordMarkContentModel) content).placeholder;
        }
        return "";
    }

    /**
     * The list always holds exactly one element, which is the empty string when content is missing
     * or not of this type.
     */
    @Override
    public List<String> imageUrls() {
        List<String> urls = new ArrayList<>();
        urls.add(getEffect());
        return urls;
    }

    /**
     * Returns null rather than an empty value when content is missing or of another type, unlike
     * the field getters.
     */
    public PureWordMarkContentModel getPureWordMarkContentModel() {
        PureWordMarkContentModel pureWordMarkContentModel = null;
        if (content instanceof PureWordMarkContentModel && content != null) {
            pureWordMarkContentModel = (PureWordMarkContentModel) content;
        }
        return pureWordMarkContentModel;
    }
}
