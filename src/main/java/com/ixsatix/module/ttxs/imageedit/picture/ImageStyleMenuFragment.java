/*
 * Runs the style panel for the selected image box element. A bottom bar switches between a
 * horizontal two-row grid of mask materials and a child effect fragment, and its icons cancel or
 * go back to the property menu. On setup the element is cloned as a snapshot. A mask click either
 * clears the mask or asks the presenter to load and build one, which returns through
 * prepareImageMaskResource and updates the editor. On finish, a confirmed change is saved to
 * history by comparing with the snapshot, a cancel writes the snapshot back when its effects
 * differ, and mask exposures are batched and flushed on stop.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.foundations.widgets.AnalyticsRecyclerView;
import com.ixsatix.module.tools.base.analytic.material.click.MaterialItemClickReporter;
import com.ixsatix.module.tools.base.analytic.material.expose.ExposeBatcher;
import com.ixsatix.module.tools.base.analytic.material.expose.MaterialExposeAnalyticEntity;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.FilterDataManager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.holder.MarkFilterGroup;
import com.ixsatix.module.ttxs.imageedit.picture.effect.ImageStyleEffectMenuFragment;
import com.ixsatix.module.ttxs.imageedit.util.ImageEffectUtils;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.creater.ImageBoxHelper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementFilter;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageStyleMenuFragment extends ImageMarkBaseFragment<ImageStyleContract.View, ImageStyleContract.StylePresenter> implements ImageStyleContract.View {

    /**
     * Argument key for the fromMark flag; setupData reads it with a default of true when the key
     * is absent.
     */
    private static final String KEY_FROM_MARK = "extra_from_mark";

    /**
     * Only one of mRvImageMask and mFlImageStyleEffect is visible at a time; the tab handlers and
     * openImageMaskView switch them together.
     */
    private AnalyticsRecyclerView mRvImageMask;
    private FrameLayout mFlImageStyleEffect;

    /**
     * Clone of the edited element taken in setupData before any change; needSaveHistory compares
     * against it and the cancel path in onFinish writes it back.
     */
    private ImageBoxElementModel mOriginElement;

    /**
     * Created on the first right-tab click and reused after that; later clicks only refresh its
     * settings.
     */
    private ImageStyleEffectMenuFragment mEffectFragment;

    /**
     * Built lazily by openImageMaskView; null means the mask list has not been built yet, which is
     * the check openImageMaskView relies on.
     */
    private ImageStyleMaskAdapter mMaskAdapter;
    /**
     * Set from the arguments in setupData and passed to tab tracking, exposure and click reports
     * and the effect fragment.
     */
    private boolean fromMark;

    /**
     * Created in setupViews and flushed in onStop; the recycler's visibility listener adds one
     * exposure entry per visible position.
     */
    private ExposeBatcher mAnalyticManager;


    /**
     * 处理弹出属性菜单
     */
    private void handleShowPropertyMenuFragment() {
        // Opens the image property menu through the host callback, but only when a callback is set
        // and the element being edited is an image box; back, the confirm icon and taps on the
        // painter all route here.
        if (mActivityCallback == null) {
            return;
        }
        if (getCurrentEditElement() instanceof ImageBoxElementModel) {
            mActivityCallback.openImagePropertyMenu();
        }
    }

    @Override
    public int calculateBottomBarHeight() {
        // The bar height is the property menu height plus the bottom bar height, both read as
        // pixel dimensions from the application resources.
        Resources resources = IxsatixApplication.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.photo_edit_border_property_menu_height) +
                resources.getDimensionPixelOffset(R.dimen.photo_edit_property_bottom_bar_height);
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_image_style_property_panel;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    /**
     * Wires the bottom bar: the left tab shows the mask grid, the right tab the effect fragment,
     * the left icon acts as back and the right icon returns to the property menu.
     */
    private void initBottomBar(View view) {
        ElementBottomMenuView bottomBar = view.findViewById(R.id.v_photo_edit_picture_style_property_bottom_bar);
        bottomBar.setLeftIcon(R.drawable.photo_edit_ic_cancel);
        bottomBar.setRightIcon(R.drawable.photo_edit_ic_confirm);
        bottomBar.getLeftTabTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bottomBar.getRightTabTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        bottomBar.setOnElementMenuListener(new ElementBottomMenuView.OnElementMenuListener() {
            @Override
            public void onLeftTabClick() {
                TabStatisticUtils.trackStyleTabClick(fromMark, "");
                setFakeBoldText(bottomBar.getLeftTabTextView(), true);
                setFakeBoldText(bottomBar.getRightTabTextView(), false);
                bottomBar.selectLeftTab();
                // Visibility is switched before openImageMaskView; on later calls
                // openImageMaskView repeats the same switch and returns.
                mRvImageMask.setVisibility(View.VISIBLE);
                mFlImageStyleEffect.setVisibility(View.GONE);

                openImageMaskView();
            }

            @Override
            public void onRightTabClick() {
                TabStatisticUtils.trackStyleTabClick(fromMark, "");
                setFakeBoldText(bottomBar.getLeftTabTextView(), false);
                setFakeBoldText(bottomBar.getRightTabTextView(), true);
                bottomBar.selectRightTab();
                mRvImageMask.setVisibility(View.GONE);
                mFlImageStyleEffect.setVisibility(View.VISIBLE);

                // Builds the effect fragment on first use, otherwise refreshes the one already
                // added.
                openImageEffectFragment();
            }

            @Override
            public void onLeftIconClick() {
                // Cancel goes through onBackPressed, which also reopens the property menu.
                onBackPressed();
            }

            @Override
            public void onRightIconClick() {
                handleShowPropertyMenuFragment();
            }
        });
        // The initial selection is set without calling onLeftTabClick, so no tab click is tracked
        // at setup; it matches the visibility set in setupViews.
        bottomBar.selectLeftTab();
        setFakeBoldText(bottomBar.getLeftTabTextView(), true);
        setFakeBoldText(bottomBar.getRightTabTextView(), false);
    }

    /**
     * Marks the selected tab by toggling the paint's fake bold flag; the text size stays as set
     * above.
     */
    private void setFakeBoldText(TextView textView, boolean fakeBold) {
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(fakeBold);
    }

    /**
     * Builds the view shown when the mask list is empty: a 98dp retry icon above a tip. Tapping
     * anywhere in it asks FilterDataManager to load filters again, and the result arrives through
     * onEventMainThread.
     */
    private View initMaskEmptyView() {
        final LinearLayout llResource = new LinearLayout(getContext());
        llResource.setOrientation(LinearLayout.VERTICAL);
        llResource.setGravity(Gravity.CENTER);

        final ImageView ivIcon = new ImageView(getContext());
        ivIcon.setImageResource(R.drawable.photo_edit_image_mark_category_retry_ic);
        int iconSize = DensityUtils.dpToPx(getContext(), 98);
        llResource.addView(ivIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView txWarnTip = new TextView(getContext());
        txWarnTip.setText(R.string.mark_category_retry_tips);
        txWarnTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        txWarnTip.setTextColor(ColorJsonKt.parseColor(""));
        llResource.addView(txWarnTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDataManager.getInstance().loadFilters();
            }
        });
        return llResource;
    }

    private void initRecyclerMask(View view) {
        // Two spans in horizontal orientation: items fill the top and bottom slot of one column
        // before moving right.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvImageMask.setLayoutManager(layoutManager);
        mRvImageMask.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
                if (adapter == null) {
                    return;
                }
                int itemCount = state.getItemCount();
                int spanCount = layoutManager.getSpanCount();
                Context context = IxsatixApplication.getContext();
                int itemSpacing = DensityUtils.dpToPx(context, 20);
                int verticalSpacing = DensityUtils.dpToPx(context, 10);

                // In this horizontal grid, column is the vertical slot (0 top, 1 bottom) and row
                // is the horizontal column index; position 3 gives column 1, row 1.
                int column = childAdapterPosition % spanCount;
                // 计算总行数
                int totalRow = (itemCount - 1) / spanCount + 1;
                // 所处的行号
                int row = childAdapterPosition / spanCount;
                // isLast holds for the first spanCount positions, the leftmost column, and isFirst
                // for the rightmost column. With 5 items, totalRow = (5 - 1) / 2 + 1 = 3, so
                // positions 0 and 1 get a 20dp left inset and position 4, in row 2, a 20dp right
                // inset.
                boolean isLast = childAdapterPosition < spanCount;
                boolean isFirst = row == totalRow - 1;

                // Columns get half of 10dp, 5dp, on each side, giving 10dp between neighbouring
                // columns; the outer edges are then widened to 20dp.
                outRect.left = verticalSpacing / 2;
                outRect.right = verticalSpacing / 2;
                if (isLast) {
                    outRect.left = itemSpacing;
                }
                if (isFirst) {
                    outRect.right = itemSpacing;
                }

                // 设置item的顶部和底部间距；
                outRect.top = column * verticalSpacing / spanCount;
                // With 2 spans and 10dp, the top slot gets top 0 and bottom 5dp and the bottom
                // slot gets top 5dp and bottom 0, so 10dp separates the two slots and the outer
                // edges get none.
                outRect.bottom = verticalSpacing - (column + 1) * verticalSpacing / spanCount;
            }
        });
        // Exposure is logged only for items with a non-empty preview URL; entries are keyed by
        // position in the batcher and sent in onStop, and becoming invisible records nothing.
        mRvImageMask.setVisibilityListener(new AnalyticsRecyclerView.ItemVisibilityListener() {
            @Override
            public void onItemVisible(int position) {
                MarkFilterDetailBean detailBean = mMaskAdapter.getItem(position);
                if (detailBean != null) {
                    if (detailBean.getPreview() != null) {
                        MarkFilterDetailBean.PreviewBean preview = detailBean.getPreview();
                        if (preview != null && !TextUtils.isEmpty(preview.getUrl())) {
                            mAnalyticManager.add(position, MaterialExposeAnalyticEntity.create().setEditorType(fromMark ? "" : "")
                                    .setMaterial_id(detailBean.getId())
                                    .setMaterial_title(detailBean.getTitle())
                                    .setMaterial_url(detailBean.getPreview().getUrl())
                                    .setMaterialSourceEditor()
                                    .setMaterial_location(position)
                                    .setExpose_source_fun_tab("")
                                    .setMaterial_location(position)
                                    .setTab_locationProperty()
                            );
                        }
                    }
                }
            }

            @Override
            public void onItemInvisible(int position) {
            }
        });
    }

    /**
     * Factory that stores fromMark in the arguments; setupData reads it back and finishes the
     * fragment when the arguments are missing.
     */
    public static ImageStyleMenuFragment newInstance(boolean fromMark) {
        ImageStyleMenuFragment fragment = new ImageStyleMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_MARK, fromMark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews(View v) {
        super.setupViews(v);

        // The batcher has to exist before any grid item becomes visible, because the visibility
        // listener added in initRecyclerMask writes to it.
        mAnalyticManager = ExposeBatcher.create();
        mRvImageMask = v.findViewById(R.id.rv_photo_edit_image_style_mask);
        mFlImageStyleEffect = v.findViewById(R.id.fl_photo_edit_image_style_effect);

        initRecyclerMask(v);
        initBottomBar(v);

        // Start on the mask tab, matching the left tab selected in initBottomBar.
        mRvImageMask.setVisibility(View.VISIBLE);
        mFlImageStyleEffect.setVisibility(View.GONE);
    }

    @Override
    public void onFinish(boolean isCanceled) {
        // The element current on entry is read first and reselected after either branch, before
        // the base class finishes.
        BaseElement element = getCurrentEditElement();
        PainterEditor editor = getCurrentEditor();
        // On confirm, history is saved only when needSaveHistory sees a change from the snapshot.
        if (!isCanceled) {
            if (needSaveHistory()) {
                // 应用新的遮罩，修改效果，保存历史记录
                editor.saveHistory();
            }
        }
        // On cancel, the snapshot is written back only when ImageEffectUtils.isSameEffects reports
        // that the effect lists differ.
        if (isCanceled) {
            // 取消操作
            if (element instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElementModel = (ImageBoxElementModel) element;
                if (!ImageEffectUtils.isSameEffects(mOriginElement.getImageEffects(), imageBoxElementModel.getImageEffects())) {
                    editor.updateElement(mOriginElement);
                }
            }
        }
        getCurrentEditor().selectElement(element);
        super.onFinish(isCanceled);
    }

    @Override
    public boolean onBackPressed() {
        // Runs the base handling, then reopens the property menu; returning true marks the back
        // press as handled here.
        super.onBackPressed();
        handleShowPropertyMenuFragment();
        return true;
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        // Only deleting an image box closes this panel; other element types are ignored.
        if (element instanceof ImageBoxElementModel) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkFilterGroup markFilterGroup) {
        // Reacts only to the "image_mask" group when it has filters. The adapter gets the
        // manager's details as returned, without the deep copy or the single-entry rule of
        // openImageMaskView.
        if (TextUtils.equals("image_mask", markFilterGroup.getGroupName())) {
            if (!markFilterGroup.getFilters().isEmpty()) {
                List<MarkFilterDetailBean> details = FilterDataManager.getInstance().getDetails("image_mask");
                mMaskAdapter.setNewData(details);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The batcher is null if setupViews never ran.
        if (mAnalyticManager != null) {
            mAnalyticManager.flush();
        }
    }

    private void onMaskItemClick(int position) {
        // Selection is updated before any branch, so an item without a preview also becomes
        // selected.
        MarkFilterDetailBean detailBean = mMaskAdapter.getItem(position);
        refreshMaskItemSelected(detailBean);

        // Items without a preview URL are not loaded: the one titled "none" clears the mask
        // through prepareImageMaskResource(null, 0), and each such click is reported to
        // MaterialItemClickReporter before returning.
        if (detailBean.getPreview() == null || TextUtils.isEmpty(detailBean.getPreview().getUrl())) {
            if (TextUtils.equals("none", detailBean.getTitle())) {
                // 取消已应用的滤镜
                prepareImageMaskResource(null, 0);

            }
            MarkFilterDetailBean.PreviewBean preview = detailBean.getPreview();
            String url = preview != null ? preview.getUrl() : null;
            MaterialItemClickReporter.reportMaterialClick(fromMark, position, detailBean.getId(), detailBean.getTitle(), url, "");
            return;
        }

        // Items with a preview are loaded by id and update time through the presenter, which calls
        // prepareImageMaskResource once the mask image is ready.
        getPresenter().applyStyle(getActivity(), detailBean.getId(), detailBean.getUpdatedAt());
    }

    private void refreshMaskItemSelected(MarkFilterDetailBean detailBean) {
        // Clears the first selected item found and refreshes its row, then marks detailBean;
        // positions come from indexOf, so clicking the item already selected clears and reselects
        // the same row.
        int selectedPos = -1;
        List<MarkFilterDetailBean> datas = mMaskAdapter.getData();
        // 移除旧选中
        for (MarkFilterDetailBean data : datas) {
            if (data.isSelected()) {
                data.setSelected(false);
                selectedPos = datas.indexOf(data);
                break;
            }
        }
        if (selectedPos >= 0) {
            mMaskAdapter.notifyItemChanged(selectedPos);
        }
        // 添加新选中
        int position = datas.indexOf(detailBean);
        detailBean.setSelected(true);
        mMaskAdapter.notifyItemChanged(position);
    }


    private void openImageEffectFragment() {
        // The effect fragment is created once; later right-tab clicks only call
        // refreshEffectSetting.
        if (mEffectFragment != null) {
            mEffectFragment.refreshEffectSetting();
            return;
        }

        mEffectFragment = ImageStyleEffectMenuFragment.newInstance(fromMark);
        // The callback gives the child fragment the host activity, the editor, the current element
        // and the loading dialog through this fragment.
        mEffectFragment.setCallback(new ImageStyleEffectMenuFragment.EditorCallback() {
            @Override
            public Activity getHostActivity() {
                return mActivity;
            }

            @Override
            public void showLoading() {
                showLoadingDialog();
            }

            @Override
            public void hideLoading() {
                dismissLoadingDialog();
            }

            @Override
            public PainterEditor getEditor() {
                return getCurrentEditor();
            }

            @Override
            public BaseElement getCurrentElement() {
                return getCurrentEditElement();
            }
        });

        // Added to the effect container under a fixed tag; commitAllowingStateLoss lets the
        // transaction commit even after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_photo_edit_image_style_effect, mEffectFragment, "ImageStyleEffectMenuFragment")
                .show(mEffectFragment)
                .commitAllowingStateLoss();
    }

    private void openImageMaskView() {
        // After the first build, only the visibility is switched.
        if (mMaskAdapter != null) {
            mRvImageMask.setVisibility(View.VISIBLE);
            mFlImageStyleEffect.setVisibility(View.GONE);
            return;
        }
        List<MarkFilterDetailBean> markMaskEmptyList = FilterDataManager.getInstance().getDetails("image_mask");
        // The adapter gets the list returned by SerializeUtils.deepCopyList rather than the
        // manager's list, and selection flags are later set on these items.
        List<MarkFilterDetailBean> markMaskList = SerializeUtils.deepCopyList(markMaskEmptyList);
        // A list with exactly one entry is cleared, so the retry empty view shows instead of a
        // single item.
        if (markMaskList.size() == 1) {
            markMaskList.clear();
        }
        mMaskAdapter = new ImageStyleMaskAdapter(markMaskList);

        final View mMaskEmptyContent = initMaskEmptyView();
        mMaskAdapter.setEmptyView(mMaskEmptyContent);

        mRvImageMask.setAdapter(mMaskAdapter);
        mMaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMaskItemClick(position);
            }
        });
    }

    @Override
    public void prepareImageMaskResource(ImageBoxElementModel imageBox, int categoryId) {
        // Applies only while an image box is being edited. imageBox is the loaded mask element
        // from the presenter, or null from the "none" item; it is passed with the current element
        // to ImageBoxHelper.applyMask, and updateElement pushes the result to the editor.
        if (!(getCurrentEditElement() instanceof ImageBoxElementModel)) {
            return;
        }
        ImageBoxElementModel currentImageBox = (ImageBoxElementModel) getCurrentEditElement();
        ImageBoxHelper.applyMask(currentImageBox, imageBox);
        getCurrentEditor().updateElement(currentImageBox);
    }

    @Override
    protected void setupData() {
        super.setupData();
        Bundle arguments = getArguments();
        // Without arguments the panel closes at once and no snapshot or mask list is created.
        if (arguments == null) {
            finish();
            return;
        }
        fromMark = arguments.getBoolean(KEY_FROM_MARK, true);
        // The snapshot is taken here, before any edit, and cast to ImageBoxElementModel;
        // needSaveHistory and the cancel path in onFinish compare against it.
        mOriginElement = (ImageBoxElementModel) getCurrentEditElement().clone();

        // Builds the mask list on entry; this needs mRvImageMask, which setupViews assigns.
        openImageMaskView();
    }

    @Override
    public void onClickPainter() {
        super.onClickPainter();
        // Tapping the painter returns to the property menu.
        handleShowPropertyMenuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_style;
    }

    @Override
    protected boolean needSaveHistory() {
        // No change is reported when there is no snapshot or the current element is not an image
        // box.
        if (mOriginElement == null) {
            return false;
        }
        BaseElement element = getCurrentEditElement();
        if (!(element instanceof ImageBoxElementModel)) {
            return false;
        }
        ImageBoxElementModel imageBoxElement = (ImageBoxElementModel) element;
        if (imageBoxElement == null) {
            return false;
        }
        // A filter change counts when ElementFilter.equals fails or the mask or type string
        // differs; applying a mask changes getMask, so history is saved on confirm.
        boolean isFilterChanged = !ElementFilter.equals(mOriginElement.getFilter(), imageBoxElement.getFilter())
                || !TextUtils.equals(mOriginElement.getMask(), imageBoxElement.getMask())
                || !TextUtils.equals(mOriginElement.getType(), imageBoxElement.getType());
        // Effects are compared by reference, so any replaced effects object counts as changed even
        // when its contents match.
        boolean isEffectChanged = mOriginElement.getImageEffects() != imageBoxElement.getImageEffects();
        return isFilterChanged || isEffectChanged;
    }

    @Override
    protected ImageStyleContract.StylePresenter createPresenter() {
        return new ImageStylePresenter();
    }

    @Override
    public void onUndoRedo() {
        super.onUndoRedo();
    }
}
