/*
 * Models a watermark element on the canvas whose visible content lives in a nested group template,
 * and forwards most element-tree operations to that template. getFixedTemplate returns templateV2
 * when it is present and the older template otherwise. fixValues builds templateV2 from template
 * when it is missing, so it should run before the forwarding calls depend on the V2 tree.
 * waterType selects one of two modes: single mode uses the base class's scale, rotate and
 * translate handling, while full-screen mode keeps the element box fixed and instead moves, scales
 * and spaces the tiled cells held in WatermarkFullscreenInfo. Colour, font, logo and contact edits
 * walk the info groups, the title text and the typed child elements of the fixed template, and
 * clone and the image-path methods carry the templates, full-screen info and logo along.
 */
package com.ixsatix.painter.editor.model.watermark;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.ElementContainer;
import com.ixsatix.painter.core.geometry.ElementListHelper;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.event.ElementChangedEvent;
import com.ixsatix.painter.editor.model.GroupElementModel;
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

/**
 * 水印元素数据结构
 */
public class WatermarkElementModel extends BaseElement implements ElementContainer {
    /**
     * Returned by getType when the base type is null, and set in the constructor.
     */
    public static final String TYPE = "watermark";

    public static final float FULLSCREEN_DEFAULT_OPACITY = 0.6f;

    public static final float SINGLE_DEFAULT_OPACITY = 1.0f;
    /**
     * 全屏水印单个元素的缩放比例，最小值为主体短边的0.2倍
     */
    public static final float FULL_SCREEN_CELL_MIN_SIZE_RATIO = 0.2f;
    /**
     * 全屏水印单个元素初始缩放比例为主体短边的0.25倍
     */
    public static final float FULL_SCREEN_CELL_INIT_SIZE_RATIO = 0.25f;
    /**
     * 全屏水印单个元素最大缩放比例为主体短边的3倍
     */
    public static final float FULL_SCREEN_CELL_MAX_SIZE_RATIO = 3.0f;

    public static final float FULL_SCREEN_CELL_100_PERCENT_SIZE_RATIO = 0.25f;

    /**
     * 水印模板图层
     */
    static final String INFO_GROUP_CATEGORY = "INFO";

    static final String TITLE_TEXT_CATEGORY = "H1";
    static final String INFO_TEXT_CATEGORY = "B1";

    /**
     * Category given to the icon SVGs that setContactList creates.
     */
    static final String ICON_CATEGORY = "ICON";

    static final String MAIN_CATEGORY = "MAIN";

    public static final String LOGO_CATEGORY = "LOGO";

    /**
     * 是否为自定义水印
     */
    private boolean isCustom;
    /**
     * Older template tree. fixValues normalises it, fixes the full-screen info against it and
     * derives templateV2 from it when templateV2 is missing.
     */
    private GroupElementModel template;
    /**
     * Preferred template tree once set. fixValues disables its layout, and getFixedTemplate
     * returns it ahead of template.
     */
    private GroupElementModel templateV2;

    /**
     * Tiling state for full-screen mode: origin, first-row indent, and row and column gaps.
     * onTranslate, applyFullscreenScale and onParentScale move and scale it.
     */
    private WatermarkFullscreenInfo fullScreenInfo;

    /**
     * 水印的logo 信息
     */
    private WatermarkLogoInfo logo;

    /**
     * Holds one of the WaterType values. The field default is 0, which is SINGLE, so a new model
     * stays in single mode until this is set otherwise.
     */
    private int waterType;
    /**
     * 以下四个字段用于记录单次作图时编辑的信息
     */
    private float cellLeft;
    private float cellTop;
    private float cellWidth;
    private float cellHeight;

    /**
     * Marks the element as freely resizable, rotatable, draggable and editable and stamps TYPE.
     * The mode-specific limits are applied later in onScale, onRotate and onTranslate, not through
     * these flags.
     */
    public WatermarkElementModel() {
        super();
        setResizable(true);
        setRotatable(true);
        setDragable(true);
        setEditable(true);
        setType(TYPE);
    }

