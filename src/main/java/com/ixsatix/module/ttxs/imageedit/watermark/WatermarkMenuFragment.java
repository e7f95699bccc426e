/*
 * Bottom panel for choosing a watermark resource by category. setupData loads the filtered
 * categories and puts an upload-photo entry at the head of the first category. It then binds a
 * pager whose item clicks either open the image picker or pass element changes to the presenter.
 * The presenter's results come back through replaceWatermarkByResource, replaceWatermarkByCustom
 * and onPrepareResourceFailed. Each of these first deselects the resource and then ignores results
 * that are no longer the current pick. Confirming, or tapping the painter, opens the property
 * panel. A finish that is not cancelled records the selected watermark through
 * WatermarkHelper.addWatermark.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkGroup;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 水印选择
public class WatermarkMenuFragment extends ImageMarkBaseFragment<WatermarkMenuContract.View, WatermarkMenuContract.WatermarkMenuPresenter> implements WatermarkMenuContract.View {
    private ImageMarkCategoryView mRvCategory;
    private ImageMarkResourceViewPager mVpResource;

    private ImageMarkResourceFunction mAdapter;
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";
    private static final String BUNDLE_KEY_FILTER_POSITION = "BUNDLE_KEY_FILTER_POSITION";
    /**
     * -1 means no height override. initViewPager resizes the pager only when the value is
     * positive.
     */
    private int mPanelHeight = -1;
    private int mFilterPosition;

    private final List<ImageMarkCategoryBean> mCategoryList = new ArrayList<>();

    /**
     * Does nothing for an empty list. The entry is inserted into the first category's own resource
     * list, so the existence check stops a second entry when setupData meets the same list again.
     */
    private void addUploadPhotoBean(List<ImageMarkCategoryBean> list) {
        if (list.size() <= 0) {
            return;
        }
        List<ImageMarkResourceBean> beans = list.get(0).getList();
        if (!hasUploadPhotoBean(beans)) {
            beans.add(0, generateUploadPhotoBean());
        }
    }

    /**
     * Display type 1 is the value onItemClick checks before it opens the image picker.
     */
    private ImageMarkResourceBean generateUploadPhotoBean() {
        ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.markCustom();
        bean.setFunctionType("watermark");
        bean.setDisplayType(1);
        return bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_common_menu;
    }

    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mPanelHeight = bundle.getInt(BUNDLE_KEY_PANEL_HEIGHT);
        mFilterPosition = bundle.getInt(BUNDLE_KEY_FILTER_POSITION);
    }

    /**
     * Any bean that reports the entrance display type counts as an existing upload entry.
     */
    private boolean hasUploadPhotoBean(List<ImageMarkResourceBean> beans) {
        for (ImageMarkResourceBean bean : beans) {
            if (bean.isEntranceDisplayType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pager height is the panel height minus the category bar height. For example, an 800 px
     * panel with a 120 px bar gives a 680 px pager.
     */
    private void initViewPager(View rootView) {
        mVpResource = rootView.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);
        if (mPanelHeight > 0) {
            ViewGroup.LayoutParams params = mVpResource.getLayoutParams();
            params.height = mPanelHeight - getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height);
            mVpResource.requestLayout();
        }
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // Must run before initViewPager, because that method reads mPanelHeight.
        getArgumentData();
        rootView.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this menu first, then opens the property panel for the selected element,
                // if that element is a watermark.
                finish();
                //打开水印属性面板
                handleOpenWatermarkPropertyFragment();
            }
        });
        initViewPager(rootView);

        mRvCategory = rootView.findViewById(R.id.rv_mark_resource_category);
        mRvCategory.bindViewPager(mVpResource);
        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                openMarkMaterialStore(getActivity(), "watermark", 9163);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkGroup event) {
        // Events for other groups are ignored. Watermark events replace the custom resources shown
        // in the pager.
        if (!"watermark".equals(event.getGroupName())) {
            return;
        }
        mVpResource.replaceCustomResource(event.getResources());
    }

    @Override
    public boolean onBackPressed() {
        // Rolls back the steps taken in this menu before the base class handles back.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Cleared before refilling so that a repeated setupData does not duplicate categories.
        mCategoryList.clear();
        mCategoryList.addAll(ImageMarkResourceDataManager.getInstance().getFilteredCategories(mFilterPosition));
        addUploadPhotoBean(mCategoryList);
        mRvCategory.setData(mCategoryList);

        // mAdapter is assigned here. isLastClickResource depends on it, so it only works after
        // setupData has run.
        mVpResource.setPagerAdapter(mAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, mCategoryList, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onItemClick(ImageMarkResourceBean bean) {
                // Only the upload entry is handled here. Other resources reach the presenter
                // through onElementChanged.
                if (bean.getDisplayType() == 1) {
                    startChooseImageActivity();
                }
            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onManageClick() {

            }

            @Override
            public void onElementChanged(ImageMarkResourceBean bean, BaseElement newElement) {
                // A null element still goes to the presenter, since casting null is allowed. Any
                // other non-watermark element is deselected instead.
                if (newElement == null || newElement instanceof WatermarkElementModel2) {
                    getPresenter().applyWatermark(mActivity, bean, (WatermarkElementModel2) newElement);
                } else {
                    // 非水印元素，取消选中
                    MarkSelectionCache.getInstance().deselect(bean);
                }
            }

            @Override
            public String getResourceType() {
                return "watermark";
            }
        }), mActivityCallback);
    }

    private void startChooseImageActivity() {
        ImageMarkLauncher.openImagePicker(mActivity, new ItemSelectListener() {
            @Override
            public void onItemSelect(Activity activity, List<String> list, boolean isLoading, String fromTag) {
                // An empty selection is ignored, and only the first picked path is passed to
                // background clearing.
                if (list == null || list.isEmpty()) {
                    return;
                }
                //打开ClearGrounding
                WatermarkHelper.startClearGrounding(getActivity(), list.get(0));
            }

            @Override
            public void onItemUnSelect(Activity activity, List<String> list, boolean isLoading, String fromTag) {

            }
        });
    }

    @Override
    protected WatermarkMenuContract.WatermarkMenuPresenter createPresenter() {
        return new WatermarkResourcePresenter();
    }

    @Override
    public int calculateBottomBarHeight() {
        // Reports the category bar height plus the expanded item width of the resource adapter.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height) + ImageMarkResourceAdapter.getExpandedWidth();
    }

    @Override
    public void replaceWatermarkByResource(ImageMarkResourceBean bean, WatermarkElementModel2 element) {
        // Deselection happens before the staleness check, so even a dropped result releases its
        // selection. Built-in resources are applied with no history and the flag false.
        MarkSelectionCache.getInstance().deselect(bean);
        if (!isLastClickResource(bean)) {
            return;
        }
        // 应用水印
        WatermarkHelper.applyWatermarkWithHistory(getCurrentEditor(), element, null, false);
        mVpResource.selectResourceItem(bean);
    }

    @Override
    public void replaceWatermarkByCustom(ImageMarkResourceBean bean, WatermarkElementModel2 element, WatermarkHistoryInfoBean history) {
        // Custom resources are applied with their saved placement history and the flag true.
        MarkSelectionCache.getInstance().deselect(bean);
        if (!isLastClickResource(bean)) {
            return;
        }
        // 应用水印
        WatermarkHelper.applyWatermarkWithHistory(getCurrentEditor(), element, history, true);
        mVpResource.selectResourceItem(bean);
    }

    @Override
    public boolean isLastClickResource(ImageMarkResourceBean bean) {
        return mAdapter.isSameAsCurrent(bean);
    }

    @Override
    public void onPrepareResourceFailed(ImageMarkResourceBean bean) {
        // The network error toast is shown only when the failed resource is still the current
        // pick.
        MarkSelectionCache.getInstance().deselect(bean);
        if (!isLastClickResource(bean)) {
            return;
        }
        ToastUtils.show(R.string.network_error);
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    /**
     * The arguments are read back in setupViews through getArgumentData.
     */
    public static WatermarkMenuFragment newInstance(int panelHeight, int filterPosition) {
        WatermarkMenuFragment fragment = new WatermarkMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_PANEL_HEIGHT, panelHeight);
        bundle.putInt(BUNDLE_KEY_FILTER_POSITION, filterPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFinish(boolean isCancel) {
        super.onFinish(isCancel);
        // Nothing is recorded on cancel, when no history is needed, or when the selected element
        // is not a watermark.
        if (isCancel || !needSaveHistory()) {
            return;
        }
        BaseElement currentEditElement = getCurrentEditor().getSelectedElement();
        if (!(currentEditElement instanceof WatermarkElementModel2)) {
            return;
        }

        // 添加水印
        WatermarkHelper.addWatermark(getCurrentEditor().getPainterInfo(), (WatermarkElementModel2) currentEditElement);

        if (mActivityCallback != null) {
            mActivityCallback.notifyElementSelected(currentEditElement);
        }
    }

    @Override
    public void onClickPainter() {
        //跳转编辑
        super.onClickPainter();
        // After the base click handling, opens the property panel only when a watermark is
        // selected and a host callback is present.
        handleOpenWatermarkPropertyFragment();
    }

    private void handleOpenWatermarkPropertyFragment() {
        BaseElement currentEditElement = getCurrentEditElement();
        if (mActivityCallback != null && currentEditElement instanceof WatermarkElementModel2) {
            mActivityCallback.openWatermarkPropertyMenu(currentEditElement);
        }
    }

    @Override
    public void onElementDeleted(BaseElement selectedElement) {
        super.onElementDeleted(selectedElement);
        // Deleting a watermark clears the pager's highlighted item.
        if (selectedElement instanceof WatermarkElementModel2) {
            mVpResource.selectResourceItem(null);
        }
    }

    public Activity getHostActivity() {
        return super.getActivity();
    }
}
