/*
 * Runs the arrow tool's panel: a horizontal list of arrow shapes and one of colors, a bottom tab
 * bar that slides them open or switches between them, a floating undo/redo/delete/copy toolbar,
 * and a top bar with cancel and confirm. A click that changes the selected shape or color is
 * passed to the presenter, which reads the choice back through getCurrentShape and
 * getCurrentColor. Selection lives in the beans' selected flags inside mShapeList and mColorList,
 * and selectItem moves it. When the editor selects an existing arrow, its shape and color are
 * mirrored into both lists. The chosen color and mark id are saved when the fragment is hidden and
 * read back during setup.
 */
package com.ixsatix.module.ttxs.imageedit.arrow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.Selectable;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkFunctionFilterManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ViewSlideAnimator;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.holder.ResourceLoadEvent;
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabType;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoEditArrowMenuBinding;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 箭头menu
 */
public class ArrowMenuFragment extends ImageMarkBaseFragment<ArrowMenuContract.View, ArrowMenuContract.ArrowMenuPresenter>
        implements ArrowMenuContract.View {

    /**
     * Store name and keys under which the last color and shape mark id are written in saveSpValues
     * and read in initData and setupData.
     */
    private static final String SP_NAME = "arrow_fragment";
    private static final String KEY_COLOR = "color";
    private static final String KEY_MARK_ID = "mark_id";

    /**
     * 头部导航栏
     */
    private ViewSlideAnimator mTopBarAnimator;

    /**
     * 图案
     */
    private RecyclerView mRvShape;
    /**
     * 图案适配器
     */
    private ArrowMenuShapeAdapter mShapeAdapter;
    /**
     * Backing list of the shape adapter, filled in initData, or later by onEvent if it is still
     * empty.
     */
    private final List<ImageMarkResourceBean> mShapeList = new ArrayList<>();
    /**
     * 风格
     */
    private RecyclerView mRvStyle;
    /**
     * 风格颜色
     */
    private ArrowMenuColorAdapter mColorAdapter;
    /**
     * Image of the ARROW_SHAPE tab button; it is tinted while the shape list is active. It stays
     * null when the bar has no such button, so every use checks it.
     */
    private ImageView mIvLeftTab;
    /**
     * Backing list of the color adapter, rebuilt in initData from the saved color.
     */
    private final List<ColorBean> mColorList = new ArrayList<>();
    /**
     * 底部导航
     */
    private MarkTabLayout mBottomBar;

    private MarkFloatToolbar mToolBar;

    /**
     * 平移布局
     */
    private LinearLayout mLlTranslationLayout;
    /**
     * 执行平移动画view
     */
    private final com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator mAnimatorHelper =
            new com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator();
    /**
     * 布局容器高度
     */
    private int mFrameLayoutHeight;

    /**
     * Id of the category picked in loadShapeDataFromApi; onEvent ignores resource events for any
     * other id, and all events while this is still null.
     */
    private String mLoadCategoryId;

    private FragmentPhotoEditArrowMenuBinding binding;

    public static ArrowMenuFragment newInstance() {
        return new ArrowMenuFragment();
    }

    @Override
    public boolean isDrawTypeMenu() {
        return true;
    }

    @Override
    protected void setupViews(android.view.View view) {
        super.setupViews(view);
        // The binding must exist before the init methods run, because each of them reads its views
        // from it.
        binding = FragmentPhotoEditArrowMenuBinding.bind(view);
        // initData runs before initContent because the adapters are built over these two lists.
        initData();
        initTopBar();
        initToolBar();
        initBottomBar();
        initContent();
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Order matters here: an empty arrow element is added, the shape list is shown, and then
        // the saved mark id picks the starting shape.
        addEmptyArrowElement();
        selectShapeTab();
        // With nothing saved, -1 is read, so getDefaultShapeIndex returns 0 and the first shape is
        // clicked.
        int defaultIndex = getDefaultShapeIndex(CacheStore.getInstance(SP_NAME).getInt(KEY_MARK_ID, -1));
        onShapeItemClick(defaultIndex);
        // Computed only once; it is the distance the panel is moved down when a list is closed.
        if (mFrameLayoutHeight == 0) {
            mFrameLayoutHeight = calculateColorRecycleViewHeight();
        }
    }

    @Override
    public boolean isOnlySupportSingleMode() {
        return true;
    }

    private int calculateColorRecycleViewHeight() {
        return IxsatixApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.photo_edit_arrow_menu_content_height);
    }

    /**
     * Linear search by mark id. It returns 0 for an empty list, a negative id, or an id not in the
     * list. For example, a saved id of 7 at index 2 gives 2.
     */
    private int getDefaultShapeIndex(int markId) {
        if (mShapeList.isEmpty() || markId < 0) {
            return 0;
        }
        for (int i = 0; i < mShapeList.size(); i++) {
            if (mShapeList.get(i).getMarkId() == markId) {
                return i;
            }
        }
        return 0;
    }

    private void initContent() {
        // shape
        mRvShape = binding.rvPhotoEditArrowMenuShape;
        // No item animator, so the notifyItemChanged calls made on every selection change redraw
        // rows without a change animation.
        mRvShape.setItemAnimator(null);
        mRvShape.setLayoutManager(new LinearLayoutManager(IxsatixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvShape.addItemDecoration(new HorizontalSpaceItemDecoration(DensityUtils.dp2px(IxsatixApplication.getApplication(), 16)));
        mShapeAdapter = new ArrowMenuShapeAdapter(mShapeList);
        mRvShape.setAdapter(mShapeAdapter);
        mShapeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, android.view.View view, int position) {
                onShapeItemClick(position);
            }
        });

        // color
        mRvStyle = binding.rvPhotoEditArrowMenuStyle;
        mRvStyle.setItemAnimator(null);
        mRvStyle.setVisibility(android.view.View.GONE);
        mRvStyle.setLayoutManager(new LinearLayoutManager(IxsatixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Fixed margin at both ends of the color row; the second argument is 0.
        mRvStyle.addItemDecoration(new HorizontalSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.photo_edit_arrow_color_head_tail_margin), 0));
        mColorAdapter = new ArrowMenuColorAdapter(mColorList);
        mRvStyle.setAdapter(mColorAdapter);
        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, android.view.View view, int position) {
                // The style switch is tracked on every tap, even on the color that is already
                // selected, before handleItemClick decides whether anything changes.
                ImageMarkStatisticUtils.trackArrowStyleSwitch(mColorList.get(position).getColor());
                handleItemClick(baseQuickAdapter, mColorList, position, false);
            }
        });
    }

    /**
     * Out-of-range positions return silently, e.g. index 0 on an empty list. For a valid position
     * the material statistic is sent even if the shape is already selected; then the selection and
     * the tab icon are updated.
     */
    private void onShapeItemClick(int position) {
        if (position < 0 || position >= mShapeList.size()) {
            return;
        }
        ImageMarkResourceBean shape = mShapeList.get(position);
        onClickMenuResourceStatistic(shape);
        handleItemClick(mShapeAdapter, mShapeList, position, true);
        setShapeTabIcon(position);
    }

    /**
     * The shape tab at position 3 shows the chosen shape's preview URL; a null preview leaves the
     * previous icon in place.
     */
    private void setShapeTabIcon(int position) {
        String preview = mShapeList.get(position).getPreview();
        if (preview != null) {
            mBottomBar.setItemIconUrl(3, preview);
        }
    }

    private void onClickMenuResourceStatistic(ImageMarkResourceBean shape) {
        int markId = shape.getMarkId();
        // The image mode is reported as 0 when there is no activity callback.
        ImageMarkStatisticUtils.trackMaterialAdd("common", mActivityCallback != null ? mActivityCallback.getImageMode() : 0, markId, "arrow");
    }

    /**
     * The presenter is told only when selectItem actually moved the selection. Tapping the item
     * that is already selected only updates the views, without a second onShapeColorItemClick.
     */
    private <T extends Selectable> void handleItemClick(BaseQuickAdapter adapter, List<T> dataList, int position, boolean isShape) {
        boolean isSelected = selectItem(adapter, dataList, position);
        if (isSelected) {
            // 选中状态不再重复设置
            return;
        }
        getPresenter().onShapeColorItemClick(mActivity, isShape);
    }

    /**
     * Finds the first selected index, then moves the flag. Example: index 2 selected and tap 2
     * returns true with no change. A tap on 4 clears 2, sets 4, notifies both rows and returns
     * false.
     */
    private <T extends Selectable> boolean selectItem(BaseQuickAdapter adapter, List<T> dataList, int position) {
        int selectIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelected()) {
                selectIndex = i;
                break;
            }
        }
        if (position == selectIndex) {
            return true;
        }
        // With nothing selected yet (selectIndex -1), only the new row is flagged and notified.
        if (selectIndex != -1) {
            dataList.get(selectIndex).setSelected(false);
            adapter.notifyItemChanged(selectIndex);
        }
        dataList.get(position).setSelected(true);
        adapter.notifyItemChanged(position);
        return false;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_arrow_panel_root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_arrow_menu;
    }

    @Override
    protected ArrowMenuContract.ArrowMenuPresenter createPresenter() {
        return new ArrowMenuController();
    }

    private void initTopBar() {
        ImageMarkFunctionBarView vTopBar = binding.vPhotoEditArrowMenuTopBar;
        // Cancel goes through onBackPressed, so stepsUndo runs before the fragment closes.
        vTopBar.setOnCancelListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onBackPressed();
            }
        });
        vTopBar.setOnConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                finish();
            }
        });
        // Shown in onEnter, hidden in onFinish and cancelled in onDestroy.
        mTopBarAnimator = new ViewSlideAnimator(vTopBar);
    }

    private void initToolBar() {
        mLlTranslationLayout = binding.valueAnimatorLayout;
        mToolBar = binding.vPhotoEditArrowMenuToolBar;
        // All three start disabled; onEnter and later selection events enable them from the
        // editor's state.
        mToolBar.setRedoEnabled(false);
        mToolBar.setUndoEnabled(false);
        mToolBar.setDeleteEnabled(false);
        mToolBar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onUndoClick() {
                // After the step changes, an empty arrow element is added again, the undo/redo
                // buttons are re-read from the editor, and delete is turned off.
                undo();
                addEmptyArrowElement();
                refreshUndoRedoEnabled();
                mToolBar.setDeleteEnabled(false);
            }

            @Override
            public void onRedoClick() {
                redo();
                addEmptyArrowElement();
                refreshUndoRedoEnabled();
                mToolBar.setDeleteEnabled(false);
            }

            @Override
            public void onDeleteClick() {
                // Delete removes the element being edited and disables itself; the action is
                // tracked with false.
                removeCurrentEditElement();
                mToolBar.setDeleteEnabled(false);
                ImageMarkStatisticUtils.trackArrowAction(false);
            }

            @Override
            public void onCopyClick() {
                copyCurrentEditElement();
            }
        });
    }

    private void initBottomBar() {
        mBottomBar = binding.rlImageMarkPropertyBottomBar;
        mBottomBar.setItems(MarkTabFactory.defaultTabs());
        // Only tab positions 0 (colors) and 3 (shapes) react. Each tap toggles: for example,
        // tapping 0 while colors are open slides them closed, while shapes are open switches lists
        // without animation, and otherwise slides colors open.
        mBottomBar.setOnItemClickListener((itemView, position) -> {
            switch (position) {
                case 0: {
                    if (mRvStyle.getVisibility() == android.view.View.VISIBLE) {
                        closeColorMenu();
                    } else if (mRvShape.getVisibility() == android.view.View.VISIBLE) {
                        // 切到颜色，关闭形状选择
                        selectStyleTab();
                    } else {
                        openColorMenu();
                    }
                    break;
                }
                case 3: {
                    if (mRvShape.getVisibility() == android.view.View.VISIBLE) {
                        closeShapeMenu();
                    } else if (mRvStyle.getVisibility() == android.view.View.VISIBLE) {
                        selectShapeTab();
                    } else {
                        openShapeMenu();
                    }
                    break;
                }
            }

        });
        // The shape tab's icon is enlarged to 32dp and pulled up 2.5dp, and its label is pulled up
        // 3dp.
        TextImageButton button = mBottomBar.getButtonOfType(MarkTabType.ARROW_SHAPE);
        mIvLeftTab = button == null ? null : button.getImageView();
        if (mIvLeftTab != null) {
            Context context = IxsatixApplication.getContext();
            ViewGroup.MarginLayoutParams vp = ((ViewGroup.MarginLayoutParams) mIvLeftTab.getLayoutParams());
            vp.width = vp.height = DensityUtils.dp2px(context, 32);
            vp.topMargin = -DensityUtils.dp2px(context, 2.5f);
            mIvLeftTab.requestLayout();
            vp = ((ViewGroup.MarginLayoutParams) button.getTextView().getLayoutParams());
            vp.topMargin = -DensityUtils.dp2px(context, 3);
            // The whole bar is laid out again because the label's margins changed as well as the
            // icon's.
            mBottomBar.requestLayout();
        }
    }

    private void selectShapeTab() {
        // Switches lists in place by visibility, without the slide animation.
        mBottomBar.selectTab(3);
        mRvShape.setVisibility(android.view.View.VISIBLE);
        mRvStyle.setVisibility(android.view.View.GONE);
        if (mIvLeftTab != null) {
            // The blue tint marks the shape tab as active. Every close path and every switch to
            // colors clears it.
            mIvLeftTab.setColorFilter(IxsatixApplication.getContext().getResources().getColor(R.color.blue_a), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void selectStyleTab() {
        mBottomBar.selectTab(0);
        mRvShape.setVisibility(android.view.View.GONE);
        mRvStyle.setVisibility(android.view.View.VISIBLE);
        if (mIvLeftTab != null) {
            mIvLeftTab.clearColorFilter();
        }
    }

    @Override
    public void onClickPainter() {
        // Tapping the painter closes whichever list is open, with animation; so does starting to
        // draw.
        closeContentMenu(true);
    }

    @Override
    public void onStartDraw() {
        closeContentMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the lists at once, flushes the painter, then saves the color and shape.
        // Showing again only re-adds the empty arrow element.
        if (hidden) {
            // 关闭所有菜单
            closeContentMenu(false);
            removeEmptyElement();
            saveSpValues();
        } else {
            addEmptyArrowElement();
        }
    }

    @Override
    public void onElementSelectedChanged(BaseElement oldElem, BaseElement newElem, boolean shouldSaveStep) {
        super.onElementSelectedChanged(oldElem, newElem, shouldSaveStep);
        if (!(newElem instanceof ArrowElementModel)) {
            setDeleteEnabled(false);
            setCopyEnabled(false);
        } else {
            ArrowElementModel model = (ArrowElementModel) newElem;
            // An empty arrow returns early and leaves the delete and copy buttons as they were.
            if (model.isEmpty()) {
                return;
            }
            setDeleteEnabled(true);
            setCopyEnabled(true);
            selectShapeBean(model.getMarkId());
            selectColorBean(model.getColor());
            // A new empty arrow is added only while the fragment is visible.
            if (!isHidden()) {
                addEmptyArrowElement();
            }
        }
    }

    public void setDeleteEnabled(boolean isEnabled) {
        setMenuDeleteEnable(isEnabled);
    }

    public void setCopyEnabled(boolean isEnabled) {
        // Copy is shown or hidden rather than enabled or disabled.
        if (isEnabled) {
            mToolBar.showCopy();
        } else {
            mToolBar.hideCopy();
        }
    }

    private void setMenuDeleteEnable(boolean isEnabled) {
        mToolBar.setDeleteEnabled(isEnabled);
    }

    @Override
    public void setUndoEnabled(boolean isEnabled) {
        mToolBar.setUndoEnabled(isEnabled);
    }

    @Override
    public void setRedoEnabled(boolean isEnabled) {
        mToolBar.setRedoEnabled(isEnabled);
    }

    /**
     * Matches the color string exactly with TextUtils.equals; with no match the selection stays as
     * it is. Unlike handleItemClick, it calls selectItem directly, so the presenter is not told.
     */
    public void selectColorBean(String color) {
        int selectColorBeanIndex = -1;
        for (int i = 0; i < mColorList.size(); i++) {
            if (TextUtils.equals(mColorList.get(i).getColor(), color)) {
                selectColorBeanIndex = i;
                break;
            }
        }
        if (selectColorBeanIndex >= 0 && selectColorBeanIndex <= mColorList.size() - 1) {
            selectItem(mColorAdapter, mColorList, selectColorBeanIndex);
        }
    }

    /**
     * Same as selectShapeBean's color counterpart, and also updates the shape tab icon when the
     * mark id is found.
     */
    public void selectShapeBean(int markId) {
        int selectedMarkIndex = -1;
        for (int i = 0; i < mShapeList.size(); i++) {
            if (mShapeList.get(i).getMarkId() == markId) {
                selectedMarkIndex = i;
                break;
            }
        }
        if (selectedMarkIndex >= 0 && selectedMarkIndex <= mShapeList.size() - 1) {
            selectItem(mShapeAdapter, mShapeList, selectedMarkIndex);
            setShapeTabIcon(selectedMarkIndex);
        }
    }

    @Override
    protected int getVisiblePanelHeight() {
        // With a list open, the base class's height is used. With both closed, only the bottom bar
        // plus the undo/redo bar is counted.
        if (mRvShape.getVisibility() == android.view.View.VISIBLE || mRvStyle.getVisibility() == android.view.View.VISIBLE) {
            return super.getVisiblePanelHeight();
        }
        Resources resources = IxsatixApplication.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_height)
                + resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_undo_redo_bar);
    }

    @Override
    public boolean onBackPressed() {
        // stepsUndo runs before the base class handles back.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // On entry the toolbar buttons are re-read from the editor, the top bar is shown and the
        // shape category is looked up.
        refreshUndoRedoEnabled();
        refreshDeleteEnable();
        mTopBarAnimator.show();
        loadShapeDataFromApi();
    }

    @Override
    public void onFinish(boolean isFinishFlow) {
        super.onFinish(isFinishFlow);
        mTopBarAnimator.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The painter is flushed after the base class's destroy, then any running top bar
        // animation is cancelled.
        removeEmptyElement();
        if (mTopBarAnimator != null) {
            mTopBarAnimator.cancelAnimation();
        }
    }

    @Override
    public boolean needRemove() {
        return false;
    }

    @Override
    public void refreshUndoRedoEnabled() {
        // Called through the View interface and after each undo or redo tap. It reads the current
        // editor without a null check.
        PainterEditor editor = getCurrentEditor();
        mToolBar.setUndoEnabled(editor.canRedo());
        mToolBar.setRedoEnabled(editor.canUndo());
    }

    /**
     * Returns early, leaving the button as it is, when there is no callback or painter. Otherwise
     * delete is enabled only when the editor's selected element is an arrow.
     */
    private void refreshDeleteEnable() {
        if (mActivityCallback == null) {
            return;
        }
        PainterEditor editor = mActivityCallback.getCurrentPainter();
        if (editor == null) {
            return;
        }
        setMenuDeleteEnable(editor.getSelectedElement() instanceof ArrowElementModel);
    }

    private void addEmptyArrowElement() {
        // Delegates to the presenter; called in setupData, on show, after undo and redo, and after
        // a non-empty arrow is selected while visible.
        getPresenter().addEmptyElement(mActivity);
    }

    private void loadShapeDataFromApi() {
        // Only the first returned category is used: it is passed to deleteCategory and its id is
        // kept for onEvent. With no categories, mLoadCategoryId keeps its old value.
        List<ImageMarkCategoryBean> categoryList = MarkFunctionFilterManager.getInstance().getCategories("arrow", 11);
        if (categoryList.size() > 0) {
            ImageMarkCategoryBean firstLabel = categoryList.get(0);
            ImageMarkResourceDataManager.getInstance().deleteCategory(firstLabel);
            mLoadCategoryId = firstLabel.getId();
        }
    }

    private void closeContentMenu(boolean isAnimated) {
        mBottomBar.deselectAll();
        // The shape list is chosen if visible; otherwise the color list is chosen even when it is
        // hidden too.
        android.view.View contentView = mRvShape.getVisibility() == android.view.View.VISIBLE ? mRvShape : mRvStyle;
        if (isAnimated) {
            mAnimatorHelper.hideWithAnimation(mLlTranslationLayout, contentView, mFrameLayoutHeight);
        } else {
            // Without animation the panel jumps straight to mFrameLayoutHeight and the list
            // becomes INVISIBLE rather than GONE.
            mLlTranslationLayout.setTranslationY(mFrameLayoutHeight);
            contentView.setVisibility(android.view.View.INVISIBLE);
        }
        if (mIvLeftTab != null) {
            mIvLeftTab.clearColorFilter();
        }
    }

    /**
     * Slides the panel down by mFrameLayoutHeight, hiding the shape list, and clears the tab tint.
     */
    private void closeShapeMenu() {
        mBottomBar.deselectAll();
        mAnimatorHelper.hideWithAnimation(mLlTranslationLayout, mRvShape, mFrameLayoutHeight);
        if (mIvLeftTab != null) {
            mIvLeftTab.clearColorFilter();
        }
    }

    private void closeColorMenu() {
        mBottomBar.deselectAll();
        mAnimatorHelper.hideWithAnimation(mLlTranslationLayout, mRvStyle, mFrameLayoutHeight);
        if (mIvLeftTab != null) {
            mIvLeftTab.clearColorFilter();
        }
    }

    private void openShapeMenu() {
        mBottomBar.selectTab(3);
        mAnimatorHelper.showWithAnimation(mLlTranslationLayout, mRvShape);
        if (mIvLeftTab != null) {
            mIvLeftTab.setColorFilter(IxsatixApplication.getContext().getResources().getColor(R.color.blue_a), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void openColorMenu() {
        mBottomBar.selectTab(0);
        // Opening colors clears the shape tab tint, in the same way selectStyleTab does.
        mAnimatorHelper.showWithAnimation(mLlTranslationLayout, mRvStyle);
        if (mIvLeftTab != null) {
            mIvLeftTab.clearColorFilter();
        }

    }

    private void removeEmptyElement() {
        // Done by flushing the current editor's painter; called on hide and on destroy.
        getCurrentEditor().flushPainter();
    }

    @Override
    public ImageMarkResourceBean getCurrentShape() {
        for (ImageMarkResourceBean shape : mShapeList) {
            if (shape.isSelected()) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public ColorBean getCurrentColor() {
        for (ColorBean color : mColorList) {
            if (color.isSelected()) {
                return color;
            }
        }
        // With nothing selected, the first color is returned, so saveSpValues stores it; null only
        // when the list is empty.
        return mColorList.size() > 0 ? mColorList.get(0) : null;
    }

    private void initData() {
        // Both lists are cleared before filling, so running setup again does not duplicate
        // entries.
        mShapeList.clear();
        mShapeList.addAll(ImageMarkResourceDataManager.getInstance().getArrows());
        mColorList.clear();
        String color = CacheStore.getInstance(SP_NAME).getString(KEY_COLOR, null);
        // On first use the saved color is null and is passed on as-is to createColorList.
        mColorList.addAll(ArrowMenuController.createColorList(color));
    }

    private void saveSpValues() {
        // A missing color is stored as null and a missing shape as -1, which getDefaultShapeIndex
        // later maps to index 0.
        CacheStore.getInstance(SP_NAME).putString(KEY_COLOR, getCurrentColor() != null ? getCurrentColor().getColor() : null);
        CacheStore.getInstance(SP_NAME).putInt(KEY_MARK_ID, getCurrentShape() != null ? getCurrentShape().getMarkId() : -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResourceLoadEvent event) {
        // Delivered on the main thread. Only successful events for mLoadCategoryId are used, and a
        // null resource list is ignored.
        if (event.isSuccess() && TextUtils.equals(mLoadCategoryId, event.getCategoryId())) {
            List<ImageMarkResourceBean> shapeList = event.getResourceList();
            if (shapeList == null) {
                return;
            }
            // 仅在尚无图案时填充
            if (mShapeList.size() > 0) {
                return;
            }
            // Shapes arriving from the event are used only when the list was empty; then the first
            // one is clicked, which selects it and tells the presenter.
            mShapeList.addAll(shapeList);
            if (mShapeAdapter != null) {
                // The adapter is null-checked because it is only created in initContent.
                mShapeAdapter.notifyDataSetChanged();
            }
            onShapeItemClick(0);
        }
    }
}
