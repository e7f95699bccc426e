/*
 * Text mark menu of the image editor. A category bar is bound to a resource pager, a chosen
 * resource is loaded through the presenter, and the resulting element is placed on the current
 * painter. On entry the selected element is cloned, so onFinish can tell whether anything changed.
 * A confirmed change to a text or text-stick element is saved as a custom resource and, if it is a
 * new element, reported to the activity as selected. Store picks return through onActivityResult
 * and are loaded like a tapped resource. Results whose bean is no longer the adapter's current
 * bean are dropped, so a slow earlier load cannot override a newer choice.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkGroup;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 文字
 */
public class TextMenuFragment extends ImageMarkBaseFragment<TextMenuContract.View, TextMenuContract.TextMenuPresenter> implements TextMenuContract.View {
    /**
     * Argument keys written by newInstance and read back by getArgumentsData during setupViews.
     */
    private static final String BUNDLE_KEY_ENTER_CANCEL_EDIT_STATE = "BUNDLE_KEY_ENTER_CANCEL_EDIT_STATE";
    private static final String BUNDLE_KEY_FILTER_POSITION = "BUNDLE_KEY_FILTER_POSITION";
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";
    /**
     * Group name that filters EventBus resource updates and identifies the store section this menu
     * opens.
     */
    public static final String WORD = "word";

    private ImageMarkResourceFunction mResourceAdapter;
    private ImageMarkResourceViewPager mVpResource;
    private ImageMarkCategoryView mRvCategory;
    private ImageMarkResourcePresenter.ResourceCallback mAdapterCallback;

    /**
     * -1 means the pager keeps its layout height; only a positive value resizes it in setupViews.
     */
    private int mPanelHeight = -1;

    /**
     * 入口元素
     */
    private BaseElement mEnterElementModel;

    /**
     * Defaults to true and is overwritten from the arguments; when it is false,
     * addLastSavedTextElement does nothing.
     */
    private boolean mEnterCancelEditState = true;

    private int mFilterPosition;

    /**
     * Set on the instance by newInstance rather than stored in the arguments; it is passed to the
     * resource adapter and the pager in setupData.
     */
    private boolean mFormProperty;

    /**
     * Same as the four-argument factory with formProperty false.
     */
    public static TextMenuFragment newInstance(int panelHeight, boolean enterCancelEditState, int filterPosition) {
        return newInstance(panelHeight, enterCancelEditState, filterPosition, false);
    }