    /**
     * Scales the full-screen tiling per axis: the horizontal values (left, indent, column gap) by
     * scaleX and the vertical ones (top, row gap) by scaleY. For example, a 2x1 parent scale turns
     * colGap 10 into 20 and leaves rowGap 10 unchanged. Does nothing when no full-screen info is
     * set.
     */
    private void scaleFullScreenInfo(float scaleX, float scaleY) {
        WatermarkFullscreenInfo fullscreenInfo = getFullScreenInfo();
        if (fullscreenInfo != null) {
            fullscreenInfo.setLeft(fullscreenInfo.getLeft() * scaleX);
            fullscreenInfo.setTop(fullscreenInfo.getTop() * scaleY);
            fullscreenInfo.setLeftIndent(fullscreenInfo.getLeftIndent() * scaleX);
            fullscreenInfo.setColGap(fullscreenInfo.getColGap() * scaleX);
            fullscreenInfo.setRowGap(fullscreenInfo.getRowGap() * scaleY);
        }
    }

    /**
     * Collects the current styling into a ColorFontInfo snapshot. Header colour and font come from
     * the title text, text colour and font from the first info group that has a text element, SVG
     * colours from the first info group that has an SVG, and image colour from the first watermark
     * image anywhere in the template, disabled ones included. Any part with no source element
     * stays null, and setColorFontInfo applies such a snapshot back.
     */
    @NonNull
    public ColorFontInfo getColorFontInfo() {
        // 获取微信标头的字体和颜色
        TextElementModel wxHeader = WatermarkHelper.findTitleTextElement(getFixedTemplate());

        String wxHeaderFontColor = null;
        String wxHeaderFontFamily = null;
        if (wxHeader != null) {
            wxHeaderFontColor = wxHeader.getColor();
            wxHeaderFontFamily = wxHeader.getFontFamily();
        }

        List<GroupElementModel> infoGroupList = getInfoGroupList();
        List<WatermarkSvgElementModel> svgElements = new ArrayList<>();
        List<WatermarkTextElementModel> textElements = new ArrayList<>();
        // Each info group contributes at most one SVG and one text element. Index 0 in these lists
        // is therefore the first group that has one, which is not necessarily group 0.
        for (GroupElementModel group : infoGroupList) {
            WatermarkSvgElementModel svgElement = WatermarkHelper.findIconElement(group);
            if (svgElement != null) {
                svgElements.add(svgElement);
            }

            WatermarkTextElementModel textElement = WatermarkHelper.findTextElement(group);
            if (textElement != null) {
                textElements.add(textElement);
            }
        }

        String textElementFontColor = null;
        String textElementFontFamily = null;
        TextElementModel textElement = textElements.size() == 0 ? null : textElements.get(0);
        if (textElement != null) {
            textElementFontColor = textElement.getColor();
            textElementFontFamily = textElement.getFontFamily();
        }

        List<String> svgElementFontColors = svgElements.size() == 0 ? null : svgElements.get(0).getCompatibleColorList();
        String imageElementFontColor;

        List<WatermarkImageElementModel> watermarkImageElements = getAllWatermarkImageElements();
        imageElementFontColor = watermarkImageElements.size() == 0 ? null : watermarkImageElements.get(0).getColor();
        return new ColorFontInfo(wxHeaderFontColor, wxHeaderFontFamily, textElementFontColor, textElementFontFamily, svgElementFontColors, imageElementFontColor);
    }

    /**
     * Returns templateV2 when set, else template. Every forwarding method below goes through this,
     * so edits land on V2 whenever it exists.
     */
    public GroupElementModel getFixedTemplate() {
        return templateV2 == null ? template : templateV2;
    }

    public GroupElementModel getTemplate() {
        return template;
    }

    public void setTemplate(GroupElementModel template) {
        this.template = template;
    }

    public GroupElementModel getTemplateV2() {
        return templateV2;
    }

    public void setTemplateV2(GroupElementModel templateV2) {
        this.templateV2 = templateV2;
    }

    @Override
    public boolean canShowWatermark() {
        return true;
    }

    @Override
    @Nullable
    protected float[] fixSize(float width, float height) {
        // Size correction is delegated to ElementSizeUtil using the element's global scale, and the
        // result may be null.
        return ElementSizeUtil.fitSize(width, height, getGlobalScale());
    }

    @Override
    public void fixValues() {
        // Order matters here. The old template is normalised and bound to this element first, and
        // the full-screen info is fixed against that old template. Then templateV2 is derived only
        // if absent, gets its own layout disabled and is bound as well. When templateV2 already
        // exists it is kept and only re-bound.
        super.fixValues();
        if (template != null) {
            WatermarkHelper.wrapTitleInFlexGroup(template);
        }
        ElementListHelper.attachElement(this, template);

        WatermarkFullscreenInfo fullScreenInfo = getFullScreenInfo();
        if (fullScreenInfo != null) {
            fullScreenInfo.fixValues(template);
        }
        // 没有 templateV2 时由 template 生成
        if (template != null && templateV2 == null) {
            setTemplateV2(template.clone());
        }
        if (templateV2 != null) {
            templateV2.setDisableLayout(true);
        }
        ElementListHelper.attachElement(this, templateV2);
    }

