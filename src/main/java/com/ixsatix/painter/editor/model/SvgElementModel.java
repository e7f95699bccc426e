/*
 * Models an SVG element that is created draggable, resizable and rotatable. It carries a url, a
 * content string, svg data that is kept out of serialization, and colors stored as either a list
 * or a map. The color readers normalize each stored value through ColorConverter and then
 * SvgRenderer2, returning either a flat list or a keyed map. Clone gives the copy its own color
 * container. Drawing uses an SvgView and an SvgRenderer, and sizes pass through
 * ElementSizeUtil.fitSize with the global scale.
 */
package com.ixsatix.painter.editor.model;

import android.view.ViewGroup;

import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.svg.SvgRenderer2;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.renderer.SvgRenderer;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.view.svg.SvgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SvgElementModel extends BaseElement {

    public static final String TYPE = "svg";

    public static final String TAG = "SvgElementModel";

    private String url;
    private String content;
    /**
     * Because it is transient, it is left out when the model is serialized and comes back null
     * after Java deserialization.
     */
    private transient String svgData;
    /**
     * Either a List of color strings or a Map from key to color string. Any other type, or null,
     * makes both compatible-color readers return empty results.
     */
    private Object colors;
    private HashMap<Object, Object> containerTransform;

    public SvgElementModel() {
        super();
        setType(TYPE);
        setDragable(true);
        setResizable(true);
        setRotatable(true);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSvgData() {
        return svgData;
    }

    public void setSvgData(String svgData) {
        this.svgData = svgData;
    }

    /**
     * Replaces any existing colors with a one-element list, so the readers take their list branch.
     */
    public void setColor(String color) {
        List<String> listColors = new ArrayList<>();
        listColors.add(color);
        setColors(listColors);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getColors() {
        return colors;
    }

    public void setColors(Object colors) {
        this.colors = colors;
    }

    /**
     * Normalizes each color through ColorConverter first and SvgRenderer2 second. Results follow
     * list order or the map's iteration order, and map keys are dropped.
     */
    public List<String> getCompatibleColorList() {
        List<String> colorList = new ArrayList<>();
        Object object = colors;
        if (object instanceof List) {
            List<String> list = (List<String>) object;
            for (int i = 0; i < list.size(); i++) {
                String sourceColor = list.get(i);
                String color = SvgRenderer2.normalizeSvgColor(ColorConverter.normalizeColorString(sourceColor));
                colorList.add(color);
            }
        } else if (object instanceof Map) {
            Map<String, String> map = (Map<String, String>) object;
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> mapItem : set) {
                String sourceColor = mapItem.getValue();
                String color = SvgRenderer2.normalizeSvgColor(ColorConverter.normalizeColorString(sourceColor));
                colorList.add(color);
            }
        }
        return colorList;
    }

    /**
     * List colors are keyed by their index as a string, so a two-color list gives keys "0" and
     * "1". Map colors keep their own keys. The LinkedHashMap keeps the insertion order.
     */
    public Map<String, String> getCompatibleColors() {
        Map<String, String> colorMap = new LinkedHashMap<>();
        Object object = colors;
        if (object instanceof List) {
            List<String> list = (List<String>) object;
            for (int i = 0; i < list.size(); i++) {
                String sourceColor = list.get(i);
                String color = SvgRenderer2.normalizeSvgColor(ColorConverter.normalizeColorString(sourceColor));
                colorMap.put(String.valueOf(i), color);
            }
        } else if (object instanceof Map) {
            Map<String, String> map = (Map<String, String>) object;
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> mapItem : set) {
                String sourceColor = mapItem.getValue();
                String color = SvgRenderer2.normalizeSvgColor(ColorConverter.normalizeColorString(sourceColor));
                colorMap.put(mapItem.getKey(), color);
            }
        }
        return colorMap;
    }

    /**
     * Both edge-resize checks return false, even though the constructor marks the element
     * resizable.
     */
    @Override
    public boolean isResizeVerticalEnable() {
        return false;
    }

    @Override
    public boolean isResizeHorizontalEnable() {
        return false;
    }

    /**
     * Delegates to ElementSizeUtil.fitSize with the element's global scale and returns the width
     * and height pair it computes.
     */
    @Override
    protected float[] fixSize(float width, float height) {
        return ElementSizeUtil.fitSize(width, height, getGlobalScale());
    }

    /**
     * Falls back to TYPE when the base type is null, so callers get a non-null type string.
     */
    @Override
    public String getType() {
        final String type = super.getType();
        return type == null ? TYPE : type;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    public SvgElementModel clone() {
        SvgElementModel cloneCurData = (SvgElementModel) super.clone();

        // Gives the clone its own List or Map container. The color strings themselves are shared.
        // A map is copied into a LinkedHashMap, so the source map's entry order is carried over.
        Object colors = cloneCurData.getColors();
        if (colors instanceof List) {
            List items = (List) colors;
            List<String> copiedList = new ArrayList<>(items);
            cloneCurData.setColors(copiedList);
        } else if (colors instanceof Map) {
            Map<String, String> items = (Map<String, String>) colors;
            Map<String, String> copiedMap = new LinkedHashMap<>();
            copiedMap.putAll(items);
            cloneCurData.setColors(copiedMap);
        }
        return cloneCurData;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        // Builds an SvgView bound to this model and gives it the base layout params.
        SvgView bridge = new SvgView(parent.getContext());
        bridge.setElement(this);
        bridge.setLayoutParams(createElementViewLayoutParams());
        return bridge;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new SvgRenderer();
    }

    /**
     * Always reports a change, so any comparison with an earlier content snapshot treats this
     * element as modified.
     */
    @Override
    public boolean areContentDifferent(ElementContent lastContent) {
        return true;
    }

    /**
     * Adds only the url to the base description; colors and content are not part of the string.
     */
    @Override
    public String toString() {
        return toStringBuilder().append(" url ").append(url).append(" }").toString();
    }
}
