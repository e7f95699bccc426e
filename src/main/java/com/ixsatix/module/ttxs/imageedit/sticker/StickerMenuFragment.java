/*
 * Sticker menu fragment with a category bar and a paged resource list; the presenter does the
 * loading. A resource comes from an item change or a return from the material store, goes through
 * the presenter, and on success is attached as the selection in the current painter and recorded
 * as the last used item. A clone of the selection taken on entry is compared at finish to decide
 * whether history is saved and the host is told which element was picked. Panel height, category
 * filter position and cancel-edit state arrive as arguments from newInstance.
 */
package com.ixsatix.module.ttxs.imageedit.sticker;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail:图片@功能——贴纸
 */
public class StickerMenuFragment extends ImageMarkBaseFragment<StickerMenuContract.View, StickerMenuContract.StickerPresenter> implements StickerMenuContract.View {
    /**
     * Bundle keys shared by newInstance and getArgumentData; both sides must use the same keys.
     */
    private static final String BUNDLE_KEY_CANCEL_EDIT_STATE = "BUNDLE_KEY_CANCEL_EDIT_STATE";
    private static final String BUNDLE_KEY_FILTER_POSITION = "BUNDLE_KEY_FILTER_POSITION";
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";
    public static String STICKER="sticker";
    private ImageMarkCategoryView mRvCategory;

    private ImageMarkResourceViewPager mVpResource;

    private ImageMarkResourceFunction mResourceAdapter;

    /**
     * Baseline taken in onEnter that needSaveHistory compares the live selection against.
     */
    private BaseElement mEnterElementModel;

    private int mFilterPosition;

    private boolean mEnterCancelEditState = true;

    /**
     * -1 means no height was given; only a positive value resizes the pager.
     */
    private int mPanelHeight = -1;