    @Override
    public void layout() {
        // Layout is delegated entirely to the fixed template; the base layout is not called.
        getFixedTemplate().layout();
    }

    @Override
    public boolean onParentScale(float scaleX, float scaleY) {
        // The template, the single-edit cell rectangle and the full-screen tiling are rescaled per
        // axis only when the base class accepts the parent scale. This keeps all three consistent
        // with the element's new size.
        boolean result = super.onParentScale(scaleX, scaleY);
        if (result) {
            getFixedTemplate().onParentScale(scaleX, scaleY);

            setCellLeft(getCellLeft() * scaleX);
            setCellTop(getCellTop() * scaleY);
            setCellWidth(getCellWidth() * scaleX);
            setCellHeight(getCellHeight() * scaleY);

            scaleFullScreenInfo(scaleX, scaleY);
        }
        return result;
    }

    @Override
    public float onScale(float deltaX, float scaleX, float scaleY, boolean fromUser) {
        // 全屏水印缩放采用不同的算法
        if (isFullscreenWaterType()) {
            applyFullscreenScale(deltaX, true);
            return 1.0f;
        }

        float scale = super.onScale(deltaX, scaleX, scaleY, fromUser);
        getFixedTemplate().onParentScale(scale, scale);
        return scale;
    }

    /**
     * 全屏模式下把缩放派发给子模板，并以画布中心为基准缩放全屏水印的位置和间距
     * @param delta         缩放比例，会被限制在允许的范围内
     * @param isGesture     是否由手势触发，是则设置手势类型并发送元素变更事件
     */
    private void applyFullscreenScale(float delta, boolean isGesture) {
        // The factor is clamped first, so the template's long side stays between 0.2x and 3x of a
        // quarter of the element's short side. The indent and gaps are then scaled by the same
        // factor, so cell spacing keeps its proportion to cell size.
        float scale = clampScaleRatio(delta);
        getFixedTemplate().onParentScale(scale, scale);

        WatermarkFullscreenInfo fullscreenInfo = getFullScreenInfo();
        fullscreenInfo.setLeftIndent(fullscreenInfo.getLeftIndent() * scale);
        fullscreenInfo.setRowGap(fullscreenInfo.getRowGap() * scale);
        fullscreenInfo.setColGap(fullscreenInfo.getColGap() * scale);

        // The origin is scaled about the element's centre so that the centre stays fixed. With
        // width 1000 (centre x 500), left 100 and scale 2, left becomes 100*2 + 500*(1-2) = -300,
        // so its distance from the centre grows from 400 to 800.
        float prevCenterX = getWidth() / 2f;
        float prevCenterY = getHeight() / 2f;
        fullscreenInfo.setLeft(fullscreenInfo.getLeft() * scale + prevCenterX * (1 - scale));
        fullscreenInfo.setTop(fullscreenInfo.getTop() * scale + prevCenterY * (1 - scale));

        // Gesture type and the change event are set only for gestures. scaleFullscreenCell passes
        // false, so programmatic scaling only triggers notifyOnUpdate.
        if (isGesture) {
            setGestureType(GestureType.SCALE);
        }
        notifyOnUpdate();
        if (isGesture) {
            EventBus.getDefault().post(new ElementChangedEvent(this));
        }
    }

    /**
     * Clamps a scale factor against the element size. For an element of 1000x800, minSize is 200
     * and the allowed long-side range is 40 to 600. A 300x150 template with delta 0.1 would be 30
     * long, so delta becomes 40/300 ≈ 0.133, and delta 3 (900) becomes 600/300 = 2. Values inside
     * the range are returned unchanged.
     */
    private float clampScaleRatio(float delta) {
        float minSize = Math.min(getWidth(), getHeight()) * FULL_SCREEN_CELL_INIT_SIZE_RATIO;
        float minScaleSize = minSize * FULL_SCREEN_CELL_MIN_SIZE_RATIO;
        float maxScaleSize = minSize * FULL_SCREEN_CELL_MAX_SIZE_RATIO;
        BaseElement template = getFixedTemplate();
        float maxSize = Math.max(template.getWidth(), template.getHeight());

        float scaleSize = maxSize * delta;
        if (scaleSize < minScaleSize) {
            delta = minScaleSize / maxSize;
        } else if (scaleSize > maxScaleSize) {
            delta = maxScaleSize / maxSize;
        }
        return delta;
    }

