/*
 * Models a canvas made of layouts stacked top to bottom, each holding a tree of elements in which
 * groups and other containers nest children. PainterInfo keeps the canvas width, height and
 * display scale, and runs element lookups, inserts, removals and replacements across every layout,
 * recursing into groups and matching elements with isTheSame rather than by reference. Layouts are
 * matched by their identify value. fixValues recomputes each layout's top from the heights above
 * it, fills in a missing identify, pushes the canvas scale down and re-attaches top-level
 * elements, so it should run after any change to layout order or heights. setScale pushes the
 * scale further, down to every nested element.
 */
package com.ixsatix.painter.core.model;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.painter.core.config.EditorConfig;
import com.ixsatix.painter.core.geometry.ElementListHelper;
import com.ixsatix.painter.core.geometry.LayerOrderHelper;
import com.ixsatix.painter.core.geometry.ThirdPartyDataParser;
import com.ixsatix.painter.core.listener.ElementChangeListener;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 画布信息，画布中有多个layout，layout有子元素
 */
public class PainterInfo implements Serializable, Cloneable {

    /**
     * Starts at 0, so getDisplayWidth and getDisplayHeight return 0 until setScale is called.
     */
    private float scale = 0;
    private int width;
    /**
     * Canvas height in unscaled units. The indexed addLayout and removeLayout adjust it by the
     * layout's height, but setLayouts and the single-argument addLayout leave it unchanged.
     */
    private int height;
    /**
     * 是否有透明通道
     */
    private boolean hasAlphaChannel = false;

    /**
     * Can become null through setLayouts, so members read it through getLayouts, which recreates
     * an empty list.
     */
    private List<Layout> layouts = new ArrayList<>();

    /**
     * Returns the position the element was inserted at within the layout, or -1 in three cases:
     * the element is null, the layout index is out of range, or an element that isTheSame already
     * exists anywhere on the canvas, including inside groups.
     */
    public int addElement(int layoutIndex, BaseElement element) {
        if (element == null) {
            return -1;
        }
        List<Layout> layouts = getLayouts();
        if (layoutIndex < 0 || layoutIndex >= layouts.size()) {
            return -1;
        }

        if (hasElement(element)) {
            return -1;
        }

        // Passing -1 lets Layout.addElement pick the position through LayerOrderHelper instead of
        // appending.
        return layouts.get(layoutIndex).addElement(element, -1);
    }

    /**
     * Appends without a duplicate check, without changing the canvas height and without calling
     * fixValues. Only the layout's global scale is set here.
     */
    public void addLayout(Layout layout) {
        if (null == layout) {
            return;
        }
        layout.setGlobalScale(getScale());
        getLayouts().add(layout);
    }

    /**
     * The index may equal the layout count, which appends. Returns false for null, for an
     * out-of-range index, or for a layout whose identify already appears.
     */
    public boolean addLayout(int index, Layout layout) {
        if (null == layout) {
            return false;
        }
        List<Layout> layouts = getLayouts();
        if (index < 0 || index > layouts.size()) {
            return false;
        }

        if (findLayoutIndex(layout) != -1) {
            return false;
        }
        layouts.add(index, layout);

        // Grows the canvas by the new layout's height. For example, layouts of heights 100 and 200
        // plus a 50-high layout inserted at index 1 give height 350, and fixValues then sets tops
        // 0, 100 and 150.
        this.setHeight((int) (this.getHeight() + layout.getHeight()));
        fixValues();
        return true;
    }