    public static TextMenuFragment newInstance(int panelHeight, boolean enterCancelEditState, int filterPosition, boolean formProperty) {
        TextMenuFragment fragment = new TextMenuFragment();
        fragment.mFormProperty = formProperty;

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_PANEL_HEIGHT, panelHeight);
        bundle.putBoolean(BUNDLE_KEY_ENTER_CANCEL_EDIT_STATE, enterCancelEditState);
        bundle.putInt(BUNDLE_KEY_FILTER_POSITION, filterPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 添加最后一次保存的元素资源
     */
    private void addLastSavedTextElement() {
        if (!mEnterCancelEditState) return;
        int categorySize = mResourceAdapter.getCategoryCount();
        if (mResourceAdapter == null || categorySize == 0 || mActivity == null || mAdapterCallback == null) return;
        // Picks the first bean of category 0, or else the first bean of category 1; for example,
        // an empty category 0 and a category 1 holding [b1] selects b1, while both empty selects
        // nothing.
        List<ImageMarkResourceBean> allList = mResourceAdapter.getCategoryAt(0).getList();
        ImageMarkResourceBean bean = null;
        if (allList.size() > 0) {
            bean = allList.get(0);
        } else if (categorySize > 1) {
            List<ImageMarkResourceBean> customList = mResourceAdapter.getCategoryAt(1).getList();
            if (customList.size() > 0) {
                bean = customList.get(0);
            }
        }
        if (bean != null) {
            // The bean is made current before loading so that onPrepareResourceComplete's
            // isSameAsCurrent check accepts the result.
            mResourceAdapter.setCurrentBean(bean);
            ImageMarkResourceDataManager.getInstance().loadAndApply(getActivity(), bean, mAdapterCallback);
        }
    }

    private void getArgumentsData() {
        Bundle bundle = getArguments();
        // Without arguments the defaults stay in place: panel height -1, cancel-edit state true
        // and filter position 0.
        if (bundle == null) return;
        mPanelHeight = bundle.getInt(BUNDLE_KEY_PANEL_HEIGHT);
        mEnterCancelEditState = bundle.getBoolean(BUNDLE_KEY_ENTER_CANCEL_EDIT_STATE);
        mFilterPosition = bundle.getInt(BUNDLE_KEY_FILTER_POSITION);
    }

    private void handleShowPropertyMenu() {
        if (mActivityCallback == null) return;
        BaseElement baseElement = getCurrentEditor().getSelectedElement();
        // Only text and text-stick group elements open the property menu; other selections and no
        // selection are ignored.
        if (baseElement instanceof TextElementModel || baseElement instanceof TextStickGroupElementModel) {
            mActivityCallback.showPropertyMenu(baseElement);
        }
    }

    private boolean isAddTextElement(BaseElement baseElement) {
        // An element counts as newly added when there is no entry snapshot or its identity differs
        // from the snapshot's; re-editing the element selected on entry gives false.
        return mEnterElementModel == null || mEnterElementModel.getIdentify() != baseElement.getIdentify();
    }

    private void replaceElement(final BaseElement baseElement) {
        // Runs on the UI thread and silently does nothing without a current painter; the
        // replacement style and original font sizes are recorded before the element is added.
        runOnUiThread(() -> {
            if (mActivityCallback == null || mActivityCallback.getCurrentPainter() == null) {
                return;
            }
            TextElementUtils.applyReplacementStyle(getCurrentEditor(), baseElement);
            TextElementUtils.storeOriginalFontSizes(baseElement);
            mActivityCallback.getCurrentPainter().addNewElement(baseElement);
        });
    }

    private void saveCustomResource(BaseElement baseElement) {
        getPresenter().saveCustomElement(baseElement);
    }

    @Override
    public int calculateBottomBarHeight() {
        Resources resources = IxsatixApplication.getContext().getResources();
        // Sums the two dimension values before truncating to int; for example, 44.5 px plus 50.5
        // px gives 95.
        return (int) (resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) +
                resources.getDimension(R.dimen.photo_edit_function_bottom_bar_height));
    }