    /**
     * Non-gesture entry point for full-screen cell scaling. It shares the clamping and
     * centre-anchored repositioning with onScale, but posts no event and sets no gesture type.
     */
    public void scaleFullscreenCell(float delta) {
        applyFullscreenScale(delta, false);
    }

    @Override
    public void onRotate(float deltaX, boolean fromUser) {
        // 全屏情况下不需要旋转
        if (isFullscreenWaterType()) {
            return;
        }
        super.onRotate(deltaX, fromUser);
    }

    @Override
    public void onTranslate(float translateX, float translateY, float oldX, float oldY, float newX, float newY, boolean fromUser) {

        // In full-screen mode the element box never moves, and the drag is applied to the tiling
        // origin instead. The drag is converted from view units by dividing by the global scale,
        // so a 30 px drag at global scale 1.5 shifts left by 20. The origin is not clamped and can
        // move outside the element.
        if (isFullscreenWaterType()) {
            WatermarkFullscreenInfo fullscreenInfo = getFullScreenInfo();
            // 平移时不做范围限制

            float realMoveX = translateX;
            float realMoveY = translateY;
            realMoveX = realMoveX / getGlobalScale();
            realMoveY = realMoveY / getGlobalScale();
            fullscreenInfo.setLeft(fullscreenInfo.getLeft() + realMoveX);
            fullscreenInfo.setTop(fullscreenInfo.getTop() + realMoveY);
            if (fromUser) {
                setGestureType(GestureType.TRANSLATE);
            }
            notifyOnUpdate();
        } else {
            super.onTranslate(translateX, translateY, oldX, oldY, newX, newY, fromUser);
        }
    }

    @Override
    public void resetIdentify() {
        // Both template trees are reset, not only the fixed one, so a V1 tree kept alongside V2 is
        // reset together with the element.
        super.resetIdentify();
        if (template != null) {
            template.resetIdentify();
        }
        if (templateV2 != null) {
            templateV2.resetIdentify();
        }
    }

    @Override
    @NonNull
    public ElementRenderer createRenderer() {
        return new WatermarkRenderer2();
    }

    @NonNull
    @Override
    public BaseElementView createElementView(@NonNull ViewGroup parent) {
        // The view is bound to this model before its layout params are set.
        WatermarkView2 view = new WatermarkView2(parent.getContext());
        view.setElement(this);
        view.setLayoutParams(createElementViewLayoutParams());
        return view;
    }

    @Override
    @NonNull
    public List<BaseElement> getElements() {
        // The child-element API is forwarded to the fixed template, so callers see the template's
        // children as this element's children. These calls need a template, provided by a setter
        // or by fixValues.
        return getFixedTemplate().getElements();
    }

    @Override
    @NonNull
    public List<BaseElement> getAllElements(boolean includeDisable) {
        return getFixedTemplate().getAllElements(includeDisable);
    }

    @Override
    @NonNull
    public <T> List<T> getAllElementsByType(boolean includeDisable, Class<T> typeClass) {
        return getFixedTemplate().getAllElementsByType(includeDisable, typeClass);
    }

    @Override
    public int addElement(@Nullable BaseElement element, int index) {
        // Adds and removes go only into the fixed template; when templateV2 exists the older
        // template is left unchanged.
        return getFixedTemplate().addElement(element, index);
    }

    @Override
    public int removeElement(@Nullable BaseElement toRemove, boolean isRecursive) {
        return getFixedTemplate().removeElement(toRemove, isRecursive);
    }

    @NonNull
    public List<ImageBoxElementModel> getAllImageBoxElements() {
        // includeDisable is true here and in the similar lookups, so disabled elements are
        // included.
        return getAllElementsByType(true, ImageBoxElementModel.class);
    }

    @NonNull
    public List<WatermarkImageElementModel> getAllWatermarkImageElements() {
        return getAllElementsByType(true, WatermarkImageElementModel.class);
    }

    @NonNull
    public List<WatermarkTextElementModel> getAllInputTextElements() {
        // Only the text element of each info group is collected. Title text and text outside info
        // groups are excluded, and groups without a text element are skipped.
        List<WatermarkTextElementModel> result = new ArrayList<>();
        List<GroupElementModel> infoGroupList = getInfoGroupList();
        for (GroupElementModel group : infoGroupList) {
            WatermarkTextElementModel textElement = WatermarkHelper.findTextElement(group);
            if (textElement != null) {
                result.add(textElement);
            }
        }
        return result;
    }

