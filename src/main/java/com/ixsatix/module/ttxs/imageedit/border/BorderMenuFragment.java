/*
 * Lets the user pick, replace or remove the picture's single inner border, and opens a property
 * submenu for the chosen border. setupData loads the border categories into a pager adapter. When
 * an item's element is a border, BorderMenuPresenter fetches its image and calls back
 * onPrepareResourceComplete or onPrepareResourceFailed. On success the model is sized to the
 * editor and given the saved thickness and alpha, then it replaces the existing border or is
 * added. onEnter keeps a clone of the border so needSaveHistory can tell whether anything changed.
 */
package com.ixsatix.module.ttxs.imageedit.border;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.border.property.BorderPropertyMenuFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack;
import com.ixsatix.module.ttxs.imageedit.util.ImageStylePrefs;
import com.ixsatix.module.ttxs.imageedit.util.MarkResourceFinder;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.InnerBorderElementModel;
import com.ixsatix.painter.editor.util.NinePatchScaleUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 边框菜单
 */

public class BorderMenuFragment extends ImageMarkBaseFragment<BorderMenuContract.View, BorderMenuContract.Presenter> implements BorderMenuContract.View {

    /**
     * Created in initViewPager during setupViews, so setupData must run after setupViews.
     */
    private ImageMarkResourceViewPager mVpResource;
    private ImageMarkCategoryView mRvCategory;
    private TextView mTvRemoveBorder;

    private final List<ImageMarkCategoryBean> mCategoryList = new ArrayList<>();
    private ImageMarkResourceFunction mResourceAdapter;

    /**
     * Clone of the border taken in onEnter, or null if there was none; later edits do not alter
     * it.
     */
    private InnerBorderElementModel mEnterElementModel;

    /**
     * Measured in openBorderMenuFragment to size the property submenu, so it is only read after
     * layout.
     */
    private View mContainerView;
    private FrameLayout frameLayout;

    /**
     * The pager height is taken as the adapter's expanded item width.
     */
    private int calculateViewPagerHeight() {
        return ImageMarkResourceAdapter.getExpandedWidth();
    }

    private InnerBorderElementModel getCurrentBorderElement() {
        PainterEditor editor = getCurrentEditor();
        return editor.findInnerBorder();
    }

