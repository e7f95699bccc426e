/*
 * Holds a material's raw JSON content and type, and parses that content on demand into painter
 * objects cached on the bean. parseContent2Element chooses a model by type and stores it in
 * contentElement; parseContent2Layouts reads a layouts array into contentLayouts. Both getters
 * return null until the matching parse has succeeded. parseContent2Element catches every exception
 * and reports it, while parseContent2Layouts catches only JSONException.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkGroupCache;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.GradientInfo;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.json.GsonFactory;
import com.ixsatix.painter.editor.layout.LayoutConverter;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkMaterialContentBean implements Serializable {
    private int id;

    @SerializedName("updated_at")
    private long updatedAt;
    private PreviewBean preview;
    private String type;
    private String content;

    @SerializedName("user_over_role")
    private int userOverRole;
    private int price;

    /**
     * Null until parseContent2Element assigns it; a parse that fails before assigning leaves any
     * earlier value in place.
     */
    private BaseElement contentElement;

    private List<PainterInfo.Layout> contentLayouts;

    /**
     * Reads the nested "layout" object; if it is missing, a JSONException reaches
     * parseContent2Element's handler. Each background key is optional, and only keys that are
     * present are copied into a new BackgroundElementModel, which then replaces contentElement.
     */
    private void parseBackgroundLayout(JSONObject jsonObject) throws JSONException {
        BackgroundElementModel model = new BackgroundElementModel();
        jsonObject = jsonObject.getJSONObject("layout");
        if (jsonObject.has("backgroundImage")) {
            model.setUrl(jsonObject.getString("backgroundImage"));
        }

        if (jsonObject.has("backgroundImagePortrait")) {
            model.setPortraitUrl(jsonObject.getString("backgroundImagePortrait"));
        }

        if (jsonObject.has("backgroundColor")) {
            model.setColor(jsonObject.getString("backgroundColor"));
        }

        if (jsonObject.has("backgroundWatermarkEnable")) {
            model.setWatermarkEnable(jsonObject.getBoolean("backgroundWatermarkEnable"));
        }

        if (jsonObject.has("backgroundGradient")) {
            String gradientJson = jsonObject.getJSONObject("backgroundGradient").toString();
            // The gradient object is turned back into a string and mapped into GradientInfo with a
            // Gson from GsonFactory.
            GradientInfo gradientInfo = GsonFactory.createBuilder().create().fromJson(gradientJson, GradientInfo.class);
            model.setGradient(gradientInfo);
        }

        contentElement = model;
    }

    public String getContent() {
        return content;
    }

    public BaseElement getContentElement() {
        return contentElement;
    }

    public List<PainterInfo.Layout> getContentLayouts() {
        return contentLayouts;
    }

    public int getId() {
        return id;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public int getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getUserOverRole() {
        return userOverRole;
    }

    /**
     * True when updatedAt is at or after the given time. For example, updatedAt 1000 gives true
     * for 1000 and false for 1001.
     */
    public boolean isValid(long currentTimeMillis) {
        return getUpdatedAt() >= currentTimeMillis;
    }

    public void parseContent2Element() {
        try {
            Gson gson = GsonFactory.createBuilder().create();
            String content = getContent();
            JSONObject jsonObject = new JSONObject(content);

            String type = getType();
            // Type matching ignores case. "background" reads the layout object, "mosaic" maps the
            // whole content and "border" maps the "model" object. Every other type, watermark
            // included, falls through to the "model" branch below.
            if ("background".equalsIgnoreCase(type)) {
                parseBackgroundLayout(jsonObject);
            } else {
                if ("mosaic".equalsIgnoreCase(type)) {
                    contentElement = gson.fromJson(content, MosaicElementModel.class);
                } else if ("border".equalsIgnoreCase(type)) {
                    contentElement = gson.fromJson(jsonObject.getJSONObject("model").toString(), InnerBorderElementModel.class);
                } else {
                    if ("watermark".equalsIgnoreCase(type)) {
                        // Watermark groups are cached under this material's id before the model is
                        // parsed, so a later failure while parsing the model still leaves the
                        // groups in the cache.
                        if (jsonObject.has("groups")) {
                            String jsonArray = jsonObject.getJSONArray("groups").toString();
                            Type type1 = new TypeToken<List<GroupElementModel>>(){}.getType();
                            List<GroupElementModel> elementModels = ElementGsonProvider.getGson().fromJson(jsonArray, type1);
                            WatermarkGroupCache.getInstance().putGroups(getId(), elementModels);
                        }
                    }
                    String modelJson = jsonObject.getJSONObject("model").toString();
                    // A model whose type is "image" becomes a StickElementModel tagged "sticker";
                    // any other model goes through ElementGsonProvider's Gson as a generic
                    // BaseElement.
                    String subType = new JSONObject(modelJson).optString("type");
                    if ("image".equalsIgnoreCase(subType)) {
                        contentElement = gson.fromJson(modelJson, StickElementModel.class);
                        contentElement.setCategory("sticker");
                    } else {
                        contentElement = ElementGsonProvider.getGson().fromJson(modelJson, BaseElement.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> attr = new HashMap<>();
            attr.put("id", String.valueOf(getId()));
            GdLogDataWrapper.newWrapper()
                    .level("WARN")
                    .logType("MarkMaterialContentBean#parseContent2Element")
                    .message("json解析失败")
                    .attributes(attr)
                    .onTrackLog();
        }
    }

    /**
     * Parses the "layouts" array into contentLayouts. It then adds to each layout the mosaic, line
     * frame background and inner border elements that LayoutConverter derives from it, each
     * appended with index -1 when not null.
     */
    public void parseContent2Layouts() {
        try {
            String content = getContent();
            JSONObject jsonObject = new JSONObject(content);

            // A missing "layouts" key throws a JSONException, which is caught and printed and
            // leaves contentLayouts unchanged; runtime exceptions from Gson or the converter are
            // not caught here.
            String layouts1 = jsonObject.getJSONArray("layouts").toString();
            Type type1 = new TypeToken<List<PainterInfo.Layout>>(){}.getType();
            contentLayouts = ElementGsonProvider.getGson().fromJson(layouts1, type1);
            for (PainterInfo.Layout layout : contentLayouts) {
                MosaicElementModel mosaicElementModel = LayoutConverter.fromLayoutMosaic(layout);
                if (mosaicElementModel != null)
                    layout.addElement(mosaicElementModel, -1);
                LineFrameBackgroundElementModel lineFrameBackgroundElementModel = LayoutConverter.fromLayoutBackground(layout);
                if (lineFrameBackgroundElementModel != null)
                    layout.addElement(lineFrameBackgroundElementModel, -1);
                InnerBorderElementModel innerBorderElementModel = LayoutConverter.fromLayoutBorder(layout);
                if (innerBorderElementModel != null)
                    layout.addElement(innerBorderElementModel, -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    public static class PreviewBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