    /**
     * 获取当前水印的文字颜色
     * 优先取第一个联系方式文字的颜色，没有联系方式文字时取标头颜色
     */
    @Nullable
    public String getTextColor() {
        TextElementModel text = getInfoTextElementByPosition(0);
        if (text != null) {
            return text.getColor();
        }
        TextElementModel title = WatermarkHelper.findTitleTextElement(getFixedTemplate());
        if (title != null) {
            return title.getColor();
        }
        return null;
    }

    @Nullable
    public TextElementModel getInfoTextElementByPosition(int position) {
        // Indexes the info group list directly, and out-of-range positions return null. With no
        // info groups, size - 1 is -1, so every position returns null.
        List<GroupElementModel> infoGroupList = getInfoGroupList();
        if (position < 0 || position > infoGroupList.size() - 1) {
            return null;
        }
        GroupElementModel group = infoGroupList.get(position);
        return WatermarkHelper.findTextElement(group);
    }

    /**
     * 按照水印约定的位置，获取合适的一个文字输入框
     * 优先标头、其次选联系方式第一个
     */
    @Nullable
    public TextElementModel getPrimaryTextElementInWatermark() {
        TextElementModel titleText = WatermarkHelper.findTitleTextElement(getFixedTemplate());
        if (titleText != null) {
            return titleText;
        }
        return getInfoTextElementByPosition(0);
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public WatermarkLogoInfo getLogo() {
        return logo;
    }

    /**
     * 是否可以启用logo
     */
    public boolean canAddLogo() {
        return getLogo() != null && getLogo().canAddLogo();
    }

    public boolean isLogoEnable() {
        return getLogo() != null && getLogo().isEnable();
    }

    public void setLogo(WatermarkLogoInfo logo) {
        this.logo = logo;
    }

    @Nullable
    public ImageBoxElementModel getLogoElement() {
        return WatermarkHelper.findLogoElement(getFixedTemplate());
    }

    public void setLogoUrl(@Nullable String url) {
        // 同时更新 logo 信息和 logo 图层下的ImageBox
        WatermarkLogoInfo logoInfo = getLogo();
        if (logoInfo != null) {
            logoInfo.setUrl(url);
        }
        ImageBoxElementModel imageBoxModel = getLogoElement();
        if (imageBoxModel != null) {
            imageBoxModel.setUrl(url);
        }
    }

    /**
     * Hiding the logo updates three things: the logo info's enable flag (set to the inverse of
     * hidden), the logo layer's hidden flag, and the placement of top-level watermark groups that
     * carry a Relation.
     */
    public void setLogoHidden(boolean hidden) {
        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            logo.setEnable(!hidden);
        }

        BaseElement logoElement = getLogoElement();
        if (logoElement != null) {
            logoElement.setHidden(hidden);
        }

        // Only direct children of the fixed template are checked. A hidden logo moves each related
        // group to its default offset, and a visible logo uses its regular offset, restoring left,
        // top, width and height together.
        List<BaseElement> elements = getElements();
        for (BaseElement element : elements) {
            if (element instanceof WatermarkGroupElementModel) {
                WatermarkGroupElementModel watermarkGroup = ( WatermarkGroupElementModel ) element;
                WatermarkGroupElementModel.Relation relation = watermarkGroup.getRelation();
                if (relation != null) {
                    WatermarkGroupElementModel.Relation.Offset offset = relation.getDefaultOffset();
                    if (!hidden)  {
                        offset = relation.getOffset();
                    }

                    watermarkGroup.setLeft(offset.getLeft());
                    watermarkGroup.setTop(offset.getTop());
                    watermarkGroup.setWidth(offset.getWidth());
                    watermarkGroup.setHeight(offset.getHeight());

                }
            }
        }
    }

    @NonNull
    private List<WatermarkSvgElementModel> getSvgElements() {
        return getAllElementsByType(true, WatermarkSvgElementModel.class);
    }

    @NonNull
    private List<WatermarkTextElementModel> getTextElements() {
        return getAllElementsByType(true, WatermarkTextElementModel.class);
    }

    @NonNull
    public List<GroupElementModel> getInfoGroupList() {
        // Info groups are located by WatermarkHelper within the fixed template. This list
        // drives contact text, colours and fonts.
        return WatermarkHelper.collectInfoGroups(getFixedTemplate());
    }

