/*
 * Drives the smear-and-shape editing panel by keeping the current tool choices in fields: shape
 * position, colour position, stroke width, corner radius, background opacity and stroke style.
 * initConfig copies these fields into one ScrawlMenuConfig, and the presenter applies that config
 * to the current PainterEditor. Shape and style sub-menus under a bottom tab bar change the fields
 * through adapter and seek-bar callbacks. Selecting an element reads its values back into the same
 * fields through getElementInfo. The choices are written to the "scrawl_fragment" cache store on
 * hide and read back in setupData, and the config object is parked on the editor's tag so a later
 * show can pick it up.
 */
package com.ixsatix.module.ttxs.imageedit.scrawl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.function.ViewSlideAnimator;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.util.StrokeWidthUtils;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.imageedit.view.ElementTopProgressListMenuView;
import com.ixsatix.module.ttxs.imageedit.view.ElementTopSingleListMenuView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel;
import com.ixsatix.painter.editor.model.LineFrameElementModel;
import com.ixsatix.painter.editor.model.ScrawlElementModel;

import java.util.List;

/**
 * 涂抹&形状 tab;
 */

public class ScrawlMenuFragment extends ImageMarkBaseFragment<ScrawlMenuContract.ScrawlMenuView, ScrawlMenuContract.ScrawlMenuPresenter>
        implements ScrawlMenuContract.ScrawlMenuView {
    // 二级菜单(形状与样式)高度
    private int shapeMenuHeight = 0;
    /**
     * Stroke width as a seek-bar progress value, not pixels; getElementInfo converts an element's
     * width into it with StrokeWidthUtils and the editor's scale, and initConfig raises it to at
     * least 1 for shapes other than types 4 and 5.
     */
    private int mStrokeWidthProgress = 35;
    /**
     * Background opacity as a percentage; updateShapeAndStyleUI derives it from a background
     * element's opacity times 100, and onSizeChanged never lets it drop below 1.
     */
    private int mBackgroundProgress = 50;

    // 圆角半径
    private int mRectRaidusProgress = 0;
    /**
     * Position in sShapeRes, sTabRes and sShapeTypes, not a shape type; the default 1 maps to type
     * 1, which isSelectedRectangle counts as a rectangle. getElementInfo sets it to -1 when a
     * frame's shape type is not in sShapeTypes.
     */
    private int mShapeSelectedIndex = 1;
    /**
     * Position in mColorList, or -1 after getElementInfo finds no matching colour; getColorIndex
     * also writes it as a side effect whenever it finds a match.
     */
    private int mColorSelectedIndex;
    /**
     * Replaced by the style menu callback, by a selected element's style and by the cached value
     * in resetMenuConfig.
     */
    private String mStrokeLineStyle = "solid";
    /**
     * Active style seek-bar mode as reported by the style menu: 1 stroke width, 2 corner radius, 4
     * background opacity; setStyleProgress treats every other value, including the initial 0, as
     * corner radius.
     */
    private int mSelectStyleItem = 0;
    private PainterInfo mPainterInfo;
    /**
     * True while the fragment is hidden, so updateSelectedElementUI ignores element events that
     * arrive then.
     */
    private boolean mHidden = false;

    /**
     * One config object that initConfig refills from the fields before presenter calls; on show it
     * may be replaced by the one stored on the editor's tag.
     */
    private ScrawlMenuConfig mMenuConfig;

    /**
     * Captured in setupData and used for the scale in width conversion and for element listeners,
     * while most other paths call getCurrentEditor afresh.
     */
    private PainterEditor mImageEditor;

    /**
     * Cache-store name and keys for the choices written in saveSpValues and read in
     * resetMenuConfig.
     */
    private static final String SP_NAME = "scrawl_fragment";
    private static final String KEY_SHAPE = "shape";
    private static final String KEY_COLOR = "color";
    private static final String KEY_COLOR_EFFECT = "line_effect";
    private static final String KEY_SIZE_PROGRESS = "size_progress";
    private static final String KEY_BACKGROUND_PROGRESS = "background_progress";
    private static final String KEY_LINE_FRAME_STYLE = "line_frame_style";
    private static final String KEY_ROUND_PROGRESS = "round_progress";

    /**
     * Container passed to both slide animations for the shape and style menus.
     */
    private LinearLayout valueAnimatorLayout;
    // 顶部菜单
    private ElementTopSingleListMenuView mShapeMenu;
    private ElementTopProgressListMenuView mStyleMenu;
    // 底部菜单
    private ElementBottomMenuView mBottomButtonMenu;
    /**
     * Built in initShapeMenu; updateShapeUI uses it, so initShapeMenu must run before
     * updateShapeAndStyleUI.
     */
    private ScrawlShapeAdapter mShapeAdapter;
    /**
     * Built in initStyleMenu and used by updateShapeAndStyleUI to mark the selected colour.
     */
    private ScrawlColorAdapter mColorAdapter;
    /**
     * Palette from ScrawlMenuHandler.getPaintColors; every colour position in this class points
     * into it.
     */
    private List<ColorBean> mColorList;
    // 动态添加element的悬浮菜单栏
    private MarkFloatToolbar mScrawlToolbar;
    /**
     * Slides the top bar in on onEnter and out on onFinish.
     */
    private ViewSlideAnimator mTopBarAnimator;

    /**
     * Fully qualified because a different ViewSlideAnimator class is imported for the top bar;
     * this one animates the shape and style menus in and out of valueAnimatorLayout.
     */
    private final com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator mAnimatorHelper =
            new com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator();

    /**
     * Shape-menu icons indexed by shape position; must keep the same length and order as sTabRes
     * and sShapeTypes.
     */
    private static final int[] sShapeRes = {
            R.drawable.photo_edit_scrawl_ic_smear_selector,
            R.drawable.photo_edit_scrawl_ic_square_selector,
            R.drawable.photo_edit_scrawl_ic_circle_selector,
            R.drawable.photo_edit_scrawl_ic_rectangle_mask_selector,
            R.drawable.photo_edit_scrawl_ic_circular_mask_selector,
            R.drawable.photo_edit_scrawl_ic_line_selector
    };

    /**
     * Bottom-tab icon for each shape position, so the left tab shows the chosen shape.
     */
    private static final int[] sTabRes = {
            R.drawable.photo_edit_ic_smear_tab_selector,
            R.drawable.photo_edit_scrawl_ic_tab_square_selector,
            R.drawable.photo_edit_scrawl_ic_tab_circle_selector,
            R.drawable.photo_edit_scrawl_ic_tab_rectangle_mask_selector,
            R.drawable.photo_edit_scrawl_ic_tab_circular_mask_selector,
            R.drawable.photo_edit_scrawl_ic_tab_shape_line_selector
    };

    /**
     * Shape type for each menu position; position 2 holds type 3 and no position holds type 2, so
     * getShapeIndex returns -1 for type 2. Types 1 and 4 count as rectangles and types 4 and 5 as
     * background shapes. The cache store saves the type, not the position.
     */
    private static final int[] sShapeTypes = {
            0,
            1,
            3,
            4,
            5,
            6};

    public ScrawlMenuFragment() {

    }

    public static ScrawlMenuFragment newInstance() {
        return new ScrawlMenuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scrawl_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_scrawl_panel_root;
    }

    /**
     * Reads the bar height through the application context's resources rather than the fragment's
     * own context.
     */
    @Override
    public int calculateBottomBarHeight() {
        Resources resources = IxsatixApplication.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height);
    }

    @Override
    protected ScrawlMenuContract.ScrawlMenuPresenter createPresenter() {
        // The presenter is a ScrawlMenuHandler, which also supplies the static colour palette
        // loaded in setupData.
        return new ScrawlMenuHandler();
    }

    @Override
    protected void setupData() {
        super.setupData();
        mImageEditor = getCurrentEditor();
        mPainterInfo = getCurrentEditor().getPainterInfo();
        // The palette must be loaded before resetMenuConfig, which looks up the cached colour in
        // it.
        mColorList = ScrawlMenuHandler.getPaintColors();


        // Order matters: cached choices are restored before the menus are built from them, both
        // adapters exist before updateShapeAndStyleUI uses them, and updateConfigAndElement
        // finally pushes the restored state to the editor.
        resetMenuConfig();
        initBottomMenu();
        initShapeMenu();
        initStyleMenu();
        initToolbar();
        updateShapeAndStyleUI();
        updateConfigAndElement();

        // A height of 0 means not yet measured; getShapeMenuHeight takes it from the config or
        // measures it after layout.
        if (shapeMenuHeight == 0) {
            getShapeMenuHeight();
        }
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);

        initTopBar();

        // The views bound here are used by every init step in setupData, so they must be bound
        // first.
        valueAnimatorLayout = rootView.findViewById(R.id.value_animator_layout);

        mScrawlToolbar = rootView.findViewById(R.id.mft_scrawl_toolbar);
        mShapeMenu = rootView.findViewById(R.id.scrawl_top_menu_shape);
        mStyleMenu = rootView.findViewById(R.id.scrawl_top_menu_style);
        mBottomButtonMenu = rootView.findViewById(R.id.scrawl_bottom_menu);
    }

    /**
     * Tapping a colour stores its position, rebuilds and applies the config, then asks the editor
     * to redraw; with no current editor only the config is rebuilt.
     */
    private ScrawlColorAdapter.OnColorSelectedListener colorChangeListener = new ScrawlColorAdapter.OnColorSelectedListener() {
        @Override
        public void onColorSelected(int position) {
            mColorSelectedIndex = position;
            updateConfigAndElement();
            if (getCurrentEditor() != null) {
                getCurrentEditor().notifyChanged();
            }
        }
    };

    private ScrawlShapeAdapter.ShapeSelectListener shapeChangeListener = new ScrawlShapeAdapter.ShapeSelectListener() {
        @Override
        public void onShapeSelected(int position) {
            // Only a switch to a different shape deselects the current element; tapping the shape
            // already chosen keeps the selection.
            if (mShapeSelectedIndex != position && getCurrentEditor() != null && getCurrentEditor().getSelectedElement() != null) {
                getCurrentEditor().selectElement(null);
            }

            mShapeSelectedIndex = position;
            // Drops an empty element of the other kind, so an empty smear does not outlive a
            // switch to a shape and vice versa.
            removeEmptyElementWhenShapeChanged();

            // The left bottom tab takes the icon of the chosen shape.
            updateBottomButtonInfo(mShapeSelectedIndex);

            updateConfigAndElement();
        }
    };

    /**
     * 初始化下方底部菜单按钮;
     */
    private void initBottomMenu() {
        // Colour filtering is turned off for the left button, so its shape icon keeps its own
        // colours.
        mBottomButtonMenu.getLeftButton().setImageColorFilterEnable(false);

        // The panel starts with the shape menu shown and the left tab selected.
        showShapeMenu();
        updateBottomButtonInfo(mShapeSelectedIndex);

        mBottomButtonMenu.selectLeftTab();

        resetTextViewSize();

        mBottomButtonMenu.setOnElementMenuListener(new ElementBottomMenuView.OnElementMenuListener() {
            @Override
            public void onLeftTabClick() {
                // Left tab: closes the shape menu if it is open; swaps to it instantly if the
                // style menu is open; otherwise slides it open. When switching from the style
                // menu, or when the slot held 2, the config's stroke-width slot is set to 1, the
                // value initConfig uses while the shape menu is visible.
                if (mShapeMenu.isShown()) {
                    closeShapeMenu();
                } else if (mStyleMenu.isShown()) {
                    mMenuConfig.setStrokeWidth(1);
                    openShapeAndStyleMenu(true);
                } else {
                    // 点击左边按钮
                    if (mMenuConfig.getStrokeWidth() == 2) {
                        mMenuConfig.setStrokeWidth(1);
                        openShapeMenu();
                    } else {
                        openShapeMenu();
                    }
                }
            }

            @Override
            public void onRightTabClick() {
                // Right tab mirrors the left one for the style menu, setting the config's
                // stroke-width slot to 2.
                if (mStyleMenu.isShown()) {
                    closeStyleMenu();
                } else if (mShapeMenu.isShown()) {
                    mMenuConfig.setStrokeWidth(2);
                    openShapeAndStyleMenu(false);
                } else {
                    // 点击右边按钮
                    if (mMenuConfig.getStrokeWidth() == 1) {
                        mMenuConfig.setStrokeWidth(2);
                        openStyleMenu();
                    } else {
                        openStyleMenu();
                    }
                }
            }

            // Icon clicks have no action in this panel.
            @Override
            public void onRightIconClick() {
            }

            @Override
            public void onLeftIconClick() {
            }
        });
    }

    /**
     * With no current editor nothing is applied; otherwise the presenter applies the config, and
     * setup, colour, shape and size changes, undo, redo and showing the panel all end here.
     */
    private void addOrChangeElement(ScrawlMenuConfig config) {
        if (getCurrentEditor() != null) {
            getPresenter().applyMenuConfig(getCurrentEditor(), config);
        }
    }


    /**
     * 关闭形状与样式菜单;
     */
    private void closeShapeAndStyleMenu() {
        // Closes whichever menu is visible, checking the shape menu first; with both hidden
        // nothing happens.
        if (mShapeMenu.getVisibility() == View.VISIBLE) {
            closeShapeMenu();
        } else if (mStyleMenu.getVisibility() == View.VISIBLE) {
            closeStyleMenu();
        }
    }

    /**
     * Swaps menus by visibility without animation, unlike openShapeMenu and openStyleMenu. Opening
     * the style menu also refreshes its seek bars and shows the round-rect and background tabs
     * only when they apply.
     */
    private void openShapeAndStyleMenu(boolean openShape) {
        // 为true时打开形状菜单; 为false时打开样式菜单;
        if (openShape) {
            mStyleMenu.setVisibility(View.GONE);
            mShapeMenu.setVisibility(View.VISIBLE);
            mBottomButtonMenu.selectLeftTab();
        } else {
            mShapeMenu.setVisibility(View.GONE);
            mStyleMenu.setVisibility(View.VISIBLE);
            mBottomButtonMenu.selectRightTab();
            setStyleProgress();
            showRoundRectangleItem(isSelectedRectangle(mShapeSelectedIndex));
            showBackgroundItem(hasLineFrameBackground());
        }
    }

    private boolean hasLineFrameBackground() {
        // True when the chosen shape is a background shape (type 4 or 5) or the editor already has
        // a masked line frame; this decides whether the opacity tab shows and whether size changes
        // refresh the background.
        return isSelectBackgroundShape() || (getCurrentEditor() != null && getCurrentEditor().hasMaskedLineFrame());
    }

    private void updateShapeAndStyleUI() {
        // A negative position, which getElementInfo yields for an unknown frame shape, skips the
        // shape and round-rect updates.
        if (mShapeSelectedIndex >= 0) {
            updateShapeUI(mShapeSelectedIndex);
            showRoundRectangleItem(isSelectedRectangle(mShapeSelectedIndex));
        }

        setStyleProgress();

        showBackgroundItem(hasLineFrameBackground());

        mStyleMenu.updateStrokeStyle(mStrokeLineStyle);

        mColorAdapter.setSelectedPosition(mColorSelectedIndex);

        // An existing background element overrides the stored opacity: an opacity of 0.42 becomes
        // progress 42, with the cast dropping any fraction. The value is then written to the
        // config and the seek bars.
        LineFrameBackgroundElementModel lineFrameBackgroundElementModel = getCurrentEditor().getLineFrameBackground();
        if (lineFrameBackgroundElementModel != null) {
            mBackgroundProgress = (int) (lineFrameBackgroundElementModel.getOpacity() * 100);
            mMenuConfig.setColorIndex(mBackgroundProgress);
            setStyleProgress();
        }
    }

    private void showRoundRectangleItem(boolean show) {
        if (show) {
            mStyleMenu.showRoundRectTab();
        } else {
            mStyleMenu.hideRoundRectTab();
        }
    }

    private void showBackgroundItem(boolean show) {
        if (show) {
            mStyleMenu.showBackgroundTab();
        } else {
            mStyleMenu.hideBackgroundTab();
        }
    }

    /**
     * Sets all three seek values, then points the shared size seek bar at the active mode. With
     * default values, mode 4 shows 50, mode 1 shows 35, and any other mode shows the corner
     * radius, 0.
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

    private void openShapeMenu() {
        mBottomButtonMenu.selectLeftTab();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Slides the shape menu in with animation, unlike the instant swap in
                // openShapeAndStyleMenu.
                mAnimatorHelper.showWithAnimation(valueAnimatorLayout, mShapeMenu);
            }
        });
    }

    private void openStyleMenu() {
        mBottomButtonMenu.selectRightTab();
        // The background and round-rect tabs are set before the menu slides in, so it appears with
        // tabs matching the current shape.
        showBackgroundItem(hasLineFrameBackground());
        showRoundRectangleItem(isSelectedRectangle(mShapeSelectedIndex));
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mAnimatorHelper.showWithAnimation(valueAnimatorLayout, mStyleMenu);
            }
        });
    }

    private void closeStyleMenu() {
        mBottomButtonMenu.clearSelection();
        // A Handler built without a looper posts to the current thread's queue, which defers the
        // height read until already-queued work, such as a pending layout, has run. The shape
        // menu's height is used even when hiding the style menu.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                shapeMenuHeight = mShapeMenu.getHeight();
                mAnimatorHelper.hideWithAnimation(valueAnimatorLayout, mStyleMenu, shapeMenuHeight);
            }
        });
    }

    private void closeShapeMenu() {
        mBottomButtonMenu.clearSelection();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                shapeMenuHeight = mShapeMenu.getHeight();
                mAnimatorHelper.hideWithAnimation(valueAnimatorLayout, mShapeMenu, shapeMenuHeight);
            }
        });
    }

    private void initShapeMenu() {
        // The adapter starts at the restored shape position and reports taps through
        // shapeChangeListener.
        mShapeAdapter = new ScrawlShapeAdapter(mShapeSelectedIndex, sShapeRes, shapeChangeListener);
        mShapeMenu.setContentAdapter(mShapeAdapter);
    }

    private void initStyleMenu() {
        // The adapter starts at the restored colour position and reports taps through
        // colorChangeListener.
        mColorAdapter = new ScrawlColorAdapter(mColorSelectedIndex, mColorList, colorChangeListener);
        setStyleProgress();
        mStyleMenu.setStrokeLineStyle(mStrokeLineStyle);

        // Seek-bar, mode and stroke-style events go to the listener from
        // getProgressChangedListener.
        mStyleMenu.setOnElementMenuClickListener(getProgressChangedListener());
        mStyleMenu.setContentAdapter(mColorAdapter);
    }

    private void initToolbar() {
        // Delete starts disabled and is enabled in onElementSelectedChanged once a non-empty
        // scrawl or frame element is selected.
        updateUndoAndRedoState();
        mScrawlToolbar.setDeleteEnabled(false);
        mScrawlToolbar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onUndoClick() {
                clickMenuUndo();
            }

            @Override
            public void onRedoClick() {
                clickMenuRedo();
            }

            @Override
            public void onDeleteClick() {
                // The delete button is disabled and the action tracked only while an activity
                // callback is set; updateUI then reloads state from any remaining empty element.
                removeCurrentEditElement();
                if (mActivityCallback != null) {
                    mScrawlToolbar.setDeleteEnabled(false);
                    ImageMarkStatisticUtils.trackDrawAction(false, true);
                }

                updateUI();
            }

            @Override
            public void onCopyClick() {
                copyCurrentEditElement();
            }
        });
    }

    private void clickMenuUndo() {
        // After the editor's history moves, the toolbar buttons are refreshed and the current
        // config is applied again.
        undo();
        updateUndoAndRedoState();
        addOrChangeElement(mMenuConfig);
    }

    private void clickMenuRedo() {
        redo();
        updateUndoAndRedoState();
        addOrChangeElement(mMenuConfig);
    }

    private ElementTopProgressListMenuView.ElementTopProgressListMenuListener getProgressChangedListener() {
        return new ElementTopProgressListMenuView.ElementTopProgressListMenuListener() {
            @Override
            public void onSizeSeekEnd() {
                // 大小seekbar结束滑动(松手);
                if (mSelectStyleItem == 4) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_transparency_style", String.valueOf(mBackgroundProgress));
                    resetCurrentBackground();
                } else if (mSelectStyleItem == 1) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_weight_style", String.valueOf(mStrokeWidthProgress));
                } else if (mSelectStyleItem == 2) {
                    ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_round_rect_style", String.valueOf(mRectRaidusProgress));
                }

                if (getCurrentEditor() != null && getCurrentEditor().getSelectedElement() != null) {
                    getCurrentEditor().notifyChanged();
                    updateUndoAndRedoState();
                }
            }

            @Override
            public void onModeChanged(int mode) {
                // Keeps the active mode in step, so setStyleProgress and onSizeSeekEnd pick the
                // right value.
                mSelectStyleItem = mode;
            }

            @Override
            public void onSizeChanged(int progress, boolean isUserInput, int mode) {
                mSelectStyleItem = mode;
                // Each mode returns early when its value is unchanged, so repeated callbacks with
                // the same progress do no work.
                if (mode == 4) {
                    // 更新图层透明度;
                    if (mBackgroundProgress == progress) {
                        return;
                    } else {
                        // Opacity 0 is raised to 1, so dragging to the left end gives 1 percent
                        // rather than a fully transparent background.
                        if (progress == 0) {
                            progress = 1;
                        }
                        mBackgroundProgress = progress;
                        mStyleMenu.setBackgroundSize(mBackgroundProgress);
                        initConfig();
                        // initConfig refreshes the config before the presenter changes the
                        // opacity.
                        getPresenter().changeBackgroundOpacity(getCurrentEditor(), mMenuConfig);
                    }
                } else if (mode == 1) {
                    // 更新线宽;
                    if (mStrokeWidthProgress == progress) {
                        return;
                    } else {

                        // A selected frame without a mask cannot go below width 1: progress 0
                        // becomes 1 and the seek bar's minimum rises to match. initConfig, run
                        // next through updateConfigAndElement, may still raise the width to 1 for
                        // shapes other than types 4 and 5.
                        BaseElement element = getCurrentEditElement();
                        if (element instanceof LineFrameElementModel) {
                            LineFrameElementModel selectedLineFrame = (LineFrameElementModel) element;
                            if (!selectedLineFrame.isMaskEnable() && progress < 1) {
                                progress = 1;
                                mStyleMenu.setMin(1);
                            } else {
                                mStyleMenu.setMin(0);
                            }
                        } else {
                            mStyleMenu.setMin(0);
                        }
                        mStrokeWidthProgress = progress;
                        mStyleMenu.setStrokeWidthProgress(mStrokeWidthProgress);
                        updateConfigAndElement();

                        // Width changes also resize the background when one applies.
                        if (hasLineFrameBackground()) {
                            // 更新背景;
                            getPresenter().refreshLineFrameBackground(getCurrentEditor());
                        }
                    }
                } else if (mode == 2) {
                    // 更新圆角;
                    if (mRectRaidusProgress == progress) {
                        return;
                    } else {
                        // Corner radius follows the same path as width: store, update the seek
                        // bar, apply, then refresh any background.
                        mRectRaidusProgress = progress;
                        mStyleMenu.setRoundSize(mRectRaidusProgress);
                        updateConfigAndElement();
                        if (hasLineFrameBackground()) {
                            // 更新背景;
                            getPresenter().refreshLineFrameBackground(getCurrentEditor());
                        }
                    }
                }
            }

            @Override
            public void onStrokeStyleChanged(String strokeStyle) {
                // The new style is applied at once; only the redraw and undo refresh depend on a
                // selected element.
                mStrokeLineStyle = strokeStyle;
                updateConfigAndElement();
                ImageMarkStatisticUtils.trackScrawlStyleSwitch("choose_line_frame_style", mStrokeLineStyle);

                if (getCurrentEditor() != null && getCurrentEditor().getSelectedElement() != null) {
                    getCurrentEditor().notifyChanged();
                    updateUndoAndRedoState();
                }
            }
        };
    }

    private void resetCurrentBackground() {
        // Stores the config on the editor's tag, the same step the confirm button and hiding take.
        setScrawlMenuConfig();
    }

    /**
     * Copies every field into mMenuConfig. The stroke-width slot gets 1 or 2 from menu visibility,
     * the background-index slot the colour position, the round-radius slot the shape type, the
     * shape-index slot the width progress, the colour-index slot the opacity and the
     * stroke-line-style slot the radius.
     */
    private void initConfig() {
        // Does nothing until setupViews has bound the shape menu.
        if (mShapeMenu == null) {
            return;
        }
        if (mShapeMenu.getVisibility() == View.VISIBLE) {
            mMenuConfig.setStrokeWidth(1);
        } else {
            mMenuConfig.setStrokeWidth(2);
        }
        mMenuConfig.setBackgroundIndex(mColorSelectedIndex);
        // A colour position of -1 leaves the previously selected colour in the config.
        if (mColorSelectedIndex >= 0) {
            mMenuConfig.setSelectedColor(mColorList.get(mColorSelectedIndex));
        }
        mMenuConfig.setRoundRadius(sShapeTypes[mShapeSelectedIndex]);
        mMenuConfig.setSelectedIndex(mShapeSelectedIndex);

        // Types 4 and 5 allow width 0; any other shape clamps the width to 1 and raises the seek
        // bar minimum. For example, a progress of 0 carried over from a background shape becomes 1
        // on a square.
        if (sShapeTypes[mShapeSelectedIndex] == 5
                || sShapeTypes[mShapeSelectedIndex] == 4) {
            mStyleMenu.setMin(0);
        } else {
            if (mStrokeWidthProgress < 1) {
                mStrokeWidthProgress = 1;
                mStyleMenu.setMin(1);
            } else {
                mStyleMenu.setMin(0);
            }
        }
        mMenuConfig.setShapeIndex(mStrokeWidthProgress);
        mMenuConfig.setColorIndex(mBackgroundProgress);
        mMenuConfig.setLineStyle(mStrokeLineStyle);
        mMenuConfig.setStrokeLineStyle(mRectRaidusProgress);
    }

    // 判断是否为矩形;
    private boolean isSelectedRectangle(int position) {
        // Positions 1 and 3 (types 1 and 4) show the round-corner tab.
        return (sShapeTypes[position] == 1 ||
                sShapeTypes[position] == 4);
    }

    // 判断是否选中背景形状;
    private boolean isSelectBackgroundShape() {
        // Positions 3 and 4 (types 4 and 5); a negative position returns false.
        return mShapeSelectedIndex >= 0 && (sShapeTypes[mShapeSelectedIndex] == 5 ||
                sShapeTypes[mShapeSelectedIndex] == 4);
    }

    private void initTopBar() {
        // Cancel goes through onBackPressed, which undoes this panel's steps; confirm keeps them,
        // stores the config on the editor's tag and finishes.
        ImageMarkFunctionBarView barView = (ImageMarkFunctionBarView) mRootView.findViewById(R.id.v_photo_edit_scrawl_menu_top_bar);
        barView.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        barView.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScrawlMenuConfig();
                finish();
            }
        });

        mTopBarAnimator = new ViewSlideAnimator(barView);
    }

    private void updateUI() {
        // Loads state from an empty scrawl or frame if the editor has one, then rebuilds the
        // config and refreshes the menus.
        final BaseElement element = getCurrentEditor().findEmptyScrawlOrFrame();
        if (element != null) {
            getElementInfo(element);
        }

        initConfig();

        updateShapeAndStyleUI();
    }

    private void getShapeMenuHeight() {
        // The config's menu-type slot caches the measured height. When that slot is 0, the height
        // is read after layout, but only if the shape menu is visible and still unmeasured, and is
        // then stored back in the config.
        if (mMenuConfig.getMenuType() != 0) {
            shapeMenuHeight = mMenuConfig.getMenuType();
        } else {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mShapeMenu.getVisibility() == View.VISIBLE && shapeMenuHeight == 0) {
                        shapeMenuHeight = mShapeMenu.getHeight();
                        mMenuConfig.setMenuType(shapeMenuHeight);
                    }
                }
            });
        }
    }

    private void removeBackgroundElement(PainterEditor editor) {
        LineFrameBackgroundElementModel backgroundElement = editor.getLineFrameBackground();
        // The background element stays while any masked line frame still uses it.
        if (backgroundElement != null && !editor.hasMaskedLineFrame()) {
            editor.removeElementWithAction(backgroundElement);
        }
    }

    private void removeEmptyElementWhenShapeChanged() {
        // Switching to smear position 0 removes an empty frame; switching to any shape removes an
        // empty smear. Only the element returned by findEmptyScrawlOrFrame is checked.
        if (mShapeSelectedIndex == 0 && getCurrentEditor() != null) {
            BaseElement mEmptyElement;
            mEmptyElement = getCurrentEditor().findEmptyScrawlOrFrame();
            if (mEmptyElement instanceof LineFrameElementModel) {
                getCurrentEditor().removeElementWithAction(mEmptyElement);
            }
        } else if (mShapeSelectedIndex != 0 && getCurrentEditor() != null) {
            BaseElement mEmptyElement;
            mEmptyElement = getCurrentEditor().findEmptyScrawlOrFrame();
            if (mEmptyElement instanceof ScrawlElementModel) {
                getCurrentEditor().removeElementWithAction(mEmptyElement);
            }
        }
    }

    private void updateConfigAndElement() {
        // Every user change funnels through here: fields into the config, then the config into the
        // editor.
        initConfig();
        addOrChangeElement(mMenuConfig);
    }

    private int getColorIndex(String strokeColor, String strokeShadowColor) {
        // Scans the palette in order and stops at the first hit: a fluorescent entry matches on
        // the shadow colour, and any entry matches on the stroke colour. A hit also sets
        // mColorSelectedIndex; an empty palette or no hit returns -1 and leaves that field as it
        // was.
        if (mColorList.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < mColorList.size(); i++) {
            ColorBean colorBean = mColorList.get(i);

            if ("florescentLight".equals(colorBean.getLineEffect()) && TextUtils.equals(colorBean.getColor(), strokeShadowColor)) {
                mColorSelectedIndex = i;
                return mColorSelectedIndex;
            }

            if (TextUtils.equals(colorBean.getColor(), strokeColor)) {
                mColorSelectedIndex = i;
                return mColorSelectedIndex;
            }
        }

        return -1;
    }

    private int getShapeIndex(int shapeType) {
        // Linear search for a shape type's position; for example, type 3 gives 2 and type 2 gives
        // -1.
        if (sShapeTypes.length <= 0) {
            return -1;
        }
        for (int i = 0; i < sShapeTypes.length; i++) {
            if (shapeType == sShapeTypes[i]) {
                return i;
            }
        }
        return -1;
    }

    private void getElementInfo(BaseElement baseElement) {
        // Reads an element back into the fields and attaches the presenter's listener if the
        // element has none. Width becomes progress using the editor's scale and is written back to
        // the element. A smear always maps to position 0; elements of other types change nothing.
        if (baseElement instanceof ScrawlElementModel) {
            ScrawlElementModel scrawlElementModel = (ScrawlElementModel) baseElement;

            initElementEventListener(scrawlElementModel);

            // A colour missing from the palette sets the colour position to -1.
            mColorSelectedIndex = getColorIndex(scrawlElementModel.getStroke(), scrawlElementModel.getStrokeShadowColor());
            mStrokeWidthProgress = StrokeWidthUtils.widthToProgress(scrawlElementModel.getStrokeWidth(), mImageEditor.getScale2());
            scrawlElementModel.setStrokeWidthProgress(mStrokeWidthProgress);
            mRectRaidusProgress = StrokeWidthUtils.radiusToProgress(mPainterInfo, scrawlElementModel.getRadius());
            mStrokeLineStyle = scrawlElementModel.getStrokeLineStyle();

            mShapeSelectedIndex = 0;

        } else if (baseElement instanceof LineFrameElementModel) {
            LineFrameElementModel lineFrameElementModel = (LineFrameElementModel) baseElement;

            initElementEventListener(lineFrameElementModel);

            mColorSelectedIndex = getColorIndex(lineFrameElementModel.getStroke(), lineFrameElementModel.getStrokeShadowColor());
            mStrokeWidthProgress = StrokeWidthUtils.widthToProgress(lineFrameElementModel.getStrokeWidth(), mImageEditor.getScale2());
            lineFrameElementModel.setStrokeWidthProgress(mStrokeWidthProgress);
            mRectRaidusProgress = StrokeWidthUtils.radiusToProgress(mPainterInfo, lineFrameElementModel.getRadius());

            mStrokeLineStyle = lineFrameElementModel.getStrokeLineStyle();
            // 获取对应shape类型在数组的位置;
            mShapeSelectedIndex = getShapeIndex(lineFrameElementModel.getDetailShapeType());

        }
    }

    private void initElementEventListener(BaseElement baseElement) {
        // 如果baseElement已经有element event listener, 就不需要再次设置;
        if (baseElement.hasElementEventListener()) {
            return;
        }

        // 不同elementModel设置不同的elementEvent;
        if (baseElement instanceof ScrawlElementModel) {
            ScrawlElementModel scrawlElementModel = (ScrawlElementModel) baseElement;
            //涂抹
            scrawlElementModel.setElementEventListener(getPresenter().createScrawlElementListener(mImageEditor, mMenuConfig, scrawlElementModel));
        } else if (baseElement instanceof LineFrameElementModel) {
            LineFrameElementModel lineFrameElementModel = (LineFrameElementModel) baseElement;
            //形状
            lineFrameElementModel.setElementEventListener(getPresenter().createLineFrameElementListener(mImageEditor, mMenuConfig, lineFrameElementModel));
        }
    }

    @Override
    public void onFinish(boolean isSave) {
        // After the base finish, empty elements are flushed and an unused background removed, then
        // the top bar slides out.
        super.onFinish(isSave);
        removeEmptyElement();
        mTopBarAnimator.hide();
    }

    private void removeEmptyElement() {
        PainterEditor mImageEditor = getCurrentEditor();
        if (mImageEditor != null) {
            PainterEditor mEditor = mImageEditor;
            // flushPainter runs before the background check, and the background goes only when no
            // masked line frame remains.
            mEditor.flushPainter();
            // remove empty bg element;
            removeBackgroundElement(mEditor);
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The top bar slides in each time the panel is entered.
        mTopBarAnimator.show();
    }

    @Override
    public boolean onBackPressed() {
        // This panel's steps are undone before the base back handling runs, so backing out
        // discards them.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator is created only in setupViews, hence the null check.
        if (mTopBarAnimator != null) {
            mTopBarAnimator.cancelAnimation();
        }
    }

    @Override
    public boolean needRemove() {
        return false;
    }

    @Override
    public void setUndoEnabled(boolean undoEnable) {
        // Toolbar calls are skipped until setupViews binds the toolbar.
        if (mScrawlToolbar != null) {
            mScrawlToolbar.setUndoEnabled(undoEnable);
        }
    }

    @Override
    public void setRedoEnabled(boolean redoEnable) {
        if (mScrawlToolbar != null) {
            mScrawlToolbar.setRedoEnabled(redoEnable);
        }
    }

    @Override
    public void updateUndoAndRedoState() {
        if (getCurrentEditor() != null) {
            this.setUndoEnabled(getCurrentEditor().canRedo());
            this.setRedoEnabled(getCurrentEditor().canUndo());
        }
    }

    private void saveSpValues() {
        // Saves the shape type rather than its position, so resetMenuConfig maps it back through
        // getShapeIndex; the colour is saved by value and line effect, and progress values as they
        // stand.
        CacheStore.getStore(SP_NAME).put(KEY_SHAPE, sShapeTypes[mShapeSelectedIndex]);
        // Index -1 leaves whatever colour was stored before.
        if (mColorSelectedIndex >= 0) {
            CacheStore.getStore(SP_NAME).put(KEY_COLOR, mColorList.get(mColorSelectedIndex).getColor());
            CacheStore.getStore(SP_NAME).put(KEY_COLOR_EFFECT, mColorList.get(mColorSelectedIndex).getLineEffect());
        }
        CacheStore.getStore(SP_NAME).put(KEY_SIZE_PROGRESS, mStrokeWidthProgress);
        CacheStore.getStore(SP_NAME).put(KEY_BACKGROUND_PROGRESS, mBackgroundProgress);
        CacheStore.getStore(SP_NAME).put(KEY_LINE_FRAME_STYLE, mStrokeLineStyle);
        CacheStore.getStore(SP_NAME).put(KEY_ROUND_PROGRESS, mRectRaidusProgress);
    }

    private void setScrawlMenuConfig() {
        // Parks the shared config on the editor's tag; onHiddenChanged reads it back when the
        // panel shows again.
        if (getCurrentEditor() != null && mMenuConfig != null) {
            getCurrentEditor().setTag(mMenuConfig);
        }
    }

    @Override
    public void onStartDraw() {
        // Starting to draw collapses any open menu.
        closeShapeAndStyleMenu();
    }

    private void resetMenuConfig() {
        // Builds a fresh config and overlays each cached choice. A stored -1 or null means the
        // choice was never saved, so 0 is a valid stored progress.
        mMenuConfig = new ScrawlMenuConfig();
        mMenuConfig.setColorList(mColorList);

        //参加保存设置的值
        int predefinedShape = CacheStore.getStore(SP_NAME).get(KEY_SHAPE, -1);

        String color = CacheStore.getStore(SP_NAME).get(KEY_COLOR, null);
        String lineEffect = CacheStore.getStore(SP_NAME).get(KEY_COLOR_EFFECT, null);
        String lineFrameStyle = CacheStore.getStore(SP_NAME).get(KEY_LINE_FRAME_STYLE, null);

        int sizeProgress = CacheStore.getStore(SP_NAME).get(KEY_SIZE_PROGRESS, -1);
        int backgroundProgress = CacheStore.getStore(SP_NAME).get(KEY_BACKGROUND_PROGRESS, -1);
        int roundProgress = CacheStore.getStore(SP_NAME).get(KEY_ROUND_PROGRESS, -1);

        // The shape applies only if its type is still in sShapeTypes; for example, a stored type 3
        // selects position 2.
        if (predefinedShape >= 0 && getShapeIndex(predefinedShape) >= 0) {
            mShapeSelectedIndex = getShapeIndex(predefinedShape);
            mMenuConfig.setRoundRadius(predefinedShape);
            mMenuConfig.setSelectedIndex(mShapeSelectedIndex);
        }

        if (color != null) {
            // 当存储对应的颜色类型在颜色列表存在时, 就继续执行
            if (getColorIndex(color, lineEffect) >= 0) {
                mMenuConfig.setBackgroundIndex(mColorSelectedIndex);
                mMenuConfig.setSelectedColor(mColorList.get(mColorSelectedIndex));
            }
        }

        if (sizeProgress >= 0) {
            mMenuConfig.setShapeIndex(sizeProgress);
            mStrokeWidthProgress = sizeProgress;
        }

        if (backgroundProgress >= 0) {
            mMenuConfig.setColorIndex(backgroundProgress);
            mBackgroundProgress = backgroundProgress;
        }

        if (lineFrameStyle != null) {
            mMenuConfig.setLineStyle(mStrokeLineStyle);
            mStrokeLineStyle = lineFrameStyle;
        }

        if (roundProgress >= 0) {
            mMenuConfig.setStrokeLineStyle(roundProgress);
            mRectRaidusProgress = roundProgress;
        }
    }

    private void updateShapeUI(int selectedIndex) {
        // Keeps the shape adapter and the left tab icon in step with one position.
        mShapeAdapter.setSelectedIndex(selectedIndex);
        updateBottomButtonInfo(selectedIndex);
    }

    private void updateBottomButtonInfo(int position) {
        Drawable drawable;
        // The getDrawable overload that takes a theme, passed null here, exists only from API 21;
        // older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(sTabRes[position], null);
        } else {
            drawable = getResources().getDrawable(sTabRes[position]);
        }
        mBottomButtonMenu.setLeftTab(getResources().getString(R.string.mark_scrawl_menu_title1), drawable);
    }

    private void resetTextViewSize() {
        // Sets the left tab icon to 28 dp square and the text's top margin to 2.5 dp; without an
        // icon view nothing changes.
        ImageView imageView = mBottomButtonMenu.getLeftTabIconView();
        if (imageView != null) {
            Context context = IxsatixApplication.getContext();
            int iconSize = DensityUtils.dp2px(context, 28.0f);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            imageView.requestLayout();

            ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) mBottomButtonMenu.getLeftTabTextView().getLayoutParams();
            textParams.topMargin = DensityUtils.dp2px(context, 2.5f);
            mBottomButtonMenu.requestLayout();
        }
    }

    @Override
    public void updateSelectedElementUI(BaseElement eventElement) {
        // Ignored while hidden; otherwise the element's values replace the menu state and the
        // menus are refreshed.
        if (!mHidden) {
            getElementInfo(eventElement);
            updateShapeAndStyleUI();
        }
    }

    private void showShapeMenu() {
        // Instant show used at setup, without animation.
        mBottomButtonMenu.selectLeftTab();
        mShapeMenu.setVisibility(View.VISIBLE);
        mStyleMenu.setVisibility(View.GONE);
    }

    @Override
    public void onElementSelectedChanged(BaseElement oldElement, BaseElement newElement
            , boolean isUserInput) {
        super.onElementSelectedChanged(oldElement, newElement, isUserInput);
        if (mScrawlToolbar == null) {
            return;
        }
        // Because && binds tighter than ||, the copy button hides when the new element is null, of
        // another type, or empty. A null element never reaches isEmpty, since both instanceof
        // tests fail first.
        if (!(newElement instanceof ScrawlElementModel) &&
                !(newElement instanceof LineFrameElementModel) || newElement.isEmpty()) {
            mScrawlToolbar.hideCopy();
            return;
        }

        // Only a non-empty scrawl or frame gets here: its values load into the menus, it is
        // notified, and copy and delete are enabled.
        updateSelectedElementUI(newElement);
        newElement.notifyOnUpdate();
        mScrawlToolbar.showCopy();
        setDeleteEnabled(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the menus, parks the config on the editor's tag and saves the choices to
        // the cache store.
        if (hidden) {
            mHidden = true;
            closeShapeAndStyleMenu();
            setScrawlMenuConfig();

            //save to sp
            saveSpValues();
        } else {
            mHidden = false;
            // Showing again takes the editor's stored config if there is one, reloads opacity from
            // it and writes the current width and colour back into it, then refreshes the UI and
            // re-applies the config.
            if (getCurrentEditor() != null && getCurrentEditor().getTag() != null) {
                mMenuConfig = (ScrawlMenuConfig) getCurrentEditor().getTag();
            }

            mBackgroundProgress = mMenuConfig.getColorIndex();
            mMenuConfig.setShapeIndex(mStrokeWidthProgress);
            mMenuConfig.setBackgroundIndex(mColorSelectedIndex);

            if (mColorSelectedIndex > 0) {
                mMenuConfig.setSelectedColor(mColorList.get(mColorSelectedIndex));
            }

            updateShapeAndStyleUI();
            updateUndoAndRedoState();
            addOrChangeElement(mMenuConfig);
        }
    }

    @Override
    public boolean isScrawlMenuFragment() {
        return true;
    }

    @Override
    public boolean isOnlySupportSingleMode() {
        return true;
    }

    @Override
    public void setDeleteEnabled(boolean isDeleteEnabled) {
        // Unlike the undo and redo setters, this call has no null check, so it needs setupViews to
        // have run.
        mScrawlToolbar.setDeleteEnabled(isDeleteEnabled);
    }

    @Override
    public void onClickPainter() {
        // A tap on the picture reloads state from any empty element and collapses the menus.
        updateUI();
        closeShapeAndStyleMenu();
    }

    @Override
    public boolean isDrawTypeMenu() {
        return true;
    }

    @Override
    protected int getVisiblePanelHeight() {
        // 形状与样式菜单都收起时, 只计算底部栏与撤销栏的高度;
        if (mShapeMenu.getVisibility() != View.VISIBLE &&
                mStyleMenu.getVisibility() != View.VISIBLE) {
            Resources resources = IxsatixApplication.getContext().getResources();
            return resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height)
                    + resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_undo_redo_bar);
        }
        // With either menu open, the base class measures the panel.
        return super.getVisiblePanelHeight();
    }
}