    private void initViewPager(View view) {
        mVpResource = view.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);
    }

    public static BorderMenuFragment newInstance() {
        return new BorderMenuFragment();
    }

    /**
     * Shows the container and adds the property submenu under the tag that
     * removeBorderPropertyMenuFragment searches for, so both tags must match.
     */
    private void openBorderMenuFragment() {
        frameLayout.setVisibility(View.VISIBLE);
        // Submenu height is the panel height minus the shadow strip, e.g. 600 px minus 12 px gives
        // 588 px.
        int height = mContainerView.getHeight() - getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_menu_shadow_height);

        BorderPropertyMenuFragment fragment = BorderPropertyMenuFragment.newInstance(height);
        fragment.setCallback(new BorderPropertyMenuFragment.Callback() {

            @Override
            public void onWidthChangeEnd(PainterEditor editor, BaseElement element) {
                if (mActivityCallback != null) {
                    mActivityCallback.propagateBorderWidth(editor, element);
                }
            }

            @Override
            public int getSourceType() {
                if (mActivityCallback != null) {
                    return mActivityCallback.getImageMode();
                }
                return 0;
            }

            @Override
            public PainterEditor getEditor() {
                return getCurrentEditor();
            }

            @Override
            public void onAlphaChangeEnd(PainterEditor editor, BaseElement element) {
                if (mActivityCallback != null) {
                    mActivityCallback.propagateOpacity(editor, element);
                }
            }

            @Override
            public void onCollapse() {
                removeBorderPropertyMenuFragment();
            }

            // The submenu reports its own close here, and it is removed only if still attached.
            @Override
            public void onMenuClosed(BorderPropertyMenuFragment fragment) {
                if (fragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        });
        // commitAllowingStateLoss lets the add go through even after the state is saved.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_photo_edit_border_property_menu_container, fragment, "BorderPropertyMenuFragment")
                .show(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing without an activity callback; otherwise it drops the border, hides the remove
     * button and clears the pager selection.
     */
    private void removeBorder() {
        if (null == mActivityCallback) {
            return;
        }
        mActivityCallback.getCurrentPainter().removeInnerBorder();
        mTvRemoveBorder.setVisibility(View.GONE);
        mVpResource.selectResourceItem(null);
    }

    /**
     * Asks the submenu to finish itself rather than removing it here; onMenuClosed does the
     * removal.
     */
    private void removeBorderPropertyMenuFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("BorderPropertyMenuFragment");
        if (null != fragment && fragment.isAdded()) {
            ((BorderPropertyMenuFragment) fragment).finish();

        }
    }

    @Override
    public int calculateBottomBarHeight() {
        Context context = IxsatixApplication.getContext();

        Resources resources = context.getResources();
        // Bottom bar height is the category bar plus the pager height.
        return resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height) +
                calculateViewPagerHeight();
    }

    @Override
    public int calculateTopBarHeight() {
        Context context = IxsatixApplication.getContext();

        Resources resources = context.getResources();
        // The remove button's height plus its margin counted twice, e.g. 32 + 8 × 2 = 48 px.
        return resources.getDimensionPixelSize(R.dimen.photo_edit_remove_border_view_height) + resources.getDimensionPixelSize(R.dimen.photo_edit_remove_border_view_margin) * 2;
    }

    @Override
    protected BorderMenuContract.Presenter createPresenter() {
        return new BorderMenuPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_border_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    @Override
    public boolean needCloseWhenPageChanged() {
        return true;
    }

    /**
     * With no border on entry, history is saved only if one exists now; otherwise the entry
     * snapshot is compared with the current border.
     */
    @Override
    protected boolean needSaveHistory() {
        InnerBorderElementModel currentElement = getCurrentBorderElement();
        if (mEnterElementModel == null) {
            return currentElement != null;
        }
        return mEnterElementModel.areContentDifferent(currentElement);
    }

    /**
     * Any result with data is read as a store pick; a missing mark_id becomes 0. The bean is made
     * current before loading so the isSameAsCurrent checks accept its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int markId = data.getIntExtra("mark_id", 0);
            ImageMarkResourceBean resourceBean = new ImageMarkResourceBean();
            resourceBean.setMarkId(markId);
            resourceBean.setFunctionType("border");
            mResourceAdapter.setCurrentBean(resourceBean);
            performPostMarkMaterialStoreItemClick(resourceBean);
            //请求资源
            getPresenter().loadResource(mActivity, resourceBean);
        }
    }

    /**
     * After stepsUndo, the editor is re-prepared and the border looked up again, so any remaining
     * border's width and opacity are sent back through the activity callback.
     */
    @Override
    public boolean onBackPressed() {
        stepsUndo();
        if (mActivityCallback != null) {
            PainterEditor editor = getCurrentEditor();
            editor.prepareEdit();
            InnerBorderElementModel element = editor.findInnerBorder();
            if (mActivityCallback != null && element != null) {
                mActivityCallback.propagateBorderWidth(editor, element);
                mActivityCallback.propagateOpacity(editor, element);
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onClickPainter() {
        removeBorderPropertyMenuFragment();
        super.onClickPainter();
    }

    /**
     * Cloned so that later edits to the live border cannot change the snapshot used by
     * needSaveHistory.
     */
    @Override
    protected void onEnter() {
        super.onEnter();
        mEnterElementModel = getCurrentBorderElement();
        if (mEnterElementModel != null) {
            mEnterElementModel = (InnerBorderElementModel) mEnterElementModel.clone();
        }
    }

    /**
     * EventBus delivers this on the main thread; packs not named "border" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkPack pack) {
        if (!"border".equals(pack.getPackName())) {
            return;
        }

        mVpResource.replaceHistoryResource(pack.getResources());
    }

    @Override
    public void onPrepareResourceComplete(ImageMarkResourceBean resource, InnerBorderElementModel model) {
        // The item leaves the selection cache whether or not the result is still wanted.
        MarkSelectionCache.getInstance().deselect(resource);
        // A result for a resource that is no longer current, e.g. after a quicker second tap, is
        // dropped and the loading dialog is left as it is.
        if (!mResourceAdapter.isSameAsCurrent(resource)) {
            return;
        }
        // 关闭加载弹框
        dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityCallback == null) {
                    return;
                }
                PainterEditor editor = getCurrentEditor();
                // The model is sized to the editor's current dimensions before its pixel width is
                // worked out.
                model.setWidth(editor.getWidth2());
                model.setHeight(editor.getHeight2());
                model.setMarkId(resource.getMarkId());
                model.setMarkCategoryType(resource.getCategoryType());
                // The saved thickness percent is turned into a nine-patch border width in pixels
                // for this model.
                float width = NinePatchScaleUtil.getNinePatchBorderPixels(ImageStylePrefs.getBorderThicknessPercent(), model);
                model.setBorderWidth(width);
                // The saved value is divided by 255, so 255 gives full opacity 1.0 and 128 gives
                // about 0.5.
                float alpha = ImageStylePrefs.getBorderAlphaPercent()/255F;
                model.setOpacity(alpha);
                // Only one inner border is kept: an existing one is updated under its own
                // identity, otherwise the model is added.
                InnerBorderElementModel element = mActivityCallback.getCurrentPainter().findInnerBorder();
                if (element != null) {
                    model.setIdentify(element.getIdentify());
                    mActivityCallback.getCurrentPainter().updateElement(model);
                } else {
                    mActivityCallback.getCurrentPainter().addElement(model);
                }
                mTvRemoveBorder.setVisibility(View.VISIBLE);
                mVpResource.selectResourceItem(resource);
                // Records the resource as the last one used once it has been applied.
                setLastUsedResource(resource);
            }
        });
    }

    @Override
    public void onPrepareResourceFailed(ImageMarkResourceBean resourceBean) {
        MarkSelectionCache.getInstance().deselect(resourceBean);
        if (!mResourceAdapter.isSameAsCurrent(resourceBean)) {
            return; //资源点击过快，资源下载未完成源资源已被替换时，丢弃结果
        }
        dismissLoadingDialog();
        ToastUtils.show(R.string.mark_network_error);
    }

    @Override
    protected void setupData() {
        super.setupData();
        mCategoryList.clear();
        List<ImageMarkCategoryBean> categories = ImageMarkResourceDataManager.getInstance().getBorders();
        mCategoryList.addAll(categories);
        mRvCategory.setData(mCategoryList);
        mResourceAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, mCategoryList, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onElementChanged(ImageMarkResourceBean resource, BaseElement element) {
                // Only border elements go on to the presenter's download; any other element is
                // just deselected.
                if (element instanceof InnerBorderElementModel) {
                    getPresenter().prepareResource(resource, (InnerBorderElementModel) element);
                } else {
                    MarkSelectionCache.getInstance().deselect(resource);
                }
            }

            @Override
            public void onAddClick() {
                // 不做
            }

            @Override
            public void onManageClick() {
                // 不做
            }

            // Tapping an already selected item opens the property submenu instead of loading
            // again.
            @Override
            public void onItemClick(ImageMarkResourceBean resourceBean) {
                if (resourceBean.isSelected()) {
                    openBorderMenuFragment();
                }
            }

            @Override
            public String getResourceType() {
                return null;
            }
        });
        mVpResource.setPagerAdapter(mResourceAdapter, mActivityCallback);
        //选中的图标
        InnerBorderElementModel border = getCurrentEditor().getInnerBorderElement();
        if (border != null) {
            mTvRemoveBorder.setVisibility(View.VISIBLE);
        } else {
            mTvRemoveBorder.setVisibility(View.GONE);
        }
        // Posted so the matching item is selected after the pager has laid out its pages; border
        // may be null.
        mVpResource.post(new Runnable() {
            @Override
            public void run() {
                ImageMarkResourceBean bean = MarkResourceFinder.findResource(mCategoryList, border);
                mVpResource.selectResourceItem(bean);
            }
        });
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        view.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRemoveBorder = view.findViewById(R.id.tv_image_mark_remove_border);
        mTvRemoveBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //边框删除点击次数
                if (null != mActivityCallback) {
                    ImageMarkStatisticUtils.trackBorderRemove(mActivityCallback.getImageMode());
                }
                removeBorder();
            }
        });
        initViewPager(view);
        mRvCategory = view.findViewById(R.id.rv_mark_resource_category);
        mRvCategory.bindViewPager(mVpResource);

        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                // Opens the material store with request code 9193, whose result comes back to
                // onActivityResult.
                openMarkMaterialStore(getActivity(), "border", 9193);
            }
        });
        mContainerView = view.findViewById(R.id.cl_photo_edit_menu_bottom_container);
        frameLayout = view.findViewById(R.id.fl_photo_edit_border_property_menu_container);
    }
}