    /**
     * Applies the font to every watermark text element, including disabled ones, without checking
     * isColorChange. Each element is then re-measured and font-fitted, because a new font changes
     * its size.
     */
    public void setTextFontFamily(String fontFamily) {
        List<WatermarkTextElementModel> textElements = getTextElements();
        for (WatermarkTextElementModel textElement : textElements) {
            textElement.setFontFamily(fontFamily);
            // 修改字体需要重新测量修改后的尺寸
            textElement.resetWidthHeightAndTextRect();
            textElement.autoAdjustsFontSize();
        }
    }

    /**
     * Recolours every text, SVG and watermark image element whose isColorChange flag is set;
     * elements without the flag keep their colour.
     */
    public void setColor(@NonNull String color) {
        List<WatermarkTextElementModel> textElements = getTextElements();
        for (WatermarkTextElementModel model : textElements) {
            if (model.isColorChange()) {
                model.setColor(color);
            }
        }

        List<WatermarkSvgElementModel> svgElements = getSvgElements();
        for (WatermarkSvgElementModel model : svgElements) {
            if (model.isColorChange()) {
                model.setColor(color);
            }
        }

        List<WatermarkImageElementModel> watermarkImageElements = getAllWatermarkImageElements();
        for (WatermarkImageElementModel model : watermarkImageElements) {
            // 自定义水印下的所有水印元素都可以修改颜色
            if (isCustom()) {
                // The flag is written to the element itself, so after one call on a custom
                // watermark those images stay colour-changeable.
                model.setColorChange(true);
            }
            if (model.isColorChange()) {
                model.setColor(color);
            }
        }
    }

    /**
     * Applies a ColorFontInfo snapshot. Null fields leave the matching property alone, with two
     * exceptions: an empty text colour falls back to the header colour, and missing SVG colours
     * fall back to the resulting text colour. Colours are written only to elements whose
     * isColorChange flag is set, while fonts are written regardless.
     */
    public void setColorFontInfo(@NonNull ColorFontInfo info) {
        // 设置微信标头的字体和颜色
        TextElementModel wxHeader = WatermarkHelper.findTitleTextElement(getFixedTemplate());
        String headerColor = info.getHeaderColor();
        if (wxHeader != null) {
            if (headerColor != null) {
                // The header colour is applied only when the title is a WatermarkTextElementModel
                // with isColorChange set; a plain text model never receives it.
                if (wxHeader instanceof WatermarkTextElementModel && ((WatermarkTextElementModel) wxHeader).isColorChange()) {
                    wxHeader.setColor(headerColor);
                }
            }

            String headerFontFamily = info.getHeaderFontFamily();
            if (headerFontFamily != null) {
                wxHeader.setFontFamily(headerFontFamily);
            }
        }

        List<GroupElementModel> infoGroupList = getInfoGroupList();
        List<WatermarkSvgElementModel> svgElements = new ArrayList<>();
        List<WatermarkTextElementModel> textElements = new ArrayList<>();
        for (GroupElementModel group : infoGroupList) {
            WatermarkSvgElementModel svgElement = WatermarkHelper.findIconElement(group);
            if (svgElement != null) {
                svgElements.add(svgElement);
            }

            WatermarkTextElementModel textElement = WatermarkHelper.findTextElement(group);
            if (textElement != null) {
                textElements.add(textElement);
            }
        }

        // 设置水印文字的字体和颜色
        String textElementFontColor = info.getTextColor();
        // 如果没有指定字体颜色，使用微信标头的颜色
        if (TextUtils.isEmpty(textElementFontColor)) {
            // For example, an empty text colour with header colour H recolours the info texts with
            // H. When both are null, no text colour is written.
            textElementFontColor = headerColor;
        }
        for (WatermarkTextElementModel textElement : textElements) {
            if (textElementFontColor != null && textElement.isColorChange()) {
                textElement.setColor(textElementFontColor);
            }

            String textElementFontFamily = info.getTextFontFamily();
            if (textElementFontFamily != null) {
                textElement.setFontFamily(textElementFontFamily);
            }
        }

        // 设置水印 svg
        List<String> svgElementColors = info.getSvgColors();
        // With no SVG colours given, the list holds just the text colour, or is empty when the
        // text colour is empty too. An empty list is still passed to setColors.
        if (svgElementColors == null) {
            // 如果没设置svg的颜色，使用文字颜色
            svgElementColors = new ArrayList<>();
            if (!TextUtils.isEmpty(textElementFontColor)) {
                svgElementColors.add(textElementFontColor);
            }
        }
        for (WatermarkSvgElementModel svgElement : svgElements) {
            if (svgElement.isColorChange()) {
                svgElement.setColors(svgElementColors);
            }
        }

        // 设置 image 颜色
        List<WatermarkImageElementModel> watermarkImageElements = getAllWatermarkImageElements();
        String imageElementColor = info.getImageColor();
        // Image colour has no fallback, so null leaves all images unchanged.
        if (imageElementColor != null) {
            for (WatermarkImageElementModel element : watermarkImageElements) {
                if (element.isColorChange()) {
                    element.setColor(imageElementColor);
                }
            }
        }
    }

