/*
 * A canvas element that wraps one template group and shows it either once, like an ordinary
 * element, or as a cell in full-screen mode, whose origin, gaps and indent live in a
 * WatermarkFullscreenInfo. Container calls such as the element list, add, remove, layout and
 * content diff all go to the template, so the template must be set before they are used.
 * Translate, rotate and scale gestures branch on the water type: single mode uses the base
 * behaviour and rescales the template, while full-screen mode moves the cell origin and clamps the
 * cell size. It also keeps a logo image box, fills contact rows into info groups, pushes color and
 * font to child elements, and gathers image paths from the template and the logo.
 */
package com.ixsatix.painter.editor.model.watermark;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.geometry.ElementListHelper;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.view.ElementViewBridge;
import com.ixsatix.painter.editor.event.WatermarkScaleGestureEvent;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.renderer.WatermarkRenderer2;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.SocialIconMap;
import com.ixsatix.painter.editor.view.watermark.WatermarkView2;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WatermarkElementModel2 extends BaseElement implements ElementContainer {
    /**
     * Default type tag, set in the constructor and returned by getType whenever the base type is
     * null.
     */
    public static final String TYPE = "watermark";

    /**
     * Category given to icon elements that setContactList creates.
     */
    static final String ICON_CATEGORY = "ICON";
    /**
     * getTextColor compares text categories to these two values ignoring case; a B1 color wins
     * over an H1 color.
     */
    static final String INPUT_TITLE_TEXT_CATEGORY = "H1";
    static final String INPUT_TEXT_WITH_ICON_CATEGORY = "B1";

    static final String INPUT_GROUP_CATEGORY = "INFO";

    public static final String LOGO_CATEGORY = "LOGO";

    public static final float SINGLE_DEFAULT_OPACITY = 1.0f;

    public static final float FULLSCREEN_DEFAULT_OPACITY = 0.6f;

    /**
     * 铺满模式单元格缩小比例
     */
    public static final float FULL_SCREEN_CELL_MIN_SIZE_RATIO = 0.2F;

    /**
     * 铺满模式单元格初始尺寸比例 {@code size = min(width, height) * ratio}
     */
    public static final float FULL_SCREEN_CELL_INIT_SIZE_RATIO = 0.25F;

    /**
     * 铺满模式单元格放大比例
     */
    public static final float FULL_SCREEN_CELL_MAX_SIZE_RATIO = 3.0F;

    /**
     * 铺满模式原尺寸为单元格模式尺寸的25%
     */
    public static final float FULL_SCREEN_CELL_100_PERCENT_SIZE_RATIO = 0.25F;

    /**
     * Group that owns every child element; most methods use it without a null check, so it must be
     * set before layout, gestures or cloning.
     */
    private GroupElementModel template;

    /**
     * May be null in single mode; onTranslate and applyFullscreenScale use it without a check, so
     * full-screen mode needs it set.
     */
    private WatermarkFullscreenInfo fullScreenInfo;

    /**
     * 水印类型
     */
    private int waterType;

    private WatermarkLogoInfo logo;

    /**
     * Only stored here and read back through the package-private getter.
     */
    private boolean isChangeColor;

    /**
     * 单元格
     */
    private float cellLeft;
    /**
     * Together with cellLeft, the cell rectangle; onParentScale scales left and width by scaleX
     * and top and height by scaleY, and clearCellInfo sets all four to zero.
     */
    private float cellTop;
    private float cellWidth;
    private float cellHeight;

    /**
     * A new watermark can be resized, rotated, dragged and edited, and carries the watermark type
     * tag.
     */
    public WatermarkElementModel2() {
        setResizable(true);
        setRotatable(true);
        setDragable(true);
        setEditable(true);
        setType(TYPE);
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // The template, cell and margins are rescaled only when the base element reports a change;
        // for example, scaleX 2 turns cellLeft 10 into 20 and colGap 8 into 16.
        boolean changed = super.onParentScale(scaleX, scaleY);
        if (changed) {
            template.onParentScale(scaleX, scaleY);
            setCellLeft(getCellLeft() * scaleX);
            setCellTop(getCellTop() * scaleY);
            setCellWidth(getCellWidth() * scaleX);
            setCellHeight(getCellHeight() * scaleY);
            scaleMargin(scaleX, scaleY);
        }
        return changed;
    }

    @Override
    public void fixValues() {
        super.fixValues();
        // Wraps the title in a flex group, links the template to this element as its parent, then
        // lets the full-screen info move legacy repeat data onto the template transform.
        WatermarkHelper.wrapTitleInFlexGroup(template);
        ElementListHelper.attachElement(this, template);
        if (getFullScreenInfo() != null) {
            getFullScreenInfo().fixValues(template);
        }
    }

    /**
     * Limits the cell's long side to between 0.2 and 3 times a base size of a quarter of the
     * element's short side. For an 800x400 element the base is 100, so the range is 20..300; with
     * a template long side of 50, scale 10 (giving 500) becomes 6, and scale 0.2 (giving 10)
     * becomes 0.4.
     */
    private float clampScale(float scale) {
        float size = Math.min(getWidth(), getHeight()) * FULL_SCREEN_CELL_INIT_SIZE_RATIO;
        float min = FULL_SCREEN_CELL_MIN_SIZE_RATIO * size;
        float max = FULL_SCREEN_CELL_MAX_SIZE_RATIO * size;
        GroupElementModel template = getTemplate();
        float longSize = Math.max(template.getWidth(), template.getHeight());
        if (longSize * scale < min) {
            scale = min / longSize;
        } else if (longSize * scale > max) {
            scale = max / longSize;
        }
        return scale;
    }

    @Override
    protected float[] fixSize(float x, float y) {
        // Passes the requested size and the current global scale to ElementSizeUtil.
        return ElementSizeUtil.fitSize(x, y, getGlobalScale());
    }

    @Override
    public List<BaseElement> getElements() {
        return template.getElements();
    }

    @Override
    public int addElement(BaseElement element, int position) {
        return template.addElement(element, position);
    }

    @Override
    public int removeElement(BaseElement element, boolean searchChild) {
        return template.removeElement(element, searchChild);
    }

    @Override
    public <T> List<T> getAllElementsByType(boolean depth, Class<T> clz) {
        return template.getAllElementsByType(depth, clz);
    }

    @Override
    public List<BaseElement> getAllElements(boolean depth) {
        return template.getAllElements(depth);
    }

    public List<ImageBoxElementModel> getAllImageBoxElements() {
        // Searches the whole template tree, not only its direct children.
        return getAllElementsByType(true, ImageBoxElementModel.class);
    }

    @Override
    public void layout() {
        template.layout();
    }

    @Override
    public void resetIdentify() {
        // Resets the identity of both this element and its template, so a copy does not keep the
        // template's old identity.
        super.resetIdentify();
        template.resetIdentify();
    }

    @Override
    public Set<String> getLocalImagePaths() {
        // Adds the template's local paths and the logo URL to the base set; the logo URL is added
        // only when UrlChecks treats it as a local path.
        Set<String> paths = super.getLocalImagePaths();
        GroupElementModel template = getTemplate();
        if (template != null) {
            paths.addAll(template.getLocalImagePaths());
        }
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            String url = logo.getUrl();
            if (UrlChecks.isLocalPath(url)) {
                paths.add(url);
            }
        }
        return paths;
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(Map<String, String> mapping) {
        // The logo URL changes only when the mapping has an entry for it; a local logo path with
        // no entry stays as it is.
        super.replaceLocalImagePathWithRemoteUrl(mapping);
        GroupElementModel template = getTemplate();
        if (template != null) {
            template.replaceLocalImagePathWithRemoteUrl(mapping);
        }
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            String url = logo.getUrl();
            if (UrlChecks.isLocalPath(url)) {
                String remoteUrl = mapping.get(url);
                if (remoteUrl != null) {
                    logo.setUrl(remoteUrl);
                }
            }
        }
    }

    @Override
    public Set<String> getRemoteImageUrls() {
        // Adds the remote URLs reported by each direct child of the template to the base set.
        Set<String> urls = super.getRemoteImageUrls();
        for (BaseElement element : getElements()) {
            urls.addAll(element.getRemoteImageUrls());
        }
        return urls;
    }

    @Override
    public WatermarkElementModel2 clone() {
        // Gives the copy its own clones of the template, the full-screen info and the logo, so
        // edits to the copy do not touch this element's objects.
        WatermarkElementModel2 element = (WatermarkElementModel2) super.clone();
        if (fullScreenInfo != null) {
            element.fullScreenInfo = fullScreenInfo.clone();
        }
        element.template = template.clone();
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            element.setLogo(logo.clone());
        }
        return element;
    }

    @Override
    public ElementViewBridge createElementView(ViewGroup parent) {
        // Builds a WatermarkView2 bound to this element and sized by the base layout params.
        WatermarkView2 view = new WatermarkView2(parent.getContext());
        view.setElement(this);
        ViewGroup.LayoutParams params = createElementViewLayoutParams();
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public ElementRenderer createRenderer() {
        return new WatermarkRenderer2();
    }

    /**
     * Takes one text element per info group; groups with no text are skipped, so list indexes can
     * differ from group indexes.
     */
    public List<WatermarkTextElementModel> getAllInputTextElements() {
        List<WatermarkTextElementModel> elements = new ArrayList<>();
        for (GroupElementModel gem : getInputGroupElements()) {
            WatermarkTextElementModel text = WatermarkHelper.findTextElement(gem);
            if (text != null) {
                elements.add(text);
            }
        }
        return elements;
    }

    public GroupElementModel getTemplate() {
        return template;
    }

    public void setTemplate(GroupElementModel element) {
        this.template = element;
    }

    public List<GroupElementModel> getInputGroupElements() {
        return WatermarkHelper.collectInfoGroups(getTemplate());
    }

    /**
     * Scans the info groups in order: the first B1 text returns its color at once, otherwise the
     * last H1 color seen is returned, or null if neither exists. For example, [H1 red, B1 blue]
     * gives blue, and [H1 red, H1 green] gives green.
     */
    public String getTextColor() {
        List<GroupElementModel> groupElements = getInputGroupElements();
        String title = null;
        for (GroupElementModel ge : groupElements) {
            WatermarkTextElementModel e = WatermarkHelper.findTextElement(ge);
            if (e != null) {
                if (INPUT_TITLE_TEXT_CATEGORY.equalsIgnoreCase(e.getCategory())) {
                    title = e.getColor();
                } else if (INPUT_TEXT_WITH_ICON_CATEGORY.equalsIgnoreCase(e.getCategory())) {
                    return e.getColor();
                }
            }
        }
        return title;
    }

    public WatermarkTextElementModel getInputTextElementByPosition(int pos) {
        List<GroupElementModel> list = getInputGroupElements();
        // Returns null for any position outside the list, including every position when the list
        // is empty; it is also null when the group has no text element.
        if (pos >= 0 && pos <= list.size() - 1) {
            GroupElementModel element = list.get(pos);
            return WatermarkHelper.findTextElement(element);
        }
        return null;
    }

    public WatermarkFullscreenInfo getFullScreenInfo() {
        return fullScreenInfo;
    }

    public void setFullScreenInfo(WatermarkFullscreenInfo fullScreenInfo) {
        this.fullScreenInfo = fullScreenInfo;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    public WatermarkLogoInfo getLogo() {
        return logo;
    }

    public void setLogo(WatermarkLogoInfo logo) {
        this.logo = logo;
    }

    public float getCellLeft() {
        return cellLeft;
    }

    public void setCellLeft(float cellLeft) {
        this.cellLeft = cellLeft;
    }

    public float getCellTop() {
        return cellTop;
    }

    public void setCellTop(float cellTop) {
        this.cellTop = cellTop;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(float cellWidth) {
        this.cellWidth = cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * The full-screen info is dropped only outside full-screen mode, because full-screen gestures
     * use it; the cell rectangle is always set to zero.
     */
    public void clearCellInfo() {
        if (!isFullscreenWaterType()) {
            setFullScreenInfo(null);
        }
        setCellLeft(0);
        setCellTop(0);
        setCellWidth(0);
        setCellHeight(0);
    }

    /**
     * Horizontal values (left, indent, column gap) scale by scaleX and vertical ones (top, row
     * gap) by scaleY; with no full-screen info this does nothing.
     */
    private void scaleMargin(float scaleX, float scaleY) {
        WatermarkFullscreenInfo info = getFullScreenInfo();
        if (info == null) {
            return;
        }
        info.setLeft(info.getLeft() * scaleX);
        info.setTop(info.getTop() * scaleY);
        info.setLeftIndent(info.getLeftIndent() * scaleX);
        info.setColGap(info.getColGap() * scaleX);
        info.setRowGap(info.getRowGap() * scaleY);
    }

    public boolean isLogoOk() {
        //没有logo,没有开启logo,(开启了,并且没隐藏,并且不是原logo),只要满足一个条件就通过
        WatermarkLogoInfo logo = getLogo();
        if (logo == null) {
            return true;
        }
        if (!canAddLogo()) {
            return true;
        }
        if (!isLogoEnable()) {
            return true;
        }
        ImageBoxElementModel element = getLogoElement();
        if (element == null) {
            return true;
        }
        if (element.isHidden()) {
            return true;
        }
        // Reaching here means an enabled logo element is visible; the check fails only while its
        // URL still equals the default URL, and TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(logo.getUrl(), logo.getDefaultUrl())) {
            return true;
        }
        return false;
    }

    public ImageBoxElementModel getLogoElement() {
        return WatermarkHelper.findLogoElement(getTemplate());
    }

    /**
     * Sets the logo enable flag and the logo element's hidden flag together. Then each direct
     * template child that is a WatermarkGroupElementModel with a relation snaps its bounds to the
     * default offset when hiding, or to the stored offset when showing.
     */
    public void setLogoHidden(boolean hide) {
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            logo.setEnable(!hide);
        }

        ImageBoxElementModel element = getLogoElement();
        if (element != null) {
            element.setHidden(hide);
        }
        for (BaseElement e : getElements()) {
            if (e instanceof WatermarkGroupElementModel) {
                WatermarkGroupElementModel relationGroup = (WatermarkGroupElementModel) e;
                WatermarkGroupElementModel.Relation relation = relationGroup.getRelation();
                if (relation != null) {
                    WatermarkGroupElementModel.Relation.Offset offset;
                    if (hide) {
                        offset = relation.getDefaultOffset();
                    } else {
                        offset = relation.getOffset();
                    }
                    relationGroup.setLeft(offset.getLeft());
                    relationGroup.setTop(offset.getTop());
                    relationGroup.setWidth(offset.getWidth());
                    relationGroup.setHeight(offset.getHeight());
                }
            }
        }
    }

    public boolean isLogoEnable() {
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            return logo.isEnable();
        }
        return false;
    }

    /**
     * Writes the URL to both the logo info and the logo element so they stay the same; either one
     * may be absent.
     */
    public void setLogoUrl(String url) {
        WatermarkLogoInfo logoInfo = getLogo();
        if (logoInfo != null) {
            logoInfo.setUrl(url);
        }
        ImageBoxElementModel logo = getLogoElement();
        if (logo != null) {
            logo.setUrl(url);
        }
    }

    public boolean canAddLogo() {
        return getLogo() != null && getLogo().canAddLogo();
    }

    public void setChangeColor(boolean changeColor) {
        this.isChangeColor = changeColor;
    }

    boolean isChangeColor() {
        return isChangeColor;
    }

    /**
     * Int constants kept only in source; waterType starts at 0, which is SINGLE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WaterType {
        int SINGLE = 0;
        int FULL_SCREEN = 1;
    }

    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    /**
     * 判断是否为铺满模式
     */
    public boolean isFullscreenWaterType() {
        return getWaterType() == WaterType.FULL_SCREEN;
    }

    @Override
    public void onTranslate(float deltaX, float deltaY, float totalDeltaX, float totalDeltaY, float pivotX, float pivotY, boolean finished) {
        // Outside full-screen mode a drag moves the element itself.
        if (!isFullscreenWaterType()) {
            super.onTranslate(deltaX, deltaY, totalDeltaX, totalDeltaY, pivotX, pivotY, finished);
            return;
        }
        WatermarkFullscreenInfo fullScreenInfo = getFullScreenInfo();
        // In full-screen mode a drag moves the cell origin instead; dividing by the global scale
        // turns screen pixels into element units, so a deltaX of 30 at global scale 1.5 adds 20 to
        // left.
        float offsetX = deltaX / getGlobalScale();
        float offsetY = deltaY / getGlobalScale();
        fullScreenInfo.setLeft(fullScreenInfo.getLeft() + offsetX);
        fullScreenInfo.setTop(fullScreenInfo.getTop() + offsetY);
        // The gesture type is recorded only when the drag finishes, but listeners are notified on
        // every step.
        if (finished) {
            setGestureType(GestureType.TRANSLATE);
        }
        notifyOnUpdate();
    }

    @Override
    public void onRotate(float degree, boolean byUser) {
        // Rotation is ignored in full-screen mode.
        if (!isFullscreenWaterType()) {
            super.onRotate(degree, byUser);
        }
    }

    @Override
    public float onScale(float scale, float pivotX, float pivotY, boolean byUser) {
        // Full-screen mode resizes the cell and returns 1, so the element's own size does not
        // change.
        if (isFullscreenWaterType()) {
            applyFullscreenScale(scale, true);
            return 1F;
        }
        // In single mode the template receives the same factor the base element applied, so its
        // content scales with the box.
        float factor = super.onScale(scale, pivotX, pivotY, byUser);
        GroupElementModel template = getTemplate();
        template.onParentScale(factor, factor);
        return factor;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    /**
     * When true, setColor marks every watermark image element as color-changeable before coloring
     * it.
     */
    private boolean isCustom;

    public void setColor(String color) {
        // Only elements flagged as color-changeable receive the color; in custom mode the image
        // flag is set permanently and is not restored.
        for (WatermarkTextElementModel e : getAllWatermarkTextElements()) {
            if (e.isColorChange()) {
                e.setColor(color);
            }
        }
        for (WatermarkSvgElementModel e : getAllWatermarkSvgElements()) {
            if (e.isColorChange()) {
                e.setColor(color);
            }
        }
        for (WatermarkImageElementModel e : getAllWatermarkImageElements()) {
            if (isCustom()) {
                e.setColorChange(true);
            }
            if (e.isColorChange()) {
                e.setColor(color);
            }
        }
    }

    private List<WatermarkTextElementModel> getAllWatermarkTextElements() {
        return getAllElementsByType(true, WatermarkTextElementModel.class);
    }

    private List<WatermarkSvgElementModel> getAllWatermarkSvgElements() {
        return getAllElementsByType(true, WatermarkSvgElementModel.class);
    }

    public List<WatermarkImageElementModel> getAllWatermarkImageElements() {
        return getAllElementsByType(true, WatermarkImageElementModel.class);
    }

    public float getTemplateLongSize() {
        return Math.max(getTemplate().getWidth(), getTemplate().getHeight());
    }

    /**
     * 铺满模式下缩放
     *
     * @param scale 缩放系数
     */
    private void applyFullscreenScale(float scale, boolean notify) {
        float scaleRatio = clampScale(scale);

        template.onParentScale(scaleRatio, scaleRatio);

        WatermarkFullscreenInfo info = getFullScreenInfo();
        {
            float v = info.getLeftIndent();
            info.setLeftIndent(v * scaleRatio);
        }
        {
            float v = info.getColGap();
            info.setColGap(v * scaleRatio);
        }
        {
            float v = info.getRowGap();
            info.setRowGap(v * scaleRatio);
        }

        float centerX = getWidth() * 0.5F;
        float centerY = getHeight() * 0.5F;
        {
            float v1 = info.getLeft();
            info.setLeft(v1 * scaleRatio + centerX * (1 - scaleRatio));
        }
        {
            float v1 = info.getTop();
            info.setTop(v1 * scaleRatio + centerY * (1 - scaleRatio));
        }

        if (notify) {
            setGestureType(GestureType.SCALE);
        }
        notifyOnUpdate();
        if (notify) {
            EventBus.getDefault().post(new WatermarkScaleGestureEvent(this));
        }
    }

    /**
     * 铺满模式下缩放
     *
     * @param scale 缩放系数
     */
    public void scaleFullscreenCell(float scale) {
        // The same cell scaling as a pinch, but without recording a gesture type or posting a
        // scale event.
        applyFullscreenScale(scale, false);
    }

    @Override
    public String getType() {
        return super.getType() == null ? TYPE : super.getType();
    }

    @Override
    public boolean areContentDifferent(ElementContent target) {
        return template.areContentDifferent(target);
    }

    public void setTextFontFamily(String fontFamily) {
        // Sets the font on every text element in the whole template tree.
        for (WatermarkTextElementModel e : getAllWatermarkTextElements()) {
            e.setFontFamily(fontFamily);
        }
    }

    /**
     * Maps contact i to info group i. Groups past the end of the list are hidden, not removed, and
     * extra contacts are ignored. For each shown group, the icon is removed for a text contact,
     * updated for another type, or created when missing; then the text is refilled and refitted.
     */
    void setContactList(List<WatermarkContact> contactList) {
        List<GroupElementModel> inputGroupElements = WatermarkHelper.collectInfoGroups(getTemplate());
        for (int i = 0; i < inputGroupElements.size(); i++) {
            GroupElementModel element = inputGroupElements.get(i);
            if (i >= contactList.size()) {
                element.setHidden(true);
            } else {
                element.setHidden(false);
                WatermarkContact contact = contactList.get(i);

                boolean textType = contact.isTextType();
                WatermarkSvgElementModel iconModel = WatermarkHelper.findIconElement(element);
                WatermarkTextElementModel textModel = WatermarkHelper.findTextElement(element);
                if (iconModel != null) {
                    //使用新图标
                    if (textType) {
                        //文本类型直接删除图标
                        element.removeElement(iconModel, true);
                    } else {
                        // Updates the existing icon with the contact's type and the icon URL from
                        // SocialIconMap.
                        String iconType = contact.type;
                        iconModel.setIconType(iconType);
                        iconModel.setUrl(SocialIconMap.getIconUrl(iconType));
                    }
                } else {
                    //添加新的图标
                    if (!textType) {
                        String iconType = contact.type;
                        iconModel = new WatermarkSvgElementModel();
                        // The new icon is a square with sides equal to the group height, so a
                        // 40-tall group gets a 40x40 icon.
                        iconModel.setWidth(element.getHeight());
                        iconModel.setHeight(element.getHeight());
                        iconModel.setIconType(iconType);
                        iconModel.setType("svg");
                        iconModel.setCategory(WatermarkElementModel2.ICON_CATEGORY);
                        iconModel.setUrl(SocialIconMap.getIconUrl(iconType));
                        // The icon copies the text's color and color-change flag, so later
                        // setColor calls treat both alike.
                        if (textModel != null) {
                            iconModel.setColor(textModel.getColor());
                            iconModel.setColorChange(textModel.isColorChange());
                        }
                        // Inserted at index 0 so the icon comes before the text in the group.
                        element.addElement(iconModel, 0);
                    }
                }

                if (textModel != null) {
                    textModel.setPlaceholder(contact.placeholder);
                    // Shows placeholdertext when it is non-empty, otherwise falls back to the
                    // placeholder.
                    textModel.setContent(StringUtils.isEmpty(contact.placeholdertext) ? contact.placeholder : contact.placeholdertext);
                    // The size and text rect are reset before the font size is fitted to the new
                    // content.
                    textModel.resetWidthHeightAndTextRect();
                    textModel.autoAdjustsFontSize();
                }
            }
        }
    }
}
