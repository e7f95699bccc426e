/*
 * Property panel shown while an arrow is edited. setupViews wires a floating toolbar with delete
 * and copy, a bottom tab that slides the colour row in and out, and a horizontal colour list. The
 * list starts on the selected arrow's colour and begins hidden. A colour tap moves the single
 * selection in mColorList and, unless that colour was already selected, asks the presenter to
 * recolour the arrow. Finishing hides the toolbar and cancels the current edit state.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.arrow.ArrowMenuColorAdapter;
import com.ixsatix.module.ttxs.imageedit.arrow.ArrowMenuController;
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean;
import com.ixsatix.module.ttxs.imageedit.bean.Selectable;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.util.ViewSlideAnimator;
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoEditArrowPropertyMenuBinding;
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 箭头编辑界面，包含颜色设置
 */
public class ArrowPropertyMenuFragment
        extends ImageMarkBaseFragment<ArrowPropertyMenuContract.View, ArrowPropertyMenuContract.ArrowPropertyPresenter>
        implements ArrowPropertyMenuContract.View {

    private FragmentPhotoEditArrowPropertyMenuBinding binding;

    /**
     * Palette with the first colour preselected; refreshSelectedColor later moves the mark to the
     * arrow's colour.
     */
    private final List<ColorBean> mColorList = new ArrayList<>(ArrowMenuController.createColorList(null));
    private RecyclerView mRvColor;
    private ArrowMenuColorAdapter mColorAdapter;
    private MarkFloatToolbar mToolBar;

    /**
     * Height of the colour row, which is also the distance the panel is translated down to hide
     * it.
     */
    private int styleMenuHeight;
    private LinearLayout mValueAnimatorLayout;
    private final ViewSlideAnimator mAnimatorHelper = new ViewSlideAnimator();

    private void closeColorMenu(boolean anim) {
        if (anim) {
            mAnimatorHelper.hideWithAnimation(mValueAnimatorLayout, mRvColor, styleMenuHeight);
        } else {
            // Without animation, the panel is shifted down by the row height and the row is made
            // invisible, which the bottom tab sees as hidden through isShown.
            mValueAnimatorLayout.setTranslationY(styleMenuHeight);
            mRvColor.setVisibility(View.INVISIBLE);
        }
    }

    private void initBottomBar() {
        MarkTabLayout bottomTabLayout = binding.rlImageMarkPropertyBottomBar;
        bottomTabLayout.setItems(MarkTabFactory.styleOnlyTabs());
        bottomTabLayout.setOnItemClickListener((view, position) -> {
            // Only the first tab, colour, reacts. It toggles on whether the colour row is
            // currently shown.
            if (position == 0) {
                if (mRvColor.isShown()) {
                    // 隐藏
                    bottomTabLayout.deselectTab(position);
                    closeColorMenu(true);
                } else {
                    // 显示 颜色
                    bottomTabLayout.selectTab(position);
                    mAnimatorHelper.showWithAnimation(mValueAnimatorLayout, mRvColor);
                }
            }
        });
    }

    @Override
    public int calculateBottomBarHeight() {
        return IxsatixApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height);
    }

    public int calculateColorRecycleViewHeight() {
        return IxsatixApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.photo_edit_arrow_menu_content_height);
    }

    private void initColorRecyclerView() {
        styleMenuHeight = calculateColorRecycleViewHeight();
        mRvColor = binding.rvPhotoEditArrowPropertyStyle;
        mRvColor.setLayoutManager(new LinearLayoutManager(IxsatixApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
        HorizontalSpaceItemDecoration vDecoration = new HorizontalSpaceItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.photo_edit_arrow_color_head_tail_margin), 0
        );
        mRvColor.addItemDecoration(vDecoration);
        mColorAdapter = new ArrowMenuColorAdapter(mColorList);
        mRvColor.setAdapter(mColorAdapter);
        mColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            private void handleItemClick(BaseQuickAdapter adapter, ColorBean itemData, int itemPosition) {
                // selectItem returns true when the tapped colour is already selected, so the arrow
                // is not recoloured again.
                if (selectItem(adapter, mColorList, itemPosition)) return;
                getPresenter().applyColor(itemData);
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ColorBean itemData = mColorList.get(position);
                // Tracked before the repeat check, so taps on the already-selected colour are
                // counted too.
                ImageMarkStatisticUtils.trackArrowStyleSwitch(itemData.getColor());
                handleItemClick(adapter, itemData, position);
            }
        });
        // Needs mColorAdapter, set above, because selectItem notifies it. Closing without
        // animation makes the row start hidden.
        refreshSelectedColor(getPresenter().getSelectedArrow());
        closeColorMenu(false);
    }

    private void initFloatBar() {
        mValueAnimatorLayout = binding.valueAnimatorLayout;
        mToolBar = binding.vPhotoEditArrowPropertyToolBar;
        mToolBar.hideUndoRedo();
        mToolBar.showCopy();
        mToolBar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            // Delete removes the element being edited and closes the panel.
            private void removeAndFinish() {
                removeCurrentEditElement();
                finish();
            }
            @Override
            public void onDeleteClick() {
                removeAndFinish();
            }

            @Override
            public void onCopyClick() {
                copyCurrentEditElement();
            }
        });
    }

    public static ArrowPropertyMenuFragment newInstance() {
        return new ArrowPropertyMenuFragment();
    }

    /**
     * Keeps at most one item selected by clearing the first selected one found. For example, with
     * item 0 selected, a tap on 3 rebinds items 0 and 3 and returns false. A tap on 0 returns true
     * with no change. The method also returns false when nothing was selected.
     */
    private <T extends Selectable> boolean selectItem(BaseQuickAdapter adapter, List<T> list, int position) {
        int pre = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                pre = i;
                break;
            }
        }
        if (position == pre) return true;// 已选中，拦截
        if (pre != -1) {
            list.get(pre).setSelected(false);
            adapter.notifyItemChanged(pre);
        }
        list.get(position).setSelected(true);
        adapter.notifyItemChanged(position);
        return false;
    }

    @Override
    protected ArrowPropertyMenuContract.ArrowPropertyPresenter createPresenter() {
        return new ArrowColorPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_arrow_property_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_arrow_property_panel;
    }

    @Override
    public boolean isPropertyTypeMenu() {
        return true;
    }

    @Override
    public void onFinish(boolean isOnBackPressed) {
        super.onFinish(isOnBackPressed);
        // mToolBar is only set in initFloatBar, hence the null check.
        if (mToolBar != null) {
            mToolBar.setVisibility(View.INVISIBLE);
        }
        cancelCurrentEditState();
    }

    /**
     * 同步recycleView选中
     */
    public void refreshSelectedColor(ArrowElementModel arrow) {
        // With no selected arrow, the palette keeps its current selection. Matching uses exact
        // string equality against the formatted palette entries, so an arrow colour that matches
        // no entry leaves the current selection as it is.
        if (arrow == null) {
            return;
        }
        int preCheckPosition = -1;
        for (int i = 0; i < mColorList.size(); i++) {
            ColorBean colorBean = mColorList.get(i);
            if (TextUtils.equals(colorBean.getColor(), arrow.getColor())) {
                preCheckPosition = i;
                break;
            }
        }
        if (preCheckPosition >= 0 && preCheckPosition <= mColorList.size() - 1) {
            selectItem(mColorAdapter, mColorList, preCheckPosition);
        }
    }

    @Override
    protected void setupViews(android.view.View view) {
        super.setupViews(view);
        binding = FragmentPhotoEditArrowPropertyMenuBinding.bind(view);
        // initFloatBar must run before initColorRecyclerView, which hides the row through
        // mValueAnimatorLayout set here. The bottom-bar listener only reads mRvColor when clicked,
        // after setup.
        initFloatBar();
        initBottomBar();
        initColorRecyclerView();
    }
}