    public void setTitle(@Nullable String title) {
        // Replaces the title text content, then re-measures and re-fits it. Nothing happens when
        // the template has no title text element.
        TextElementModel titleElement = WatermarkHelper.findTitleTextElement(getFixedTemplate());
        if (titleElement != null) {
            titleElement.setContent(title);
            titleElement.resetWidthHeightAndTextRect();
            titleElement.autoAdjustsFontSize();
        }
    }

    public float getTemplateLongSize() {
        // This is the longer side of the fixed template, the same measure clampScaleRatio checks
        // against its allowed range.
        return Math.max(getFixedTemplate().getWidth(), getFixedTemplate().getHeight());
    }

    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    public WatermarkFullscreenInfo getFullScreenInfo() {
        return fullScreenInfo;
    }

    public void setFullScreenInfo(WatermarkFullscreenInfo fullScreenInfo) {
        this.fullScreenInfo = fullScreenInfo;
    }

    public boolean isFullscreenWaterType() {
        return getWaterType() == WaterType.FULL_SCREEN;
    }

    /**
     * Resets the single-edit cell rectangle to zero. Full-screen info is dropped only when the
     * model is not in full-screen mode, so full-screen tiling survives the reset.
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

    public float getCellLeft() {
        return cellLeft;
    }

    public float getCellTop() {
        return cellTop;
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public void setCellLeft(float cellLeft) {
        this.cellLeft = cellLeft;
    }

    public void setCellTop(float cellTop) {
        this.cellTop = cellTop;
    }

    public void setCellWidth(float cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setCellHeight(float cellHeight) {
        this.cellHeight = cellHeight;
    }

    @Override
    public String getType() {
        // Falls back to TYPE when the base type is null, so the model still reports itself as a
        // watermark.
        String type = super.getType();
        return type == null ? TYPE : type;
    }

    @Override
    public boolean canConsumeScaleEvent() {
        // Full-screen mode always consumes scale events, because onScale rescales the cells there.
        return isFullscreenWaterType() || super.canConsumeScaleEvent();
    }

    /**
     * Always reports a change, so every content comparison is treated as different.
     */
    @Override
    public boolean areContentDifferent(ElementContent oldContent) {
        // 先不进行增量更新
        return true;
    }

    /**
     * Syncs the info groups with a contact list by index: group i shows contact i, and groups
     * beyond the list are hidden, so 3 groups and 2 contacts hide the third. Text contacts lose
     * any icon, and other contacts update or add an icon of their type. The text then shows the
     * placeholder text, or the placeholder when that is empty, and is re-measured.
     */
    void setContactList(@NonNull List<WatermarkContact> contactList) {
        List<GroupElementModel> groupList = WatermarkHelper.collectInfoGroups(getFixedTemplate());
        for (int i = 0; i < groupList.size(); i++) {
            GroupElementModel group = groupList.get(i);
            if (i >= contactList.size()) {
                group.setHidden(true);
                continue;
            }
            group.setHidden(false);

            WatermarkContact contact = contactList.get(i);
            boolean isTextType = contact.isTextType();

            WatermarkSvgElementModel svgElementModel = WatermarkHelper.findIconElement(group);
            WatermarkTextElementModel textElementModel = WatermarkHelper.findTextElement(group);

            if (svgElementModel != null) {
                // 已经有ICON
                if (isTextType) {
                    group.removeElement(svgElementModel, true);
                } else {
                    String type = contact.type;
                    svgElementModel.setIconType(type);
                    svgElementModel.setUrl(SocialIconMap.getIconUrl(type));
                }
            } else {
                // 添加ICON
                if (!isTextType) {
                    String type = contact.type;
                    // A new icon is a square sized to the group height and is inserted at index 0
                    // so it comes before the text. It copies the text's colour and colour-change
                    // flag when the group has a text, so later recolouring treats both alike.
                    WatermarkSvgElementModel svg = new WatermarkSvgElementModel();
                    svg.setWidth(group.getHeight());
                    svg.setHeight(group.getHeight());
                    svg.setIconType(type);
                    svg.setType("svg");
                    svg.setCategory(ICON_CATEGORY);
                    svg.setUrl(SocialIconMap.getIconUrl(type));
                    if (textElementModel != null) {
                        svg.setColor(textElementModel.getColor());
                        svg.setColorChange(textElementModel.isColorChange());
                    }
                    group.addElement(svg, 0);
                }
            }

            if (textElementModel != null) {
                textElementModel.setPlaceholder(contact.placeholder);
                textElementModel.setContent(StringUtils.isEmpty(contact.placeholdertext) ? contact.placeholder : contact.placeholdertext);
                textElementModel.resetWidthHeightAndTextRect();
                textElementModel.autoAdjustsFontSize();
            }
        }
    }


