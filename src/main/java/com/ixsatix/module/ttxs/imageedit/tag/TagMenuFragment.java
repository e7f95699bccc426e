/*
 * Hosts the image editor's tag picking menu: a category strip bound to a resource pager, both
 * filled from the presenter's tag categories. Each element change from the pager goes to the
 * presenter for preparation, and the result comes back through the view methods. Results are acted
 * on only for the most recently clicked resource: on success its element is added to the current
 * painter and the item is highlighted, on failure a toast is shown. setupData relies on the pager
 * and category views that setupViews finds. Tag pack events and deleted tag elements also refresh
 * the pager.
 */
package com.ixsatix.module.ttxs.imageedit.tag;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkPack;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.TagElementModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagMenuFragment extends ImageMarkBaseFragment<TagMenuContract.View, TagMenuContract.TagMenuPresenter> implements TagMenuContract.View {

    private ImageMarkResourceViewPager mVpResource;
    private ImageMarkCategoryView mRvCategory;

    private ImageMarkResourceFunction mAdapter;

    public static TagMenuFragment newInstance() {
        return new TagMenuFragment();
    }

    @Override
    public int calculateBottomBarHeight() {
        Resources resources = IxsatixApplication.getContext().getResources();
        return (int) (resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) + resources.getDimension(R.dimen.photo_edit_function_bottom_bar_height));
    }

    @Override
    protected TagMenuContract.TagMenuPresenter createPresenter() {
        return new TagMenuPresenterImpl(getCurrentEditor());
    }

    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_common_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    /**
     * True only when the adapter holds this resource as its current one, which is how results for
     * earlier clicks are told apart from the latest one.
     */
    public boolean isLastClickResource(ImageMarkResourceBean resource) {
        return mAdapter.isSameAsCurrent(resource);
    }

    @Override
    public boolean isOnlySupportSingleMode() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        if (element instanceof TagElementModel) {
            mVpResource.selectResourceItem(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkPack p) {
        if (!"tag".equals(p.getPackName())) {
            return;
        }
        mVpResource.replaceHistoryResource(p.getResources());
    }

    @Override
    public void onPrepareResourceComplete(ImageMarkResourceBean resource, TagElementModel element) {
        MarkSelectionCache.getInstance().deselect(resource);
        if (!isLastClickResource(resource)) {
            return;
        }

        dismissLoadingDialog();

        // The presenter can deliver this result from its background executor, so the painter and
        // pager changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the host callback is null by the time the task runs, nothing is added or
                // selected.
                if (mActivityCallback == null) {
                    return;
                }
                mActivityCallback.getCurrentPainter().addElement(element);
                mVpResource.selectResourceItem(resource);
                setLastUsedResource(resource);
            }
        });
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean resource) {
        MarkSelectionCache.getInstance().deselect(resource);
        if (!isLastClickResource(resource)) {
            return;
        }
        dismissLoadingDialog();
        ToastUtils.show(getResources().getString(R.string.mark_tag_load_fail));
    }

    @Override
    protected void setupData() {
        super.setupData();

        // The same category list backs both the category strip and the resource adapter.
        List<ImageMarkCategoryBean> categories = getPresenter().getCategories();
        mRvCategory.setData(categories);

        // Of these callbacks, getResourceType and onElementChanged carry behaviour here; an
        // element change hands the resource and its element to the presenter, which answers
        // through onPrepareResourceComplete or onPrepareResourceFail.
        mAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, categories, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onAddClick() {

            }

            @Override
            public void onManageClick() {

            }

            @Override
            public String getResourceType() {
                // The same type string that onEvent compares pack names against.
                return "tag";
            }

            @Override
            public void onItemClick(ImageMarkResourceBean resource) {

            }

            @Override
            public void onElementChanged(ImageMarkResourceBean resource, BaseElement element) {
                getPresenter().prepareResource(resource, element);
            }
        });

        // The pager needs the adapter built above and the activity callback, so this must come
        // after both exist.
        mVpResource.setPagerAdapter(mAdapter, mActivityCallback);

    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        // The pager and category views found here are the fields setupData later fills; the
        // confirm button closes the menu through finish.
        mVpResource = view.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);

        view.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvCategory = view.findViewById(R.id.rv_mark_resource_category);
        // The category strip is bound to the pager and shown without its header.
        mRvCategory.bindViewPager(mVpResource);
        mRvCategory.hideHeader();
    }
}
