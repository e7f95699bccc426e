/*
 * Turns a stored ImageMarkResourceBean back into a painter element, choosing the parser from the
 * function type and, for word records, from the shape of the record JSON. createElementByType is
 * the entry point, reached through the singleton instance. It dispatches to the private parsers,
 * then overwrites the result's ids and pricing from the bean and clears its image URL, transform
 * and hidden flag. Several parsers return null for a record they cannot read, and the caller then
 * gets null. fillRecordFields also writes back into the bean, filling in ids the bean lacks.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.text.TextUtils;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceContentBean;
import com.ixsatix.module.ttxs.imageedit.text.TextRecordBean;
import com.ixsatix.module.ttxs.imageedit.util.QRCodeElementFactory;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.EffectShadow;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.google.gson.Gson;
import com.evrinia.component.utils.data.JsonSerializer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MarkElementFactory {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile MarkElementFactory instance;

    private MarkElementFactory() {
    }

    public static MarkElementFactory getInstance() {
        if (instance == null) {
            synchronized (MarkElementFactory.class) {
                if (instance == null) {
                    instance = new MarkElementFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. A record that passes isTextRecord is parsed as a text element even if it
     * would also match isTextStick, and only records that fail both checks go to createTextRecord.
     * Invalid JSON fails both checks.
     */
    public static BaseElement createElement(ImageMarkResourceBean imageMarkResourceBean) {
        return isTextRecord(imageMarkResourceBean.getRecord()) ? createTextElement(imageMarkResourceBean) : isTextStick(imageMarkResourceBean.getRecord()) ? createTextStick(imageMarkResourceBean) : createTextRecord(imageMarkResourceBean);
    }

    /**
     * Fills only bean fields that are still 0 or empty. For example, a bean with customId 12 keeps
     * it, while one with 0 takes the record's customId. Missing keys give 0 or an empty string
     * through optInt and optString. Only JSON syntax errors are caught, so a Gson failure
     * propagates.
     */
    public static BaseElement fillRecordFields(ImageMarkResourceBean imageMarkResourceBean, String record) {
        try {
            JSONObject json = new JSONObject(record);
            if (imageMarkResourceBean.getOldMarkId() == 0) {
                imageMarkResourceBean.setOldMarkId(json.optInt("markId"));
            }
            if (TextUtils.isEmpty(imageMarkResourceBean.getRecordId())) {
                imageMarkResourceBean.setRecordId(json.optString("recordId"));
            }
            if (imageMarkResourceBean.getCustomId() == 0) {
                imageMarkResourceBean.setCustomId(json.optInt("customId"));
            }
            return ElementGsonProvider.getGson().fromJson(record, TextStickGroupElementModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception, including a Gson parse error, prints its stack trace and gives null.
     */
    private WatermarkElementModel2 parseWatermark(String record) {
        try {
            return ElementGsonProvider.getGson().fromJson(record, WatermarkElementModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All five keys must be present; a record with only four of them is not treated as text by
     * this check.
     */
    private static boolean hasTextFields(JSONObject json) {
        return json.has("content") && json.has("fontSize") && json.has("fontStyle") && json.has("fontFamily") && json.has("writingMode");
    }

    /**
     * Copies ids from the bean onto the element, the opposite direction to fillRecordFields, and
     * catches no parse errors; createElement sends flex or group text records here.
     */
    public static BaseElement createTextStick(ImageMarkResourceBean imageMarkResourceBean) {
        TextStickGroupElementModel textStickGroupElementModel = ElementGsonProvider.getGson().fromJson(imageMarkResourceBean.getRecord(), TextStickGroupElementModel.class);
        textStickGroupElementModel.setRecordId(imageMarkResourceBean.getRecordId());
        textStickGroupElementModel.setCustomId(imageMarkResourceBean.getCustomId());
        textStickGroupElementModel.setMarkId(imageMarkResourceBean.getMarkId());
        return textStickGroupElementModel;
    }

    /**
     * Three record shapes are checked in order: a tileImage URL; a nested content whose first
     * layout's first image gives originImageURL; and otherwise plain MosaicElementModel JSON, such
     * as the record saveMosaic writes. Both hand-built cases set fillType to 0.
     */
    private BaseElement parseMosaic(String record) {
        try {
            JSONObject json = new JSONObject(record);
            if (json.has("tileImage")) {
                MosaicElementModel mosaicElementModel = new MosaicElementModel();
                mosaicElementModel.setFillType(0);
                mosaicElementModel.setUrl(json.getString("tileImage"));
                return mosaicElementModel;
            } else if (json.has("content")) {
                // If any level of this path is missing, a JSONException is thrown and the catch
                // turns it into null.
                String originImageUrl = json.getJSONObject("content").getJSONArray("layouts").getJSONObject(0).getJSONArray("images").getJSONObject(0).getString("originImageURL");
                MosaicElementModel mosaicElementModel = new MosaicElementModel();
                mosaicElementModel.setFillType(0);
                mosaicElementModel.setUrl(originImageUrl);
                return mosaicElementModel;
            } else {
                return new Gson().fromJson(record, MosaicElementModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored record wins when it parses; otherwise the element is rebuilt from the bean
     * content's qrInfo, and with neither the result is null. Only the record path sets the
     * recordId here.
     */
    private BaseElement createQrCode(ImageMarkResourceBean imageMarkResourceBean) {
        if (!TextUtils.isEmpty(imageMarkResourceBean.getRecord())) {
            QRCodeGroupElementModel qrCodeGroupElementModel = null;
            try {
                qrCodeGroupElementModel = ElementGsonProvider.getGson().fromJson(imageMarkResourceBean.getRecord(), QRCodeGroupElementModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (qrCodeGroupElementModel != null) {
                qrCodeGroupElementModel.setRecordId(imageMarkResourceBean.getRecordId());
                return qrCodeGroupElementModel;
            }
        }
        ImageMarkResourceContentBean content = imageMarkResourceBean.getContent();
        if (content == null || content.getQrInfo() == null) {
            return null;
        }
        return QRCodeElementFactory.buildQrCodeGroupElement(QRCodeElementFactory.buildQrCodeElement(imageMarkResourceBean, content));
    }

    /**
     * True only when type is flex or group and category is text; bad JSON prints the error and
     * gives false.
     */
    private static boolean isTextStick(String record) {
        try {
            JSONObject json = new JSONObject(record);
            String type = json.optString("type");
            String category = json.optString("category");
            if (("flex".equals(type) || "group".equals(type)) && "text".equals(category)) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static BaseElement createTextElement(ImageMarkResourceBean imageMarkResourceBean) {
        return TextElementUtils.parseTextElement(imageMarkResourceBean.getRecord());
    }

    /**
     * A record counts as text when type is text, when markType is pure_word, or when hasTextFields
     * holds. For example, a JSON object with only markType pure_word is text.
     */
    private static boolean isTextRecord(String record) {
        try {
            JSONObject json = new JSONObject(record);
            String type = json.optString("type");
            String markType = json.optString("markType");
            if (!TextUtils.equals("text", type)) {
                if (!TextUtils.equals("pure_word", markType) && !hasTextFields(json)) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles records wrapped with an rid key: content.style holds the element JSON and
     * content.parseType chooses how to read it. Without rid the result is null.
     */
    private static BaseElement createTextRecord(ImageMarkResourceBean imageMarkResourceBean) {
        try {
            if (!new JSONObject(imageMarkResourceBean.getRecord()).has("rid")) {
                return null;
            }
        } catch (JSONException e) {
            // A record that is not valid JSON skips the rid check and goes on to JsonSerializer;
            // only a null result from it stops here.
            e.printStackTrace();
        }
        TextRecordBean textRecordBean = JsonSerializer.getInstance().fromJson(imageMarkResourceBean.getRecord(), TextRecordBean.class);
        if (textRecordBean == null) {
            return null;
        }
        TextRecordBean.TextContentBean content = textRecordBean.getContent();
        if (content == null || TextUtils.isEmpty(content.getStyle())) {
            return null;
        }
        String parseType = content.getParseType();
        int index = -1;
        // Each hash check is paired with an equals on the same literal, so index becomes 0 only
        // for exactly text and 1 only for exactly text_stick.
        int hashCode = parseType.hashCode();
        if (hashCode != -2100415746) {
            if (hashCode == 3556653 && parseType.equals("text")) {
                index = 0;
            }
        } else if (parseType.equals("text_stick")) {
            index = 1;
        }
        // Index 0 parses a text element, and index 1 copies ids into the bean and builds a text
        // stick through fillRecordFields. Any other parseType gives null.
        if (index != 0) {
            if (index == 1) {
                return fillRecordFields(imageMarkResourceBean, content.getStyle());
            }
            return null;
        }
        BaseElement parsed = TextElementUtils.parseTextElement(content.getStyle());
        // Results that are not a TextElementModel, including null, are returned without the shadow
        // adjustment.
        if (!(parsed instanceof TextElementModel)) {
            return parsed;
        }
        TextElementModel textElementModel = (TextElementModel) parsed;
        List<TextElementModel.TextEffect> textEffects = textElementModel.getTextEffects();
        if (textEffects != null) {
            // Resets shadow offsets that are out of range
            for (TextElementModel.TextEffect textEffect : textEffects) {
                List<EffectShadow> shadows = textEffect.getShadows();
                if (shadows != null) {
                    for (EffectShadow effectShadow : shadows) {
                        // Each axis is checked on its own: offsetX 6000 becomes 0, while 5000 or
                        // -6000 stays unchanged.
                        if (effectShadow.getOffsetX() > 5000.0f) {
                            effectShadow.setOffsetX(0.0f);
                        }
                        if (effectShadow.getOffsetY() > 5000.0f) {
                            effectShadow.setOffsetY(0.0f);
                        }
                    }
                }
            }
        }
        return textElementModel;
    }

    /**
     * Package-private instance method, so callers in this package reach it through getInstance. An
     * empty record returns null before functionType is looked at.
     */
    BaseElement createElementByType(String functionType, ImageMarkResourceBean imageMarkResourceBean) {
        if (TextUtils.isEmpty(imageMarkResourceBean.getRecord())) {
            return null;
        }
        String record = imageMarkResourceBean.getRecord();
        BaseElement baseElement = null;
        if (functionType == null) {
            return null;
        }
        try {
            // Any other function type falls to default and gives null.
            switch (functionType) {
                case "watermark":
                    baseElement = parseWatermark(record);
                    if (baseElement != null) {
                        ((WatermarkElementModel2) baseElement).clearCellInfo();
                        baseElement.fixValues();
                    }
                    break;
                case "mosaic":
                    baseElement = parseMosaic(record);
                    break;
                case "qrcode":
                    baseElement = createQrCode(imageMarkResourceBean);
                    break;
                case "word":
                    baseElement = createElement(imageMarkResourceBean);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A parser exception is reported to the crash bridge, and baseElement keeps whatever
            // was assigned before the throw, which is usually null.
            e.printStackTrace();
            ShadowManager.getCrashReportBridge().postCatchedException(e);
        }
        // Bean values override whatever the record carried, including ids that createTextStick or
        // createQrCode set. resetIdentify runs first, then the image URL, transform and hidden
        // state are cleared.
        if (baseElement != null) {
            baseElement.resetIdentify();
            baseElement.setMarkId(imageMarkResourceBean.getMarkId());
            baseElement.setRecordId(imageMarkResourceBean.getRecordId());
            baseElement.setCustomId(imageMarkResourceBean.getCustomId());
            baseElement.setUserOverRole(imageMarkResourceBean.getUserOverRole());
            baseElement.setPrice(imageMarkResourceBean.getPrice());
            baseElement.setImageUrl(null);
            baseElement.setHidden(false);
            baseElement.setTransform(null);
        }
        return baseElement;
    }
}