    @Override
    @NonNull
    public WatermarkElementModel clone() {
        // The full-screen info, both templates and the logo are replaced with their own clone()
        // results. Each cloned template's parent is pointed at the copy, so tree edits on the copy
        // reach the copy rather than the source.
        WatermarkElementModel cloned = ( WatermarkElementModel ) super.clone();
        if (fullScreenInfo != null) {
            cloned.fullScreenInfo = fullScreenInfo.clone();
        }

        if (template != null) {
            cloned.template = template.clone();
            cloned.template.setParent(cloned);
        }

        if (templateV2 != null) {
            cloned.templateV2 = templateV2.clone();
            cloned.templateV2.setParent(cloned);
        }

        if (logo != null) {
            cloned.logo = logo.clone();
        }
        return cloned;
    }

    @Override
    @NonNull
    public Set<String> getRemoteImageUrls() {
        // Adds the remote URLs of the fixed template's direct children to those gathered by the
        // base element.
        Set<String> remoteImageUrls = super.getRemoteImageUrls();
        List<BaseElement> allElements = getElements();
        for (BaseElement element : allElements) {
            remoteImageUrls.addAll(element.getRemoteImageUrls());
        }
        return remoteImageUrls;
    }

    @NonNull
    @Override
    public Set<String> getLocalImagePaths() {
        // Adds local paths from the fixed template and, when the logo URL is a local path, that
        // URL as well, so the logo is included alongside the layers.
        Set<String> localImagePaths = super.getLocalImagePaths();
        BaseGroupElement template = getFixedTemplate();
        if (template != null) {
            localImagePaths.addAll(template.getLocalImagePaths());
        }

        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            String path = logo.getUrl();
            if (UrlChecks.isLocalPath(path)) {
                localImagePaths.add(path);
            }
        }

        return localImagePaths;
    }

    @Override
    public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> maps) {
        // After the base and template replacement, the logo URL is swapped only if it is local and
        // the map has an entry for it; otherwise it is left as is.
        super.replaceLocalImagePathWithRemoteUrl(maps);
        BaseGroupElement template = getFixedTemplate();
        if (template != null) {
            template.replaceLocalImagePathWithRemoteUrl(maps);
        }

        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            String path = logo.getUrl();;
            if (UrlChecks.isLocalPath(path)) {
                String replaceUrl = maps.get(path);
                if (replaceUrl != null) {
                    logo.setUrl(replaceUrl);
                }
            }
        }
    }

    @Override
    public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> maps) {
        // Mirror of the previous method: a remote logo URL is replaced by its mapped local path
        // when one exists.
        super.replaceRemoteUrlWithLocalPath(maps);
        BaseGroupElement template = getFixedTemplate();
        if (template != null) {
            template.replaceRemoteUrlWithLocalPath(maps);
        }

        WatermarkLogoInfo logo = getLogo();
        if (logo != null) {
            String path = logo.getUrl();
            if (UrlChecks.isHttpUrl(path)) {
                String replaceUrl = maps.get(path);
                if (replaceUrl != null) {
                    logo.setUrl(replaceUrl);
                }
            }
        }
    }

    /**
     * Source-retention int constants for waterType, so the annotation adds no runtime checking.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WaterType {
        /**
         * 单个水印
         */
        int SINGLE = 0;
        /**
         * 全屏水印
         */
        int FULL_SCREEN = 1;
    }
}