    @Override
    protected TextMenuContract.TextMenuPresenter createPresenter() {
        return new TextMarkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_common_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    @Override
    public boolean isEnterCancelEditState() {
        return mEnterCancelEditState;
    }

    @Override
    protected boolean needSaveHistory() {
        // When both the entry snapshot and a selection exist, history is needed if the class
        // changed or the content differs; otherwise the base rule decides.
        BaseElement baseElement = getCurrentEditor().getSelectedElement();
        if (mEnterElementModel != null && baseElement != null) {
            return baseElement.getClass() != mEnterElementModel.getClass() || baseElement.areContentDifferent(mEnterElementModel);
        }
        return super.needSaveHistory();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // A missing mark_id gives 0 and a missing filter_id gives null; the bean is built from
        // these, flagged as store data, made current and then loaded.
        int markId = data.getIntExtra("mark_id", 0);
        String categoryId = data.getStringExtra("filter_id");
        ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.setCategoryId(categoryId);
        bean.setMarkId(markId);
        bean.setDataFromStore(true);
        mResourceAdapter.setCurrentBean(bean);
        performPostMarkMaterialStoreItemClick(bean);
        getPresenter().loadMarkResource(mActivity, bean);
    }

    @Override
    public boolean onBackPressed() {
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    public void onClickPainter() {
        super.onClickPainter();
        // After the base handling, a text selection opens its property menu.
        handleShowPropertyMenu();
    }

    @Override
    public void onElementDeleted(BaseElement baseElement) {
        super.onElementDeleted(baseElement);
        // Removing a text or group element clears the pager's highlighted resource.
        if (baseElement instanceof TextElementModel || baseElement instanceof GroupElementModel) {
            mVpResource.selectResourceItem(null);
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        BaseElement baseElement = getCurrentEditor().getSelectedElement();
        if (null != baseElement) {
            // A clone is kept so later edits to the selected element do not change the snapshot
            // that needSaveHistory and isAddTextElement compare against.
            mEnterElementModel = baseElement.clone();
        }
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        // The last saved resource is applied only after the enter animation finishes.
        addLastSavedTextElement();
    }

    /**
     * Delivered on the main thread; only groups named WORD replace the custom resources in the
     * pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkGroup imageMarkGroup) {
        if (!WORD.equals(imageMarkGroup.getGroupName())) {
            return;
        }
        mVpResource.replaceCustomResource(imageMarkGroup.getResources());
    }

    @Override
    public void onFinish(boolean cancel) {
        // A cancelled finish skips saving entirely; saving and notifying happen before the base
        // class finishes.
        if (!cancel && needSaveHistory()) {
            BaseElement baseElement = getCurrentEditor().getSelectedElement();
            if (baseElement instanceof TextElementModel || baseElement instanceof TextStickGroupElementModel) {
                saveCustomResource(baseElement);
                if (isAddTextElement(baseElement) && mActivityCallback != null) {
                    mActivityCallback.notifyElementSelected(baseElement);
                }
            }
        }
        super.onFinish(cancel);
    }

    @Override
    public void onPrepareResourceComplete(final ImageMarkResourceBean bean, BaseElement layout) {
        // The selection cache is cleared for the bean even when the result is stale, so an
        // outdated load still releases its pending selection.
        MarkSelectionCache.getInstance().deselect(bean);
        if (!mResourceAdapter.isSameAsCurrent(bean)) return;
        dismissLoadingDialog();
        // The values are fixed before replaceElement styles the element and adds it to the painter
        // on the UI thread.
        layout.fixValues();
        replaceElement(layout);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Highlighting also happens on the UI thread, after the element's addition has
                // been posted.
                mVpResource.selectResourceItem(bean);
            }
        });
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean bean) {
        MarkSelectionCache.getInstance().deselect(bean);
        if (!mResourceAdapter.isSameAsCurrent(bean)) return;
        dismissLoadingDialog();
        ToastUtils.show(getResources().getString(R.string.mark_text_sticker_load_fail));
    }

    @Override
    protected void setupData() {
        // A copy of the categories for the filter position; the same list goes to both the
        // category bar and the resource adapter.
        List<ImageMarkCategoryBean> datas = new ArrayList<>(ImageMarkResourceDataManager.getInstance().getCategories(mFilterPosition));
        mRvCategory.setData(datas);
        // Only onElementChanged acts, sending the bean and element to the presenter; the add and
        // manage callbacks do nothing, and the resource type is "text".
        mAdapterCallback = new ImageMarkResourcePresenter.ResourceCallback() {

            @Override
            public void onAddClick() {

            }

            @Override
            public void onElementChanged(ImageMarkResourceBean bean, BaseElement baseElement) {
                getPresenter().loadMarkResourceWithElement(mActivity, bean, baseElement);
            }

            @Override
            public void onManageClick() {

            }

            @Override
            public String getResourceType() {
                return "text";
            }
        };
        // Depends on mVpResource and mRvCategory having been found in setupViews; the base
        // setupData is called only after the adapter exists.
        mResourceAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, datas, mAdapterCallback, mFormProperty);
        mVpResource.setPagerAdapter(mResourceAdapter, mActivityCallback, mFormProperty);
        super.setupData();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        // Arguments are read here, before mPanelHeight is used just below.
        getArgumentsData();
        mVpResource = view.findViewById(R.id.vp_photo_edit_resource_item);
        if (mPanelHeight > 0) {
            // The pager takes the panel height minus the category bar; for example, 600 px minus
            // 120 px gives 480 px.
            mVpResource.getLayoutParams().height = mPanelHeight - getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height);
            mVpResource.requestLayout();
        }
        mVpResource.setFragment(this);

        mRvCategory = view.findViewById(R.id.rv_mark_resource_category);
        view.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming finishes the menu and then opens the property menu for a selected
                // text element.
                finish();
                handleShowPropertyMenu();
            }
        });
        mRvCategory.bindViewPager(mVpResource);
        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                // Opens the material store on the WORD section; the pick returns through
                // onActivityResult.
                openMarkMaterialStore(getActivity(), WORD, 9167);
            }
        });
    }
}