    /**
     * With no bundle the defaults stay (height -1, filter 0, cancel-edit true); a bundle missing a
     * key yields Android's defaults of 0 or false instead.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mPanelHeight = bundle.getInt(BUNDLE_KEY_PANEL_HEIGHT);
        mFilterPosition = bundle.getInt(BUNDLE_KEY_FILTER_POSITION);
        mEnterCancelEditState = bundle.getBoolean(BUNDLE_KEY_CANCEL_EDIT_STATE);
    }

    /**
     * 显示属性菜单
     */
    private void handleShowPropertyMenuFragment() {
        if (mActivityCallback == null) {
            return;
        }
        // A sticker opens the sticker property menu and an SVG opens the SVG property menu for
        // that element; any other selection shows nothing.
        BaseElement element = getCurrentEditor().getSelectedElement();
        if (element instanceof StickElementModel) {
            mActivityCallback.showStickerPropertyMenu();
        } else if (element instanceof SvgElementModel) {
            mActivityCallback.showSvgPropertyMenu(element);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_common_menu;
    }

    @Override
    protected StickerMenuContract.StickerPresenter createPresenter() {
        return new StickerPresenterImpl();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    @Override
    public int calculateBottomBarHeight() {
        Resources resources = IxsatixApplication.getContext().getResources();
        // Sums the category bar and bottom bar dimensions, then truncates the total to whole
        // pixels.
        return (int) (resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height)
                + resources.getDimension(R.dimen.photo_edit_function_bottom_bar_height));
    }


    @Override
    protected boolean isEnterCancelEditState() {
        return mEnterCancelEditState;
    }

    @Override
    protected boolean needSaveHistory() {
        // Only a sticker or SVG selection counts; anything else becomes null, so only the
        // superclass decision applies. Otherwise history is saved when the class changed or the
        // content differs from the entry baseline.
        BaseElement element = getCurrentEditor().getSelectedElement();
        if (element instanceof StickElementModel || element instanceof SvgElementModel) {

        } else {
            element = null;
        }
        return super.needSaveHistory()
                //进入前的设置和当前修改的设置不一样
                || (mEnterElementModel != null && element != null
                && (mEnterElementModel.getClass() != element.getClass() || element.areContentDifferent(mEnterElementModel)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is treated as a store return, and mark_id defaults to 0 when
        // absent. The bean is made current before loading so the completion callbacks pass their
        // isSameAsCurrent check.
        if (data != null) {
            //从素材商店返回的intent带有资源id
            int markId = data.getIntExtra("mark_id", 0);
            ImageMarkResourceBean resourceBean = new ImageMarkResourceBean();
            resourceBean.setMarkId(markId);
            resourceBean.setFunctionType("sticker");
            mResourceAdapter.setCurrentBean(resourceBean);
            performPostMarkMaterialStoreItemClick(resourceBean);
            getPresenter().loadResource(mActivity, resourceBean);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Undoes this menu's steps before the superclass handles back.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    public void onClickPainter() {
        super.onClickPainter();
        handleShowPropertyMenuFragment();
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        // Deleting a sticker clears the pager selection; deleting an SVG closes the menu.
        if (element instanceof StickElementModel) {
            mVpResource.selectResourceItem(null);
        } else if (element instanceof SvgElementModel) {
            finish();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        BaseElement element = getCurrentEditor().getSelectedElement();
        if (element != null) {
            // With no selection the baseline stays null and needSaveHistory falls back to the
            // superclass check.
            mEnterElementModel = element.clone();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkPack imageMarkPack) {
        // Only packs named sticker replace the history resources.
        if (!"sticker".equals(imageMarkPack.getPackName())) {
            return;
        }
        mVpResource.replaceHistoryResource(imageMarkPack.getResources());
    }

    /**
     * The picked element is handed to the host (deselectElement: its onElementSelected, which in
     * the video editor puts it on its track) only when this menu alone finishes and something
     * changed.
     */
    @Override
    public void onFinish(boolean finishAll) {
        if (!finishAll && needSaveHistory()) {
            BaseElement element = getCurrentEditor().getSelectedElement();
            if (element != null && mActivityCallback != null) {
                mActivityCallback.notifyElementSelected(element);
            }
        }
        super.onFinish(finishAll);
    }

    @Override
    public void onPrepareResourceComplete(final ImageMarkResourceBean resourceBean, final BaseElement element) {
        // The selection cache entry is cleared for every result. A result for a bean that is no
        // longer current is dropped, and the dialog is left to the current load.
        MarkSelectionCache.getInstance().deselect(resourceBean);
        if (!mResourceAdapter.isSameAsCurrent(resourceBean)) {
            return;
        }
        dismissLoadingDialog();
        // Attaching, pager selection and last-used tracking run through runOnUiThread; if the host
        // or painter is gone, nothing is attached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityCallback == null) {
                    return;
                }
                PainterEditor editor = mActivityCallback.getCurrentPainter();
                if (editor == null) {
                    return;
                }
                editor.attachToSelected(element);
                mVpResource.selectResourceItem(resourceBean);
                setLastUsedResource(resourceBean);
            }
        });
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean resourceBean) {
        // Uses the same current-bean filter as the success path before it closes the dialog and
        // shows the failure toast.
        MarkSelectionCache.getInstance().deselect(resourceBean);
        if (!mResourceAdapter.isSameAsCurrent(resourceBean)) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.show(getResources().getString(R.string.mark_sticker_load_fail));
    }

    /**
     * Arguments stored here are read back by getArgumentData when the views are set up.
     */
    public static StickerMenuFragment newInstance(int panelHeight, int filterPosition, boolean enterCancelEditState) {
        StickerMenuFragment fragment = new StickerMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_PANEL_HEIGHT, panelHeight);
        bundle.putInt(BUNDLE_KEY_FILTER_POSITION, filterPosition);
        bundle.putBoolean(BUNDLE_KEY_CANCEL_EDIT_STATE, enterCancelEditState);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void setupData() {
        super.setupData();
        // Categories are filtered by mFilterPosition. The adapter is kept in mResourceAdapter
        // because the prepare callbacks and onActivityResult go through it.
        List<ImageMarkCategoryBean> categories = ImageMarkResourceDataManager.getInstance().getCategoriesCompat(mFilterPosition);
        mRvCategory.setData(categories);
        mVpResource.setPagerAdapter(mResourceAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, categories, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onItemClick(ImageMarkResourceBean resourceBean) {

            }

            @Override
            public void onElementChanged(ImageMarkResourceBean resourceBean, BaseElement element) {
                // The changed element is sent to the matching prepare method by its type; other
                // types are ignored.
                if (element instanceof StickElementModel) {
                    getPresenter().prepareStickElement(resourceBean, (StickElementModel) element);
                } else if (element instanceof SvgElementModel){
                    getPresenter().prepareSvgElement(resourceBean, (SvgElementModel) element);
                }
            }

            @Override
            public void onManageClick() {
                // The manage action shows the network-error toast and closes any loading dialog.
                ToastUtils.show(R.string.mark_network_error);
                dismissLoadingDialog();
            }

            @Override
            public void onAddClick() {
            }

            @Override
            public String getResourceType() {
                return "sticker";
            }
        }), mActivityCallback);
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        // Arguments are read first because the pager height below depends on mPanelHeight.
        getArgumentData();
        mVpResource = root.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);
        if (mPanelHeight > 0) {
            // The pager takes the panel height minus the category bar: a panel of 800 px with a
            // 120 px bar gives 680 px.
            mVpResource.getLayoutParams().height = mPanelHeight
                    - getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height);
            mVpResource.requestLayout();
        }
        root.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the menu, then opens the property menu for whatever is selected.
                finish();
                handleShowPropertyMenuFragment();
            }
        });

        mRvCategory = root.findViewById(R.id.rv_mark_resource_category);
        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                openMarkMaterialStore(getActivity(),"sticker",9167);
            }
        });
        mRvCategory.bindViewPager(mVpResource);
    }
}
