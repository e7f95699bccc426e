/*
 * Models an SVG graphic that is loaded from a url, which may be a local path or a remote address,
 * and may carry inline content. Color overrides are stored loosely, either as an ordered list or
 * as a name-to-color map. The url takes part in the asset pipeline: it is reported as a local or
 * remote image, and it is swapped between the two forms through the maps the caller supplies. The
 * color getters normalize and format every entry, and the normalized list feeds the cache key.
 * Horizontal and vertical resize are both disabled.
 */
package com.ixsatix.painter.editor.element.svg;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.svg.SvgRenderer2;
import com.ixsatix.painter.core.utils.ColorFormatUtils;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.editor.util.ElementSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SvgElementModel extends BaseElement {
    public final static String TAG = "SvgElementModel";
    public final static String TYPE = "svg";
    private String url;
    private String content;
    private HashMap<Object, Object> containerTransform;
    private Object colors;
    /**
     * Transient, so serialization never writes it. It holds SVG data set at runtime through
     * setSvgData.
     */
    private transient String svgData;

    public SvgElementModel() {
        setType(TYPE);
        setDragable(true);
        setResizable(true);
        setRotatable(true);
    }

    @NonNull
    @Override
    public ElementRenderer createRenderer() {
        return new SvgRenderer<SvgElementModel>();
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        SvgView<SvgElementModel> view = new SvgView<>(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    /**
     * Both one-axis resize modes return false, so the element can only be resized as a whole.
     */
    @Override
    public boolean isResizeHorizontalEnable() {
        return false;
    }

    @Override
    public boolean isResizeVerticalEnable() {
        return false;
    }

    /**
     * The url is swapped only when it is a local path and the map has an entry for it. In every
     * other case it is left unchanged.
     */
    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> pathWithUrlMap) {
        super.replaceLocalImagePathWithRemoteUrl(pathWithUrlMap);
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            String value = pathWithUrlMap.get(url);
            if (value != null) {
                setUrl(value);
            }
        }
    }

    /**
     * The reverse of the method above: a remote url is replaced only when the map holds a local
     * path for it.
     */
    @Override
    public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> urlWithPathMap) {
        super.replaceRemoteUrlWithLocalPath(urlWithPathMap);
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            String value = urlWithPathMap.get(url);
            if (value != null) {
                setUrl(value);
            }
        }
    }

    /**
     * Adds the url to the set returned by the base class, and only when that url counts as remote.
     */
    @Override
    public @NonNull Set<String> getRemoteImageUrls() {
        Set<String> urls = super.getRemoteImageUrls();
        String url = getUrl();
        if (UrlChecks.isHttpUrl(url)) {
            urls.add(url);
        }
        return urls;
    }

    @Override
    public @NonNull
    Set<String> getLocalImagePaths() {
        Set<String> paths = super.getLocalImagePaths();
        String url = getUrl();
        if (UrlChecks.isLocalPath(url)) {
            paths.add(url);
        }
        return paths;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Falls back to the "svg" constant whenever the base class holds no type.
     */
    @Override
    public String getType() {
        return super.getType() == null ? TYPE : super.getType();
    }

    /**
     * - 不同的颜色传入的数据格式可能不一致，目前支持：
     * - ["#fff", "#ffddaa"] => 顺序指定
     * - { primary: "#ffddaa" } => 定义指定类型的色值
     */
    public Object getColors() {
        return colors;
    }


    /**
     * Works for either storage form. Map values come out in the map's own iteration order, and
     * their keys are dropped. List entries are cast to String, so every entry must be a string.
     * Any other type of colors yields an empty list.
     */
    public List<String> getCompatibleColorList() {
        List<String> colorList = new ArrayList<>();
        Object colors = getColors();
        if (colors instanceof List) {
            List<Object> codeArrayColors = (List<Object>) colors;
            for (int i = 0; i < codeArrayColors.size(); i++) {
                String colorCode = ColorFormatUtils.normalizeColor((String) codeArrayColors.get(i));
                colorCode = SvgRenderer2.normalizeSvgColor(colorCode);
                colorList.add(colorCode);
            }
        } else if (colors instanceof Map) {
            Map<String, String> hashMapColors = (Map<String, String>) colors;
            for (Map.Entry<String, String> entry : hashMapColors.entrySet()) {
                String colorCode = ColorFormatUtils.normalizeColor(entry.getValue());
                colorCode = SvgRenderer2.normalizeSvgColor(colorCode);
                colorList.add(colorCode);
            }
        }
        return colorList;
    }

    /**
     * List colors are keyed by their position as text, so ["#fff", "#ffddaa"] gives keys "0" and
     * "1". Map colors keep their original names. A LinkedHashMap is used so the output keeps the
     * same order as the input.
     */
    public Map<String, String> getCompatibleColors() {
        Map<String, String> colors1 = new LinkedHashMap<>();
        if (colors instanceof List) {
            List<Object> codeArrayColors = (List<Object>) colors;
            for (int i = 0; i < codeArrayColors.size(); i++) {
                String colorCode = ColorFormatUtils.normalizeColor((String) codeArrayColors.get(i));
                colorCode = SvgRenderer2.normalizeSvgColor(colorCode);
                String key = String.valueOf(i);
                colors1.put(key, colorCode);
            }
        } else if (colors instanceof Map) {
            Map<String, String> hashMapColors = (Map<String, String>) colors;
            for (Map.Entry<String, String> entry : hashMapColors.entrySet()) {
                String colorCode = ColorFormatUtils.normalizeColor(entry.getValue());
                colorCode = SvgRenderer2.normalizeSvgColor(colorCode);
                String key = entry.getKey();
                colors1.put(key, colorCode);
            }
        }
        return colors1;
    }

    /**
     * Replaces any existing colors, including a named map, with a one-entry list.
     */
    public void setColor(@NonNull String color) {
        List<String> colorList = new ArrayList<>();
        colorList.add(color);
        setColors(colorList);
    }

    public void setColors(Object colors) {
        this.colors = colors;
    }

    @Override
    public String toString() {
        return toStringBuilder()
                .append(" url ").append(url)
                .append(" }").toString();
    }

    /**
     * The colors collection is copied so that editing the clone's colors leaves the original
     * unchanged. A map is copied into a plain HashMap, so the copy does not keep any ordering the
     * source map had.
     */
    @Override
    public SvgElementModel clone() {
        SvgElementModel element = (SvgElementModel) super.clone();
        Object colors = element.getColors();
        if (colors instanceof List) {
            List<String> colorList = (List<String>) colors;
            element.setColors(new ArrayList<>(colorList));
        } else if (colors instanceof Map) {
            Map<String, String> colorMap = (Map<String, String>) colors;
            Map<String, String> copyColorMap = new HashMap<>();
            copyColorMap.putAll(colorMap);
            element.setColors(copyColorMap);
        }
        return element;
    }

    /**
     * Always returns true, so every comparison treats the content as changed.
     */
    @Override
    public boolean areContentDifferent(ElementContent elementContent) {
        return true;
    }

    /**
     * Uses the normalized color list rather than the raw colors field. A map and a list that
     * normalize to the same colors in the same order therefore produce the same key.
     */
    @Override
    public String toCacheKeyString() {
        return " url " + url
                + " opacity " + getOpacity()
                + " content " + content
                + " colors " + getCompatibleColorList().toString()
                + " }";
    }

    @Override
    @Nullable
    protected float[] fixSize(float width, float height) {
        // Size fixing is delegated to ElementSizeUtil, together with the current global scale.
        float[] size = ElementSizeUtil.fitSize(width, height, getGlobalScale());
        return size;
    }

    public String getSvgData() {
        return svgData;
    }

    public void setSvgData(String svgData) {
        this.svgData = svgData;
    }

    /**
     * Always true, so an SVG element can always show the watermark.
     */
    @Override
    public boolean canShowWatermark() {
        return true;
    }
}
