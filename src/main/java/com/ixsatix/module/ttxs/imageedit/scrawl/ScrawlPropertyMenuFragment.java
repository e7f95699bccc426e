/*
 * Shows a property menu for the element currently selected in the painter editor, covering scrawl
 * strokes and line-frame shapes. On setup it reads that element and builds a fresh
 * ScrawlMenuConfig from it. It attaches a presenter-made event listener if the element has none,
 * then seeds the color selection and slider values into the style menu. Changes to color, line
 * style, stroke width, corner radius or background opacity are kept in fields, packed into the
 * config by initConfig, and handed to the presenter's change methods. The editor is then asked to
 * redraw. On finish the toolbar is hidden and the background value is written back into the config
 * held in the editor's tag.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.util.StrokeWidthUtils;
import com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.imageedit.view.ElementTopProgressListMenuView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

import java.util.ArrayList;
import java.util.List;

public class ScrawlPropertyMenuFragment extends ImageMarkBaseFragment<ScrawlMenuContract.ScrawlMenuView, ScrawlMenuContract.ScrawlMenuPresenter>
        implements ScrawlMenuContract.ScrawlMenuView {
    /**
     * Rebuilt from scratch by initMenuConfigByElement each time an element is loaded. initConfig
     * refills it before every presenter change call.
     */
    private ScrawlMenuConfig mMenuConfig;

    /**
     * Replaced by ScrawlMenuHandler.getPaintColors in setupData. getColorIndex returns -1 while it
     * is empty.
     */
    private List<ColorBean> mColorList = new ArrayList<>();

    /**
     * Position in mColorList, or -1 when the element's color matches no entry. initConfig sets a
     * selected color only for non-negative values.
     */
    private int mColorSelectedIndex;
    private int mStrokeWidthProgress;
    private int mRectRaidusProgress;
    /**
     * Any other value, including the initial 0, makes setStyleProgress show the radius slider.
     */
    private int mSelectStyleItem = 0;  // 1 边框粗细   2 圆角半径   4 背景透明度
    /**
     * Replaced by the background element's opacity times 100 when such an element exists, so
     * opacity 0.5 gives 50.
     */
    private int mBackgroundProgress = 50;  // 背景透明度;
    /**
     * Slide distance in pixels for the style panel. 0 means not yet resolved, and
     * getShapeMenuHeight fills it in.
     */
    private int styleMenuHeight;
    /**
     * Forwarded to the style menu and config. Stays "solid" until read from a scrawl or line-frame
     * element.
     */
    private String mStrokeLineStyle = "solid";

    private ScrawlColorAdapter mColorAdapter;

    private ElementTopProgressListMenuView mStyleMenu;
    private ElementBottomMenuView mScrawlBottomMenu;
    private MarkFloatToolbar mScrawlToolbar;
    private LinearLayout valueAnimatorLayout;

    private final ViewSlideAnimator mAnimatorHelper = new ViewSlideAnimator();

    private PainterEditor mImageEditor;
    private BaseElement mCurrentElement;

    /**
     * A color tap stores the index, pushes the rebuilt config to the element through the
     * presenter, and then requests a redraw.
     */
    private ScrawlColorAdapter.OnColorSelectedListener listener = new ScrawlColorAdapter.OnColorSelectedListener() {
        @Override
        public void onColorSelected(int index) {
            mColorSelectedIndex = index;
            updateConfigAndElement();
            if (mImageEditor != null) {
                mImageEditor.notifyChanged();
            }
        }
    };

    @Override
    public boolean isPropertyTypeMenu() {
        return true;
    }

    /**
     * The toolbar field is null until setupViews runs, so both undo and redo setters do nothing
     * before then.
     */
    @Override
    public void setUndoEnabled(boolean enabled) {
        if (mScrawlToolbar != null) {
            mScrawlToolbar.setUndoEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (mScrawlToolbar != null) {
            mScrawlToolbar.setRedoEnabled(enabled);
        }
    }

    @Override
    public void onStartDraw() {

    }

    @Override
    public void updateSelectedElementUI(BaseElement element) {

    }

    @Override
    public boolean isScrawlMenuFragment() {
        return false;
    }

    @Override
    public void setDeleteEnabled(boolean enabled) {

    }

    @Override
    public void updateUndoAndRedoState() {

    }

    @Override
    public void onClickPainter() {
        finish();
    }

    /**
     * A newly selected scrawl or line-frame element that is not empty is told to notify its
     * update. A null element, or one of any other type, fails the instanceof checks and is left
     * alone.
     */
    @Override
    public void onElementSelectedChanged(BaseElement oldElement, BaseElement newElement, boolean removed) {
        super.onElementSelectedChanged(oldElement, newElement, removed);
        if ((newElement instanceof ScrawlElementModel || newElement instanceof LineFrameElementModel) && !newElement.isEmpty()) {
            newElement.notifyOnUpdate();
        }
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Colors must be loaded before initColorList, because getColorIndex searches this list.
        mColorList = ScrawlMenuHandler.getPaintColors();

        // initColorList creates mMenuConfig, which getShapeMenuHeight reads next. It also uses
        // mStyleMenu, so setupViews must already have assigned it.
        initColorList();

        if (styleMenuHeight == 0) {
            getShapeMenuHeight();
        }
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        view.findViewById(R.id.v_photo_edit_scrawl_menu_top_bar).setVisibility(View.GONE);
        valueAnimatorLayout = view.findViewById(R.id.value_animator_layout);

        view.findViewById(R.id.scrawl_top_menu_shape).setVisibility(View.GONE);
        mStyleMenu = view.findViewById(R.id.scrawl_top_menu_style);
        mScrawlToolbar = view.findViewById(R.id.mft_scrawl_toolbar);
        mScrawlBottomMenu = view.findViewById(R.id.scrawl_bottom_menu);

        // The toolbar offers delete and copy, while undo/redo stays hidden in this property menu.
        mScrawlToolbar.setDeleteEnabled(true);
        mScrawlToolbar.showCopy();
        mScrawlToolbar.hideUndoRedo();
        mScrawlBottomMenu.hideLeftTab();

        // Runs last because the listeners are attached to views assigned just above.
        initListener();
    }

    @Override
    public void onFinish(boolean animated) {
        // The edit state is cancelled before the config is written back to the editor tag.
        super.onFinish(animated);
        if (mScrawlToolbar != null) {
            mScrawlToolbar.setVisibility(View.INVISIBLE);   //隐藏顶部功能框
        }
        cancelCurrentEditState();
        setScrawlMenuConfig();
    }

    private void initListener() {
        initMarkFloatToolbarListener();
        initSizeChangeListener();
        initBottomMenuListener();
    }

    private void initBottomMenuListener() {
        mScrawlBottomMenu.setOnElementMenuListener(new ElementBottomMenuView.OnElementMenuListener() {
            @Override
            public void onLeftTabClick() {
            }

            // Only the right tab has an action: it toggles the style panel. The other callbacks do
            // nothing.
            @Override
            public void onRightTabClick() {
                openOrCloseStyleMenu();
            }

            @Override
            public void onLeftIconClick() {
            }

            @Override
            public void onRightIconClick() {

            }
        });
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_scrawl_panel_root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scrawl_menu;
    }

    @Override
    protected ScrawlMenuContract.ScrawlMenuPresenter createPresenter() {
        return new ScrawlMenuHandler();
    }

    @Override
    public int calculateBottomBarHeight() {
        return IxsatixApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.photo_edit_property_bottom_bar_height);
    }

    /**
     * The selected element must exist, since initElementEventListener dereferences it. The config
     * is built before the listener because the listener factory receives mMenuConfig. Color index
     * and progress values are resolved before the sliders and adapter use them. The style menu
     * starts invisible and is revealed by openOrCloseStyleMenu.
     */
    private void initColorList() {
        mImageEditor = getCurrentEditor();
        mCurrentElement = mImageEditor.getSelectedElement();
        initMenuConfigByElement(mCurrentElement);
        initElementEventListener(mCurrentElement);
        getStyleInfoAndColorIndex(mCurrentElement);
        setStyleProgress();
        mColorAdapter = new ScrawlColorAdapter(mColorSelectedIndex, mColorList, listener);
        mStyleMenu.setContentAdapter(mColorAdapter);
        mStyleMenu.updateStrokeStyle(mStrokeLineStyle);
        mStyleMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the menu to another element without recreating the adapter. It moves the adapter's
     * selection, resets the sliders and line style, and refreshes whether the round-rect tab is
     * shown.
     */
    public void changeCurrentSelectColorAndSize(BaseElement selectedElement) {
        mCurrentElement = selectedElement;
        initMenuConfigByElement(mCurrentElement);
        initElementEventListener(mCurrentElement);
        showRoundRectangleItem();
        getStyleInfoAndColorIndex(mCurrentElement);
        mColorAdapter.setSelectedPosition(mColorSelectedIndex);
        setStyleProgress();
        mStyleMenu.updateStrokeStyle(mStrokeLineStyle);
    }

    /**
     * Both element types are read the same way: color index, stroke width converted to slider
     * progress through the editor's scale, and line style. The progress is also stored on the
     * model. Any other element type leaves the previous field values in place.
     */
    private void getStyleInfoAndColorIndex(BaseElement element) {
        if (element instanceof ScrawlElementModel) {
            ScrawlElementModel model = (ScrawlElementModel) element;
            mColorSelectedIndex = getColorIndex(model.getStroke(), model.getStrokeShadowColor());
            mStrokeWidthProgress = StrokeWidthUtils.widthToProgress(model.getStrokeWidth(), mImageEditor.getScale2());
            model.setStrokeWidthProgress(mStrokeWidthProgress);
            mStrokeLineStyle = model.getStrokeLineStyle();
        } else if (element instanceof LineFrameElementModel) {
            LineFrameElementModel model = (LineFrameElementModel) element;
            mColorSelectedIndex = getColorIndex(model.getStroke(), model.getStrokeShadowColor());
            mStrokeWidthProgress = StrokeWidthUtils.widthToProgress(model.getStrokeWidth(), mImageEditor.getScale2());
            model.setStrokeWidthProgress(mStrokeWidthProgress);
            mStrokeLineStyle = model.getStrokeLineStyle();
        }
    }

    /**
     * The caller passes the element's stroke shadow color as lineStyle. An entry whose line effect
     * is "florescentLight" matches when its color equals that shadow color, and any entry also
     * matches on the stroke color. For example, a highlighter entry at index 2 whose color equals
     * the shadow color returns 2 even when the stroke color differs. The first match wins and is
     * also stored in mColorSelectedIndex.
     */
    private int getColorIndex(String strokeColor, String lineStyle) {
        if (mColorList.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < mColorList.size(); i++) {
            ColorBean colorBean = mColorList.get(i);
            // 荧光笔
            if ("florescentLight".equals(colorBean.getLineEffect()) && TextUtils.equals(colorBean.getColor(), lineStyle)) {
                mColorSelectedIndex = i;
                return i;
            }

            if (TextUtils.equals(colorBean.getColor(), strokeColor)) {
                mColorSelectedIndex = i;
                return i;
            }
        }
        return -1;
    }

    private void initMarkFloatToolbarListener() {
        mScrawlToolbar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onCopyClick() {
                copyCurrentEditElement();
            }

            @Override
            public void onDeleteClick() {
                removeCurrentEditElement();
                // Tracking and closing the menu happen only when mActivityCallback is set; the
                // element is removed either way.
                if (mActivityCallback != null) {
                    ImageMarkStatisticUtils.trackDrawAction(false, true);
                    finish();
                }
            }
        });
    }

    /**
     * Decides whether the background-opacity tab is offered: only when the editor has a masked
     * line frame.
     */
    private boolean hasLineFrameBackground() {
        return mImageEditor != null && mImageEditor.hasMaskedLineFrame();
    }

    private void showBgProgressItem() {
        if (hasLineFrameBackground()) {
            mStyleMenu.showBackgroundTab();
        } else {
            mStyleMenu.hideBackgroundTab();
        }
    }

    private void showRoundRectangleItem() {
        //是否是长方形
        if (isSelectedRectangle()) {
            mStyleMenu.showRoundRectTab();
        } else {
            mStyleMenu.hideRoundRectTab();
        }
    }

    /**
     * Any current element that is not a scrawl is cast to LineFrameElementModel. Only the shape
     * type "rect" counts as a rectangle.
     */
    private boolean isSelectedRectangle() {
        if (mCurrentElement instanceof ScrawlElementModel) {
            return false;
        }

        LineFrameElementModel element = (LineFrameElementModel) mCurrentElement;
        String type = element.getShapeType();
        return TextUtils.equals(type, "rect");
    }

    /**
     * The config's menu-type slot carries the panel height in pixels. A non-zero value is reused.
     * Otherwise the height comes from the dimension resource, is stored in the config, and pushes
     * the animated layout down by that amount so the panel starts hidden below.
     */
    private void getShapeMenuHeight() {
        if (mMenuConfig.getMenuType() != 0) {
            styleMenuHeight = mMenuConfig.getMenuType();
        } else {
            if (styleMenuHeight == 0) {
                styleMenuHeight = getResources().getDimensionPixelSize(R.dimen.photo_edit_scrawl_menu_height);
                mMenuConfig.setMenuType(styleMenuHeight);
                valueAnimatorLayout.setTranslationY(styleMenuHeight);
            }
        }
    }

    /**
     * An element that already has a listener keeps it, along with the config object that listener
     * was built with.
     */
    private void initElementEventListener(BaseElement element) {
        if (element.hasElementEventListener()) {
            return;
        }

        if (element instanceof ScrawlElementModel) {
            ScrawlElementModel scrawl = (ScrawlElementModel) element;
            scrawl.setElementEventListener(getPresenter().createScrawlElementListener(mImageEditor, mMenuConfig, scrawl));
        } else if (element instanceof LineFrameElementModel) {
            LineFrameElementModel lineFrame = (LineFrameElementModel) element;
            lineFrame.setElementEventListener(getPresenter().createLineFrameElementListener(mImageEditor, mMenuConfig, lineFrame));
        }
    }

    private void initMenuConfigByElement(BaseElement element) {
        mMenuConfig = new ScrawlMenuConfig();
        mMenuConfig.setStrokeWidth(2);
        if (element instanceof ScrawlElementModel) {
            mMenuConfig.setRoundRadius(0);
        } else if (element instanceof LineFrameElementModel) {
            LineFrameElementModel model = (LineFrameElementModel) element;
            String type = model.getType();
            if ("rect".equalsIgnoreCase(type)) {    //矩形
                mMenuConfig.setRoundRadius(model.isMaskEnable() ? 4 : 1);
            } else if ("ellipse".equalsIgnoreCase(type)) {   // 椭圆
                mMenuConfig.setRoundRadius(model.isMaskEnable() ? 5 : 3);
            } else if ("line".equalsIgnoreCase(type)) {  //  横线
                mMenuConfig.setRoundRadius(6);
            }

            mRectRaidusProgress = StrokeWidthUtils.radiusToProgress(getCurrentEditor().getPainterInfo(), model.getRadius());
            mMenuConfig.setStrokeLineStyle(mRectRaidusProgress);
        }

        LineFrameBackgroundElementModel background = getCurrentEditor().getLineFrameBackground();
        // Without a background element, mBackgroundProgress keeps its previous value, which starts
        // at 50.
        if (background != null) {
            mBackgroundProgress = (int) (background.getOpacity() * 100);
            mMenuConfig.setColorIndex(mBackgroundProgress);
        }
    }

    private void initSizeChangeListener() {
        mStyleMenu.setOnElementMenuClickListener(new ElementTopProgressListMenuView.ElementTopProgressListMenuListener() {
            @Override
            public void onStrokeStyleChanged(String lineStyle) {
                mStrokeLineStyle = lineStyle;
                updateConfigAndElement();
                ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_line_frame_style", mStrokeLineStyle);
                if (mImageEditor != null && mCurrentElement != null) {
                    mImageEditor.notifyChanged();
                }
            }

            @Override
            public void onModeChanged(int currentMode) {
                mSelectStyleItem = currentMode;
            }

            @Override
            public void onSizeChanged(int newSize, boolean fromUser, int currentMode) {
                mSelectStyleItem = currentMode;
                // A repeated value is ignored. A value of 0 becomes 1, so dragging to 0 stores 1
                // while 30 stays 30. The editor's tag config is updated at once as well as the
                // presenter being called. The redraw request waits for onSizeSeekEnd.
                if (currentMode == 4) { // 背景透明度
                    if (mBackgroundProgress == newSize) {
                        return;
                    }
                    mBackgroundProgress = newSize == 0 ? 1 : newSize;
                    mStyleMenu.setBackgroundSize(mBackgroundProgress);
                    initConfig();
                    ScrawlMenuConfig config = (ScrawlMenuConfig) mImageEditor.getTag();
                    if (config != null) {
                        config.setColorIndex(mBackgroundProgress);
                    }
                    getPresenter().changeBackgroundOpacity(mImageEditor, mMenuConfig);
                } else if (currentMode == 1) {      //边框粗细
                    if (mStrokeWidthProgress == newSize) {
                        return;
                    }
                    mStrokeWidthProgress = newSize;
                    mStyleMenu.setStrokeWidthProgress(mStrokeWidthProgress);
                    updateConfigAndElement();
                    if (hasLineFrameBackground()) {
                        getPresenter().refreshLineFrameBackground(mImageEditor);
                    }
                } else if (currentMode == 2) {       // 圆角半径
                    if (mRectRaidusProgress == newSize) {
                        return;
                    }
                    mRectRaidusProgress = newSize;
                    mStyleMenu.setRoundSize(mRectRaidusProgress);
                    updateConfigAndElement();
                    if (hasLineFrameBackground()) {
                        getPresenter().refreshLineFrameBackground(mImageEditor);
                    }
                }

            }

            @Override
            public void onSizeSeekEnd() {
                // Each mode records its own statistic. The editor is notified here rather than in
                // onSizeChanged, so slider drags request a redraw when the seek ends.
                if (mSelectStyleItem == 4) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_transparency_style", String.valueOf(mBackgroundProgress));
                } else if (mSelectStyleItem == 1) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_weight_style", String.valueOf(mStrokeWidthProgress));
                } else if (mSelectStyleItem == 2) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_round_rect_style", String.valueOf(mRectRaidusProgress));
                }

                //属性变更后通知编辑器刷新
                if (mImageEditor != null && mCurrentElement != null) {
                    mImageEditor.notifyChanged();
                }
            }
        });
    }

    private void openOrCloseStyleMenu() {
        // Round-rect tab visibility is recomputed on every toggle, and background-tab visibility
        // only when opening. Hiding slides the layout down by styleMenuHeight.
        showRoundRectangleItem();
        if (mStyleMenu.isShown()) {
            mScrawlBottomMenu.setRightSelected(false);
            mAnimatorHelper.hideWithAnimation(valueAnimatorLayout, mStyleMenu, styleMenuHeight);
        } else {
            mScrawlBottomMenu.setRightSelected(true);
            showBgProgressItem();
            mAnimatorHelper.showWithAnimation(valueAnimatorLayout, mStyleMenu);
        }
    }

    /**
     * All three sliders get their stored values. The mode then decides which value the shared size
     * bar shows: 4 for background, 1 for stroke width, anything else for radius.
     */
    private void setStyleProgress() {
        mStyleMenu.setStrokeWidthProgress(mStrokeWidthProgress);
        mStyleMenu.setRoundSize(mRectRaidusProgress);
        mStyleMenu.setBackgroundSize(mBackgroundProgress);
        if (mSelectStyleItem == 4) {
            mStyleMenu.setSizeProgress(mBackgroundProgress);
        } else if (mSelectStyleItem == 1) {
            mStyleMenu.setSizeProgress(mStrokeWidthProgress);
        } else {
            mStyleMenu.setSizeProgress(mRectRaidusProgress);
        }
    }

    //关闭页面时，将当前menuConfig回写到editor的Tag中
    private void setScrawlMenuConfig() {
        // The editor tag must be a ScrawlMenuConfig. Only the color-index slot, which holds the
        // background opacity progress, is copied, and only when it differs.
        if (mImageEditor != null && mImageEditor.getTag() != null && mMenuConfig != null) {
            ScrawlMenuConfig tag = (ScrawlMenuConfig) mImageEditor.getTag();
            if (tag.getColorIndex() != mMenuConfig.getColorIndex()) {
                tag.setColorIndex(mMenuConfig.getColorIndex());
                mImageEditor.setTag(tag);
            }
        }
    }

    private void updateConfigAndElement() {
        initConfig();
        changeElement(mMenuConfig);
    }

    /**
     * Field-to-slot mapping: line style string to lineStyle, radius progress to strokeLineStyle,
     * stroke width progress to shapeIndex, background progress to colorIndex, and color position
     * to backgroundIndex. An index of -1 leaves the config's selected color untouched.
     */
    private void initConfig() {
        mMenuConfig.setLineStyle(mStrokeLineStyle);
        mMenuConfig.setStrokeLineStyle(mRectRaidusProgress);
        mMenuConfig.setShapeIndex(mStrokeWidthProgress);
        mMenuConfig.setColorIndex(mBackgroundProgress);
        mMenuConfig.setBackgroundIndex(mColorSelectedIndex);
        if (mColorSelectedIndex >= 0) {
            mMenuConfig.setSelectedColor(mColorList.get(mColorSelectedIndex));
        }
    }

    /**
     * A line-frame element goes to changeLineFrameElement and every other element to
     * changeScrawlElement. Nothing happens while the editor is null.
     */
    private void changeElement(ScrawlMenuConfig config) {
        if (mImageEditor != null) {
            if (mCurrentElement instanceof LineFrameElementModel) {
                getPresenter().changeLineFrameElement(mImageEditor, config);
            } else {
                getPresenter().changeScrawlElement(mImageEditor, config);
            }
        }
    }
}