    @Override
    public PainterInfo clone() {
        // Returns null if super.clone throws. Otherwise the copy's layout list holds Layout.clone
        // copies instead of the original layouts.
        PainterInfo clone = null;
        try {
            clone = (PainterInfo) super.clone();

            // super.clone copies only the list reference, so a new list is needed before filling
            // it.
            clone.layouts = new ArrayList<>();
            for (Layout layout : getLayouts()) {
                clone.layouts.add(layout.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Searches depth first in layout order, testing each element before looking inside it when it
     * is a group. Unlike getSelectedElement, it ignores the hidden flag and reaches nested
     * elements.
     */
    public BaseElement findCurrentSelectedElement() {
        for (Layout layout : getLayouts()) {
            for (BaseElement element : layout.getElements()) {
                if (element.isSelected()) {
                    return element;
                }
                if (element instanceof BaseGroupElement) {
                    BaseElement eleIn = ((BaseGroupElement) element).findCurrentSelectedElement();
                    if (null != eleIn) {
                        return eleIn;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the instance held on the canvas that isTheSame as the argument, which may be a
     * different object from the argument. addElement uses this through hasElement as its duplicate
     * check.
     */
    public BaseElement findElement(BaseElement element) {
        if (element == null) {
            return null;
        }
        List<Layout> layouts = getLayouts();
        for (Layout layout : layouts) {
            List<BaseElement> elements = layout.getElements();
            for (BaseElement ele : elements) {
                if (ele.isTheSame(element)) {
                    return ele;
                }

                if (ele instanceof BaseGroupElement) {
                    BaseElement eleIn = ((BaseGroupElement) ele).findElement(element);
                    if (eleIn != null) {
                        return eleIn;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the top-level elements of each layout are checked, so empty elements nested in groups
     * are not found.
     */
    public BaseElement findEmptyElement() {
        for (Layout layout : getLayouts()) {
            List<BaseElement> elements = layout.getElements();
            for (BaseElement ele : elements) {
                if (ele.isEmpty()) {
                    return ele;
                }
            }
        }
        return null;
    }

    /**
     * Matches by identify through Layout.isTheSame, so a clone of a layout finds the original's
     * position.
     */
    public int findLayoutIndex(Layout layout) {
        if (layout == null) {
            return -1;
        }
        List<Layout> layouts = getLayouts();

        for (int i = 0; i < layouts.size(); i++) {
            Layout layout1 = layouts.get(i);
            if (layout1.isTheSame(layout)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 修订图层和子元素的值
     */
    public void fixValues() {
        // Tops are stacked from the layout heights: heights 100, 200 and 50 give tops 0, 100 and
        // 300.
        float top = 0;
        for (Layout layout : getLayouts()) {
            layout.setTop(top);
            top += layout.getHeight();

            // identify is transient, and Java deserialization skips the Layout constructor, so a
            // deserialized layout holds 0 here and receives a fresh value.
            if (layout.getIdentify() <= 0) {
                layout.setIdentify(BaseElement.getNextIdentify());
            }

            // globalScale is transient too, so it is restored from the canvas scale here. Element
            // scales are only pushed by setScale.
            layout.setGlobalScale(getScale());

            List<BaseElement> elements = layout.getElements();
            for (BaseElement element : elements) {
                // Re-links each top-level element with the layout that holds it through
                // ElementListHelper.attachElement.
                ElementListHelper.attachElement(layout, element);
            }
        }
    }

    public List<BaseElement> getAllElements() {
        return getAllElements(true);
    }

    /**
     * Concatenates each layout's flattened elements in layout order. With shouldInner, each
     * container is followed by its descendants; without it, only top-level elements are returned.
     */
    public List<BaseElement> getAllElements(boolean shouldInner) {
        List<BaseElement> elements = new ArrayList<>();
        List<Layout> layouts = getLayouts();
        for (Layout layout : layouts) {
            elements.addAll(layout.getAllElements(shouldInner));
        }
        return elements;
    }

    /**
     * Canvas height multiplied by the display scale, for example 1000 at scale 0.5 gives 500.
     */
    public float getDisplayHeight() {
        return height * scale;
    }

    public float getDisplayWidth() {
        return width * scale;
    }

    /**
     * Returns the layout's live list, so changes made to it alter the layout. Returns null for an
     * out-of-range index.
     */
    public List<BaseElement> getElements(int index) {
        List<Layout> layouts = getLayouts();
        if (index < 0 || index >= layouts.size()) {
            return null;
        }
        return layouts.get(index).getElements();
    }

    public int getHeight() {
        return height;
    }

    /**
     * Scans from the end, so it returns the highest index whose layout isRepeat, or -1 if there is
     * none.
     */
    public int getLastRepeatLayoutIndex() {
        List<Layout> layouts = getLayouts();
        for (int i = layouts.size() - 1; i >= 0; i--) {
            if (layouts.get(i).isRepeat()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据index获取layout的MoveRectF
     *
     * @param index        index
     * @param withScale    是否携带scale信息
     * @param targetLayout RectF
     */
    public void getLayoutRectF(int index, boolean withScale, RectF targetLayout) {
        // Left is always 0, and top is summed from the heights of earlier layouts rather than read
        // from getTop, so the result holds even before fixValues runs. Example: heights 100 and
        // 200, index 1, width 300, withScale set and scale 0.5 give (0, 50, 150, 150). An
        // out-of-range index leaves targetLayout unchanged.
        List<Layout> layouts = getLayouts();
        if (index < 0 || index >= layouts.size()) {
            return;
        }
        Layout layout = layouts.get(index);
        float left = 0;
        float right = layout.getWidth() + left;
        float top = 0;
        for (int i = 0; i < index; i++) {
            top += layouts.get(i).getHeight();
        }
        float bottom = layout.getHeight() + top;
        float scale = 1;
        if(withScale){
            scale = getScale();
        }
        targetLayout.set(left * scale, top * scale, right * scale, bottom * scale);
    }


    /**
     * Lazily replaces a null list so callers never receive null.
     */
    public List<Layout> getLayouts() {
        if (null == this.layouts) {
            this.layouts = new ArrayList<>();
        }
        return layouts;
    }

    /**
     * 获取所有非手动添加的repeat类型layout
     */
    public List<Layout> getRepeatLayoutNotUserAdded() {
        // Builds a new list in layout order; the layouts in it are the canvas's own objects, not
        // copies.
        List<Layout> layouts = new ArrayList<>();
        List<Layout> sourceLayouts = getLayouts();
        for (Layout layout : sourceLayouts) {
            if (layout.isRepeat() && !layout.isUserAdded()) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    /**
     * 获取所有手动添加的repeat类型layout
     */
    public List<Layout> getRepeatLayoutUserAdded() {
        // Same filter as getRepeatLayoutNotUserAdded, but keeps the repeat layouts whose userAdded
        // flag is set.
        List<Layout> layouts = new ArrayList<>();
        List<Layout> sourceLayouts = getLayouts();
        for (Layout layout : sourceLayouts) {
            if (layout.isRepeat() && layout.isUserAdded()) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    public float getScale() {
        return scale;
    }

    /**
     * 获取第一个选中且未隐藏的顶层元素
     */
    public BaseElement getSelectedElement() {
        // Looks only at top-level elements, unlike findCurrentSelectedElement, and skips hidden
        // ones.
        for (Layout layout : getLayouts()) {
            for (BaseElement element : layout.getElements()) {
                if (element.isSelected() && !element.isHidden()) {
                    return element;
                }
            }
        }
        return null;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Package-private duplicate check built on findElement.
     */
    boolean hasElement(BaseElement element) {
        BaseElement ele = findElement(element);
        return ele != null;
    }

    /**
     * 是否有元素
     */
    public boolean hasElements() {
        // Only the direct children of each layout are checked. Any non-empty layout counts,
        // including one that holds only empty elements or groups.
        for (Layout layout : getLayouts()) {
            if (!layout.getElements().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * layout图层是否大于1
     */
    public boolean hasMultiLayouts() {
        return getLayouts().size() > 1;
    }

    /**
     * 是否有repeat类型的layout
     */
    public boolean hasRepeatLayouts() {
        for (Layout layout : getLayouts()) {
            if (layout.isRepeat()) {
                return true;
            }
        }
        return false;
    }

    public boolean isHasAlphaChannel() {
        return hasAlphaChannel;
    }

    /**
     * 从当前的图层中删除给定元素
     *
     * @return 成功删除的下标
     */
    public int[] removeElement(BaseElement element) {
        // The result is {layoutIndex, index within that layout's top-level list}, and both values
        // stay -1 when nothing matched. For a nested element, the second value is the top-level
        // position of the outermost group holding it, not the element's own position inside that
        // group. Only the first match found is removed.
        int[] index = new int[]{-1, -1};
        if (element == null) {
            return index;
        }
        List<Layout> layouts = getLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            Layout layout = layouts.get(i);
            List<BaseElement> elements = layout.getElements();
            int j = removeElementFromList(elements, element);
            if (j != -1) {
                index[0] = i;
                index[1] = j;
                return index;
            }
        }

        return index;
    }

    /**
     * 递归方法，具体实现元素删除功能
     *
     * @param elements 当前图层的元素列表
     * @return 删除元素下标
     */
    private int removeElementFromList(List<BaseElement> elements, BaseElement element) {
        // Searches depth first and removes the first isTheSame match from the list that holds it.
        // For example, removing a child of the group at position 3 takes it out of that group's
        // child list and returns 3.
        if (element == null) {
            return -1;
        }
        for (int j = 0; j < elements.size(); j++) {
            BaseElement ele = elements.get(j);
            if (ele.isTheSame(element)) {
                elements.remove(j);
                return j;
            }

            if (ele instanceof BaseGroupElement) {
                List<BaseElement> baseGroupChildren = ((BaseGroupElement) ele).getElements();
                int i = removeElementFromList(baseGroupChildren, element);
                if (i != -1) {
                    return j;
                }
            }
        }

        return -1;
    }

    /**
     * 移除layout
     */
    public int removeLayout(Layout layout) {
        if (layout == null) {
            return -1;
        }

        // Looks the layout up by identify, so a clone can be used to remove the original layout.
        int index = findLayoutIndex(layout);
        if (index == -1) {
            return -1;
        }
        Layout removeLayout = getLayouts().remove(index);

        // Shrinks the canvas by the removed layout's height, then fixValues restacks the tops of
        // the remaining layouts.
        this.setHeight((int) (this.getHeight() - removeLayout.getHeight()));
        fixValues();

        return index;
    }

    public void setHasAlphaChannel(boolean hasAlphaChannel) {
        this.hasAlphaChannel = hasAlphaChannel;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLayouts(List<Layout> layouts) {
        // Stores the list as given. Tops, identify and scales are not refreshed until fixValues or
        // setScale runs.
        this.layouts = layouts;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Pushes the scale to every layout and every nested element so their display values agree
        // with the canvas.
        applyGlobalScale();
    }

    private void applyGlobalScale() {
        for (Layout layout : getLayouts()) {
            layout.setGlobalScale(getScale());
            for (BaseElement element : layout.getAllElements(true)) {
                element.setGlobalScale(getScale());
            }
        }
    }

    public void setSingleLayoutElements(List<BaseElement> elements) {
        // Replaces all layouts with one new layout sized to the canvas, which holds the given list
        // itself. fixValues is not called, so the elements are not attached to the layout here.
        this.layouts = new ArrayList<>();
        Layout baseLayout = new Layout();
        baseLayout.setWidth(getWidth());
        baseLayout.setHeight(getHeight());
        baseLayout.setGlobalScale(getScale());
        baseLayout.setElements(elements);
        layouts.add(baseLayout);
    }

    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * 将BaseGroupElement从原图层分离出来
     * 此时图层和元素均是同一套数据
     */
    public int[] splitOuterGroupElement(BaseGroupElement element) {
        // Returns the top-level position {layoutIndex, elementIndex} of the group, or -1s if it is
        // not found. The inner break only ends the current layout's scan, so if several layouts
        // hold a match, the last one is reported.
        int[] index = new int[]{-1, -1};
        if (element == null) {
            return index;
        }
        List<Layout> layouts = getLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            Layout layout = layouts.get(i);
            List<BaseElement> elements = layout.getElements();

            for (int j = 0; j < elements.size(); j++) {
                BaseElement e = elements.get(j);
                if (e.isTheSame(element)) {
                    index[0] = i;
                    index[1] = j;
                    break;
                }
            }
        }

        // split(false) is called on the passed group whether or not it was found on the canvas.
        element.split(false);
        return index;
    }

    /**
     * 替换元素
     *
     * @return 替换成功的元素下标
     */
    public int[] updateElement(BaseElement element, ElementChangeListener listener) {
        // Returns {layoutIndex, top-level index}, or -1s if nothing isTheSame as the element. For
        // a nested match, the second value is the position of the outermost ancestor.
        int[] index = new int[]{-1, -1};
        if (element == null) {
            return index;
        }
        List<Layout> layouts = getLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            Layout layout = layouts.get(i);
            int j = replaceElement(layout, element, listener);
            if (j != -1) {
                index[0] = i;
                index[1] = j;
                return index;
            }
        }

        return index;
    }

    /**
     * Searches depth first through ElementContainer children, which can include containers other
     * than BaseGroupElement.
     */
    private int replaceElement(ElementContainer mainLayout, BaseElement element,
                               ElementChangeListener listener) {
        if (element == null) {
            return -1;
        }

        List<BaseElement> elements = mainLayout.getElements();
        for (int i = 0; i < elements.size(); i++) {
            BaseElement ele = elements.get(i);
            if (ele.isTheSame(element)) {
                // The replacement is attached to the container that held the old element, and the
                // listener is told, before the list slot is overwritten. At callback time, the
                // list therefore still holds the old element.
                ElementListHelper.attachElement(mainLayout, element);
                if (listener != null) {
                    listener.onElementReplaced(this, ele, element);
                }

                elements.set(i, element);
                return i;
            }

            if (ele instanceof ElementContainer) {
                ElementContainer elementContainer = (ElementContainer) ele;
                // A nested replacement reports this level's index, so the outer caller ends up
                // with the top-level position.
                int index = replaceElement(elementContainer, element, listener);
                if (index != -1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 图层信息
     */
    public static class Layout implements ElementContainer, Serializable, Cloneable {

        /**
         * moving 扩展属性，不序列化
         */
        private transient long identify;
        /**
         * identify, top and globalScale are transient: they are not serialized, and fixValues
         * restores them.
         */
        private transient float top;
        private transient float globalScale;

        /**
         * Lazily created by getElements; setElements stores the caller's list directly.
         */
        private List<BaseElement> elements;

        private String backgroundColor;
        private String backgroundImage;
        private String backgroundRepeat;
        private float[] backgroundSize;
        private int height;
        private int width;

        /**
         * 边框
         */
        private LayoutBorderModel border;
        private LayoutLineFrameMaskModel backgroundMask;
        private BackgroundImageInfo backgroundImageInfo;
        private LayoutMosaicModel mosaic;


        private GradientInfo backgroundGradient;


        /**
         * 记录图层的编辑信息
         */
        private HashMap<String, Object> metaInfo;
        /**
         * layout repeat type
         * non-null 表示可以repeat
         */
        private String repeatId;
        /**
         * isRepeat treats a layout as repeatable when either repeatId or repeatGroup is non-empty.
         */
        private String repeatGroup;

        /**
         * 是否显示水印的标记,默认为false
         */
        private boolean watermarkEnable;
        /**
         * 是否显示背景水印
         */
        private boolean backgroundWatermarkEnable;


        /**
         * Splits repeat layouts between getRepeatLayoutUserAdded and getRepeatLayoutNotUserAdded.
         */
        private boolean userAdded;

        /**
         * 编辑器当前面板的配置，不序列化
         */
        private transient EditorConfig editConfig;


        private String title;

        /**
         * 视频剪辑：轨道 id 按层级从低到高排列（元素的 trackId 指向其一），画布的运动模糊设置
         */
        private List<String> tracks = new ArrayList<>();
        /**
         * clone copies this object when it is present and copies tracks into a new list.
         */
        private MotionBlur motionBlur;


        /**
         * Each new layout takes an identify from BaseElement.getNextIdentify, and isTheSame and
         * findLayoutIndex compare that value.
         */
        public Layout() {
            setIdentify(BaseElement.getNextIdentify());
        }

        @Override
        public int addElement(BaseElement element, int layer) {
            // The element is attached to this layout before insertion. A negative layer asks
            // LayerOrderHelper for the position. A layer beyond the list size makes ArrayList.add
            // throw IndexOutOfBoundsException.
            if (null == element) {
                return -1;
            }
            ElementListHelper.attachElement(this, element);
            List<BaseElement> elements = getElements();
            if (layer < 0) {
                layer = LayerOrderHelper.computeLayerOrder(elements, element);
            }
            elements.add(layer, element);
            return layer;
        }

        @Override
        public Layout clone() {
            // super.clone also copies identify, so the clone isTheSame as the original layout.
            // Elements are cloned with their parent set to the clone. Border, mask, background
            // image info, mosaic, gradient, backgroundSize and editConfig stay shared with the
            // original.
            Layout clone = null;
            try {
                clone = (Layout) super.clone();
                clone.elements = new ArrayList<>();
                List<BaseElement> list = new ArrayList<>(getElements());
                for (BaseElement element : list) {
                    BaseElement ele = element.clone();
                    ele.setParent(clone);
                    clone.elements.add(ele);
                }
                clone.tracks = new ArrayList<>(getTracks());
                if (motionBlur != null) {
                    clone.motionBlur = motionBlur.clone();
                }
                if (null != metaInfo) {
                    // metaInfo is rebuilt through SerializeUtils.convert with a raw HashMap type
                    // rather than assigned by reference.
                    clone.metaInfo = SerializeUtils.convert(metaInfo, new TypeToken<HashMap>() {
                    }.getType());
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }

        @Override
        public List<BaseElement> getAllElements(boolean shouldInner) {
            // Each element is listed before its descendants. Nested containers are always walked
            // fully, because the recursive call passes true.
            List<BaseElement> ret = new ArrayList<>();
            List<BaseElement> list = getElements();
            for (BaseElement ele : list) {
                ret.add(ele);
                if (!shouldInner) {
                    continue;
                }
                if (ele instanceof ElementContainer) {
                    ret.addAll(((ElementContainer) ele).getAllElements(true));
                }
            }
            return ret;
        }

        @Override
        public <T> List<T> getAllElementsByType(boolean shouldInner, Class<T> clz) {
            // A matching element is added without looking inside it; only non-matching containers
            // are searched, and only when shouldInner is set. For example, if clz matches a group,
            // the group is returned but its matching children are not.
            List<T> ret = new ArrayList<>();
            List<BaseElement> list = getElements();
            for (BaseElement ele : list) {
                if (clz.isInstance(ele)) {
                    //noinspection unchecked
                    ret.add((T) ele);
                } else if (shouldInner && ele instanceof ElementContainer) {
                    ret.addAll(((ElementContainer) ele).getAllElementsByType(true, clz));
                }
            }
            return ret;
        }


        public Set<Integer> getAllMetaInfoMaterialsIds() {
            // getMetaInfo guarantees the parser receives a non-null map.
            HashMap<String, Object> metaInfo = getMetaInfo();
            return ThirdPartyDataParser.getMaterialIds(metaInfo);
        }


        public String getBackgroundColor() {
            return backgroundColor;
        }

        public GradientInfo getBackgroundGradient() {
            return backgroundGradient;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        /**
         * 背景图信息
         */
        public BackgroundImageInfo getBackgroundImageInfo() {
            return backgroundImageInfo;
        }

        public LayoutLineFrameMaskModel getBackgroundMask() {
            return backgroundMask;
        }

        public float[] getBackgroundSize() {
            return backgroundSize;
        }

        public LayoutBorderModel getBorder() {
            return border;
        }

        public float getDisplayHeight() {
            // Scaled by globalScale, which stays 0 until the canvas or fixValues sets it.
            return height * getGlobalScale();
        }

        public float getDisplayTop() {
            return top * getGlobalScale();
        }

        public float getDisplayWidth() {
            return width * getGlobalScale();
        }

        public List<String> getTracks() {
            // Lazily replaces a null list, for instance after setTracks(null), so callers get a
            // list they can add to.
            if (tracks == null) {
                tracks = new ArrayList<>();
            }
            return tracks;
        }

        public void setTracks(List<String> tracks) {
            this.tracks = tracks;
        }

        public MotionBlur getMotionBlur() {
            return motionBlur;
        }

        public void setMotionBlur(MotionBlur motionBlur) {
            this.motionBlur = motionBlur;
        }

        @Override
        public List<BaseElement> getElements() {
            if (null == elements) {
                elements = new ArrayList<>();
            }
            return elements;
        }

        @Override
        public float getGlobalScale() {
            return globalScale;
        }

        @Override
        public float getHeight() {
            return height;
        }

        public long getIdentify() {
            return identify;
        }

        public float getLeft() {
            // Layouts are stacked vertically, so every layout starts at x 0.
            return 0;
        }

        public HashMap<String, Object> getMetaInfo() {
            if (null == metaInfo) {
                metaInfo = new HashMap<>();
            }
            return metaInfo;
        }

        public LayoutMosaicModel getMosaic() {
            return mosaic;
        }

        @Override
        public ElementContainer getParent() {
            // A layout is the root container, so it has no parent.
            return null;
        }

        String getRepeatGroup() {
            return repeatGroup;
        }

        String getRepeatId() {
            return repeatId;
        }

        /**
         * 从layout的metaInfo获取模板id
         */
        public int getTemplateId() {
            // Reads the metaInfo "materials" list of maps and returns the id of the first item
            // typed "plog" or "image" that has a Double or Integer id. A Double is truncated, so
            // 12.0 gives 12. Items whose id has another type are skipped, and 0 is returned when
            // nothing matches or materials is not a list.
            Object localMaterials = getMetaInfo().get("materials");
            if (localMaterials instanceof List) {
                for (Object m : (List<?>) localMaterials) {
                    if (!(m instanceof Map)) {
                        continue;
                    }

                    Map<?, ?> item = (Map<?, ?>) m;
                    Object type = item.get("type");
                    if (type instanceof String
                            && ("plog".equals(type) || "image".equals(type))) {
                        Object itemId = item.get("id");
                        if (itemId instanceof Double) {
                            return ((Double) itemId).intValue();
                        }

                        if (itemId instanceof Integer) {
                            return ((Integer) itemId);
                        }
                    }
                }
                return 0;

            }
            return 0;
        }

        public float getTop() {
            return top;
        }

        @Override
        public float getWidth() {
            return width;
        }

        @Override
        public float getX() {
            return getLeft();
        }

        @Override
        public float getY() {
            return getTop();
        }

        public boolean isBackgroundWatermarkEnable() {
            return backgroundWatermarkEnable;
        }

        public boolean isMetaInfoHasTemplate() {
            // Unlike getTemplateId, only a "plog" item counts here; an "image" item gives false.
            HashMap<String, Object> metaInfo = getMetaInfo();

            Object localMaterials = metaInfo.get("materials");
            if (localMaterials instanceof List) {
                for (Object m : (List) localMaterials) {
                    if (m instanceof Map) {
                        Object type = ((Map) m).get("type");
                        if (type instanceof String && "plog".equals(type)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * 是否是可重复的layout
         */
        public boolean isRepeat() {
            // TextUtils.isEmpty treats null and empty strings alike, so a field that is either
            // null or empty counts as unset.
            return !TextUtils.isEmpty(getRepeatId()) || !TextUtils.isEmpty(getRepeatGroup());
        }

        /**
         * 是否是同一个图层
         */
        public boolean isTheSame(Layout layout) {
            // Compares only identify, so two distinct objects with equal identify, such as a
            // layout and its clone, count as the same.
            if (layout == null) {
                return false;
            }
            return layout.getIdentify() == this.getIdentify();
        }

        boolean isUserAdded() {
            return userAdded;
        }

        public boolean isWatermarkEnable() {
            return watermarkEnable;
        }

        /**
         * 对子容器元素执行布局
         */
        @Override
        public void layout() {
            // Only children that are ElementContainer are laid out; plain elements are left as
            // they are.
            List<BaseElement> elements = getElements();
            for (BaseElement element : elements) {
                if (element instanceof ElementContainer) {
                    ((ElementContainer) element).layout();
                }
            }
        }

        @Override
        public int removeElement(BaseElement element, boolean removeInner) {
            return ElementListHelper.removeElement(this, element, removeInner);
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBackgroundGradient(GradientInfo backgroundGradient) {
            this.backgroundGradient = backgroundGradient;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setBackgroundImageInfo(BackgroundImageInfo backgroundImageInfo) {
            this.backgroundImageInfo = backgroundImageInfo;
        }

        public void setBackgroundMask(LayoutLineFrameMaskModel backgroundMask) {
            this.backgroundMask = backgroundMask;
        }

        public void setBackgroundSize(float[] backgroundSize) {
            this.backgroundSize = backgroundSize;
        }

        public void setBackgroundWatermarkEnable(boolean backgroundWatermarkEnable) {
            this.backgroundWatermarkEnable = backgroundWatermarkEnable;
        }

        public void setBorder(LayoutBorderModel border) {
            this.border = border;
        }

        public void setElements(List<BaseElement> elements) {
            this.elements = elements;
        }

        public void setGlobalScale(float globalScale) {
            this.globalScale = globalScale;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setIdentify(long identify) {
            this.identify = identify;
        }

        public void setMosaic(LayoutMosaicModel mosaic) {
            this.mosaic = mosaic;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public EditorConfig getEditConfig() {
            return editConfig;
        }

        public void setEditConfig(EditorConfig editConfig) {
            this.editConfig = editConfig;
        }

        public void setUserAdded(boolean userAdded) {
            this.userAdded = userAdded;
        }

        public void setWatermarkEnable(boolean watermarkEnable) {
            this.watermarkEnable = watermarkEnable;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public static class BackgroundImageInfo implements Serializable {

            private int height;
            private ElementTransform transform;
            private int width;
            /**
             * Starts at 1 unless it is set.
             */
            private float opacity = 1; // 透明度

            public int getHeight() {
                return height;
            }

            public float getOpacity() {
                return opacity;
            }

            public ElementTransform getTransform() {
                return transform;
            }

            public int getWidth() {
                return width;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setOpacity(float opacity) {
                this.opacity = opacity;
            }

            public void setTransform(ElementTransform transform) {
                this.transform = transform;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }
    }

}
