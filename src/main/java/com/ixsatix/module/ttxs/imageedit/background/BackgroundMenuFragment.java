/*
 * Drives the image editor's background-picking panel. It lists board categories, and when a
 * resource item yields a background element it hands that element to the presenter. The
 * presenter's callbacks then swap the editor's background once the file is ready. Late results are
 * dropped by checking the adapter's current bean, so only the latest pick is applied. On entering,
 * a copy of the current background is kept, so that closing the panel records a history step only
 * if the background changed. Items chosen in the material store return through onActivityResult
 * and are loaded by mark id.
 */
package com.ixsatix.module.ttxs.imageedit.background;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.util.MarkResourceFinder;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.BackgroundElementModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundMenuFragment extends ImageMarkBaseFragment<BackgroundMenuContract.View, BackgroundMenuContract.Presenter> implements BackgroundMenuContract.View {

    private ImageMarkCategoryView mRvCategory;
    private ImageMarkResourceViewPager mVpResource;
    /**
     * Holds the currently chosen bean; isSameAsCurrent on it filters out prepare results that
     * arrive after the user picked something else.
     */
    private ImageMarkResourceFunction mAdapter;
    /**
     * 进入编辑器页面时背景资源。使用该变量判被替换之后是否保存操作步骤
     */
    private BackgroundElementModel mEnterElementModel;

    public static BackgroundMenuFragment newInstance() {
        return new BackgroundMenuFragment();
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
    protected BackgroundMenuContract.Presenter createPresenter() {
        return new BackgroundMenuPresenter();
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        mRvCategory = rootView.findViewById(R.id.rv_mark_resource_category);
        mVpResource = rootView.findViewById(R.id.vp_photo_edit_resource_item);
        mRvCategory.bindViewPager(mVpResource);
        rootView.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                // Request code 9191 is matched in onActivityResult to pick up the item returned by
                // the store.
                openMarkMaterialStore(getActivity(), "background", 9191);
            }
        });
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Copies the manager's boards into one list that the category view, the pager adapter and
        // the fallback selection below all share.
        final List<ImageMarkCategoryBean> categories = new ArrayList<>(ImageMarkResourceDataManager.getInstance().getBoards());
        mRvCategory.setData(categories);
        mAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(),
                mVpResource, categories, new ImageMarkResourcePresenter.ResourceCallback() {

            @Override
            public void onElementChanged(ImageMarkResourceBean bean, BaseElement element) {
                // Only background elements are prepared; any other element type just deselects the
                // bean in MarkSelectionCache.
                if (element instanceof BackgroundElementModel) {
                    getPresenter().prepareResource(bean, (BackgroundElementModel) element);
                } else {
                    MarkSelectionCache.getInstance().deselect(bean);
                }
            }

            @Override
            public void onItemClick(ImageMarkResourceBean bean) {

            }

            @Override
            public void onAddClick() {

            }

            @Override
            public void onManageClick() {
            }

            @Override
            public String getResourceType() {
                return "background";
            }

        });
        mVpResource.setPagerAdapter(mAdapter, mActivityCallback);
        // Posted to the pager's queue, so it runs after setPagerAdapter and setFragment below have
        // been called.
        mVpResource.post(new Runnable() {
            @Override
            public void run() {
                // 当前背景资源
                ImageMarkResourceBean currentRes = MarkResourceFinder.findResource(categories, getCurrentBackgroundElement());
                // 兜底资源
                if (currentRes == null && categories.size() >= 2) {
                    // Fallback when the current background matches no resource: select the first
                    // item of the category at index 1; with fewer than two categories or an empty
                    // list there, null is passed on.
                    List<ImageMarkResourceBean> pures = categories.get(1).getList();
                    if (pures.size() >= 1) {
                        currentRes = pures.get(0);
                    }
                }
                // 选中当前背景
                mVpResource.selectResourceItem(currentRes);
            }
        });

        mVpResource.setFragment(this);
    }

    private BackgroundElementModel getCurrentBackgroundElement() {
        return getCurrentEditor().getBackgroundElement();
    }

    @Override
    public int calculateBottomBarHeight() {
        return (int) (IxsatixApplication.getContext().getResources().getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) + calculateViewPagerHeight());
    }

    @Override
    public boolean needCloseWhenPageChanged() {
        return true;
    }

    @Override
    protected boolean needSaveHistory() {
        // Example: entering with no background and leaving with one returns true; entering with
        // one leaves the answer to areContentDifferent against the entry snapshot, so content that
        // is the same again saves no step.
        BackgroundElementModel lastModel = getCurrentBackgroundElement();
        if (mEnterElementModel == null) {
            return lastModel != null;
        }
        return mEnterElementModel.areContentDifferent(lastModel);
    }

    @Override
    public boolean onBackPressed() {
        // Reverts the steps recorded in this panel before the base class handles back.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        mEnterElementModel = getCurrentBackgroundElement();
        if (null != mEnterElementModel) {
            // Stored as a clone rather than the live element the editor keeps using, so
            // needSaveHistory compares against the state at entry.
            mEnterElementModel = (BackgroundElementModel) mEnterElementModel.clone();
        }
    }

    @Override
    public void onPrepareResourceComplete(final ImageMarkResourceBean bean, final BackgroundElementModel model) {
        // The presenter may call this from an Rx callback, so the editor update is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cache entry is cleared whether or not the result is still wanted.
                MarkSelectionCache.getInstance().deselect(bean);
                // 请求耗时，返回的资源不是当前需要的资源
                if (!mAdapter.isSameAsCurrent(bean)) {
                    // The loading dialog is left as is, since it belongs to the newer request.
                    return;
                }
                dismissLoadingDialog();
                // The category type is set on the model before replaceBackground, so the element
                // in the editor carries it.
                model.setMarkCategoryType(bean.getCategoryType());

                getCurrentEditor().replaceBackground(model);

                // Selection and last-used resource are updated only after the editor holds the new
                // background.
                mVpResource.selectResourceItem(bean);
                setLastUsedResource(bean);
            }
        });
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean bean) {
        // Uses the same late-result check as completion, so a failure for a superseded bean shows
        // no toast.
        MarkSelectionCache.getInstance().deselect(bean);
        // 请求耗时，返回的资源不是当前需要的资源
        if (!mAdapter.isSameAsCurrent(bean)) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.show(getResources().getString(R.string.mark_background_load_fail));
    }

    /**
     * 预处理背景模型
     * <pre>
     * 尺寸取编辑器的宽高
     * 依据宽高比决定使用哪个图片地址
     * </pre>
     *
     * @param model 元素
     */
    @Override
    public void preProcessBackgroundElement(BackgroundElementModel model) {
        // The URL choice depends on the editor ratio: it is square-like only above 0.78125, the
        // midpoint of 1 and 0.5625, including any landscape ratio. Example: at 0.9 the distances
        // are 0.1 and 0.3375, so the URL is kept and the portrait URL only fills an empty one. At
        // 0.7 the distances are 0.3 and 0.1375, so a non-empty portrait URL replaces the URL.
        PainterEditor painterEditor = getCurrentEditor();
        model.setWidth(painterEditor.getWidth2());
        model.setHeight(painterEditor.getHeight2());
        // 模板尺寸
        float modelExpandedRatio = model.getWidth() / model.getHeight();

        // 模板尺寸是否更接近1:1而非9:16
        boolean squareLike = Math.abs(modelExpandedRatio - 1.0F)
                < Math.abs(modelExpandedRatio - 0.5625F);

        if (squareLike) {
            if (TextUtils.isEmpty(model.getUrl())) {
                // 无地址时使用竖版地址
                model.setUrl(model.getPortraitUrl());
            }
        } else {
            // 竖排尺寸优先使用竖版地址
            if (!TextUtils.isEmpty(model.getPortraitUrl())) {
                model.setUrl(model.getPortraitUrl());
            }
        }
    }

    private int calculateViewPagerHeight() {
        // The pager height is the adapter's expanded item width; calculateBottomBarHeight adds the
        // category bar dimension to it.
        return ImageMarkResourceAdapter.getExpandedWidth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9191 && resultCode == Activity.RESULT_OK && data != null) {
            // mark_id defaults to 0 when the extra is absent.
            int markId = data.getIntExtra("mark_id", 0);
            // 当前资源对象
            ImageMarkResourceBean resBean = new ImageMarkResourceBean();
            resBean.setMarkId(markId);
            resBean.setFunctionType("board");
            mAdapter.setCurrentBean(resBean);
            performPostMarkMaterialStoreItemClick(resBean);
            // 先加载资源
            getPresenter().loadResource(mActivity, resBean);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkPack pack) {
        // Only packs named "board" concern this panel; their resources replace the pager's history
        // list.
        if (!"board".equals(pack.getPackName())) {
            return;
        }
        mVpResource.replaceHistoryResource(pack.getResources());
    }

}
