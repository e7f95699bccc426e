/*
 * Shows the QR code material menu, a category strip bound to a resource pager, and turns a tapped
 * item into a QR code element on the canvas. The first category always starts with a picker item
 * of display type 1. Choosing a photo through that item opens the identification screen with
 * request 888. When another item yields a QRCodeGroupElementModel, the presenter prepares it. The
 * finished result is then either added straight to the painter, for custom beans, or opened in
 * QRCodeEditActivity with request 555. Results that come back with a mark_id are reloaded through
 * the presenter, and updateCustomHistory keeps the custom category's entries in sync with edited
 * models.
 */
package com.ixsatix.module.ttxs.imageedit.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceStore;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkGroup;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeEditActivity;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeIdentificationActivity;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.evrinia.component.utils.data.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRCodeMenuFragment extends ImageMarkBaseFragment<QRCodeMenuContract.View, QRCodeMenuContract.Presenter> implements QRCodeMenuContract.View {
    private ImageMarkCategoryView mRvCategory;//资源板块
    private ImageMarkResourceViewPager mVpResource;//轮播图
    /**
     * Null until setupData runs; isLastClickResource relies on it to tell whether a callback's
     * bean is still the user's latest choice.
     */
    private ImageMarkResourceFunction mResourceAdapter;//适配器

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_common_menu;
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        mVpResource = root.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);
        mRvCategory = root.findViewById(R.id.rv_mark_resource_category);
        mRvCategory.hideHeader();
        mRvCategory.bindViewPager(mVpResource);
        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                QRCodeMenuFragment.this.openMarkMaterialStore(QRCodeMenuFragment.this.getActivity(), "qrcode", 9192);
            }
        });
        // The confirm button closes the menu through finish() without extra steps.
        root.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(view -> finish());
    }

    @Override
    protected void setupData() {
        super.setupData();
        // This is a shallow copy: adding a fallback category leaves the manager's list alone, but
        // the first category's inner list is shared and is changed in place below.
        List<ImageMarkCategoryBean> categoryBeans = new ArrayList<>(ImageMarkResourceDataManager.getInstance().getQrcodes());

        // With no categories from the manager, a single synthetic category holding only the picker
        // item gives the pager one page.
        if (categoryBeans.isEmpty()) {
            ImageMarkCategoryBean photoBean = new ImageMarkCategoryBean();
            List<ImageMarkResourceBean> beans = new ArrayList<>();
            addPhotoTypeImageMarkResource(beans);
            photoBean.setList(beans);
            categoryBeans.add(photoBean);
        } else {
            // Only the first category's items get their custom QR content parsed, and this happens
            // before the picker item is put at the front.
            parseImageMarkResourceContent(categoryBeans.get(0).getList());
            //将图片项添加至列表首位
            addPhotoTypeImageMarkResource(categoryBeans.get(0).getList());
        }
        mRvCategory.setData(categoryBeans);
        mResourceAdapter = new ImageMarkResourceFunction(this, this.getChildFragmentManager(), mVpResource, categoryBeans, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public String getResourceType() {
                return "qrcode";
            }

            @Override
            public void onAddClick() {
            }

            @Override
            public void onManageClick() {
            }

            @Override
            public void onItemClick(ImageMarkResourceBean bean) {
                //点击了图片
                if (bean.getDisplayType() == 1) {
                    ImageMarkLauncher.openImagePicker(mActivity, new ItemSelectListener() {
                        @Override
                        public void onItemSelect(Activity activity, List<String> list, boolean isOriginPhoto, String appFrom) {
                            if (mActivityCallback == null) {
                                return;
                            }
                            if (list == null || list.isEmpty()) {
                                return;
                            }
                            // Only the first selected path is used; the identification screen is
                            // started with request code 888.
                            String path = list.get(0);
                            //解析二维码
                            QRCodeIdentificationActivity.start(QRCodeMenuFragment.this.mActivity, path, 888);
                        }

                        @Override
                        public void onItemUnSelect(Activity activity, List<String> list, boolean isOriginPhoto, String appFrom) {

                        }
                    });
                }
            }

            @Override
            public void onElementChanged(ImageMarkResourceBean bean, BaseElement element) {
                // Only QR group elements go on to the presenter; any other element type just
                // clears the bean from MarkSelectionCache.
                if (element instanceof QRCodeGroupElementModel) {
                    getPresenter().prepareResource(bean, (QRCodeGroupElementModel) element);
                } else {
                    MarkSelectionCache.getInstance().deselect(bean);
                }
            }

        });
        mVpResource.setPagerAdapter(mResourceAdapter, mActivityCallback);
    }


    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_menu_bottom_container;
    }

    @Override
    protected QRCodeMenuContract.Presenter createPresenter() {
        return new QRCodePresenter();
    }

    @Override
    public int calculateBottomBarHeight() {
        //底部菜单高度
        Resources resources = IxsatixApplication.getContext().getResources();
        // Both dimensions are in pixels and their sum is truncated, for example 48.5 + 56.0 =
        // 104.5 gives 104.
        int height = (int) (resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height)
                + resources.getDimension(R.dimen.photo_edit_function_bottom_bar_height));
        return height;
    }

    public static QRCodeMenuFragment newInstance() {
        return new QRCodeMenuFragment();
    }

    @Override
    public void onPrepareResourceComplete(ImageMarkResourceBean bean, QRCodeGroupElementModel model) {
        // The bean is deselected before the staleness check, so even a result that is thrown away
        // leaves no selection behind.
        MarkSelectionCache.getInstance().deselect(bean);
        // If the user picked another item while this one was being prepared, the result is dropped
        // and the loading dialog is left for the newer request.
        if (!isLastClickResource(bean)) {
            return;
        }
        QRCodeMenuFragment.this.dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                // The activity can finish while preparation runs in the background, so the element
                // is neither added nor edited then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (mActivityCallback == null) {
                    return;
                }
                // Custom beans already carry the user's content and go straight onto the canvas;
                // other beans open the editor so their content can be filled in.
                if (bean.isCustom()) {
                    //自定义二维码
                    QRCodeMenuFragment.this.addElement(model);
                } else {
                    QRCodeEditActivity.start(activity, model, 555);
                }
            }
        });

    }

    /**
     * Follows the same order as onPrepareResourceComplete: deselect, ignore stale beans, then end
     * the loading state with a failure toast.
     */
    public void onPrepareResourceFail(ImageMarkResourceBean bean) {
        MarkSelectionCache.getInstance().deselect(bean);
        if (!isLastClickResource(bean)) {
            return;
        }
        QRCodeMenuFragment.this.dismissLoadingDialog();
        ToastUtils.show(getResources().getString(R.string.mark_qrcode_load_fail));
    }

    public boolean isLastClickResource(ImageMarkResourceBean bean) {
        // onActivityResult sets the adapter's current bean to the reloaded one, so results for
        // that load pass this check.
        return mResourceAdapter.isSameAsCurrent(bean);
    }

    @Override
    public boolean onBackPressed() {
        // Steps are undone before the base class handles the back press.
        stepsUndo();
        return super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMarkGroup group) {
        // Delivered on the main thread by EventBus; groups with any other name are ignored.
        if (!"qrcode".equals(group.getGroupName())) return;
        mVpResource.replaceCustomResource(group.getResources());
    }

    private void parseImageMarkResourceContent(List<ImageMarkResourceBean> list) {
        if (list == null || list.size() <= 0) return;
        for (int i = 0; i < list.size(); i++) {
            ImageMarkResourceBean resourceBean = list.get(i);
            resourceBean.parseQRCodeCustomContent();
        }
    }

    /**
     * @param resourceBeans 图片类型的 mark item 放在首位
     */
    private void addPhotoTypeImageMarkResource(List<ImageMarkResourceBean> resourceBeans) {
        ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.setFunctionType("qrcode");
        bean.setDisplayType(1);

        // The picker item goes in only when index 0 is not already a display type 1 item. This
        // keeps a single picker entry even when the shared first-category list is processed again.
        if (resourceBeans.isEmpty()) {
            resourceBeans.add(0, bean);
        } else {
            if (resourceBeans.get(0).getDisplayType() != 1) {
                resourceBeans.add(0, bean);
            }

        }
    }

    private void addElement(BaseElement element) {
        if (mActivityCallback == null || mActivityCallback.getCurrentPainter() == null) {
            return;
        }
        // The element is added, the menu is closed, and then the element is selected, so it is
        // still selected once the menu has gone.
        mActivityCallback.getCurrentPainter().addElement(element);
        finish();
        mActivityCallback.getCurrentPainter().selectElement(element);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result that carries data, from the store, the
        // identification screen or the editor, triggers a load; a missing mark_id reads as 0.
        if (data == null) return;
        int markId = data.getIntExtra("mark_id", 0);
        ImageMarkResourceBean bean =  new ImageMarkResourceBean();
        bean.setMarkId(markId);
        bean.setFunctionType("qrcode");
        // Setting the current bean first lets the presenter's later completion pass
        // isLastClickResource.
        mResourceAdapter.setCurrentBean(bean);
        getPresenter().loadResource(mActivity, bean);
    }

    public void updateCustomHistory(QRCodeGroupElementModel model) {
        // Only models with a positive mark id are kept in the custom history.
        if (model.getMarkId() <= 0) {
            return;
        }
        ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.markCustom();
        bean.setTip((String) model.getMetaInfo().get("name"));
        bean.setPreview(model.getImageUrl());
        bean.setPicture(model.getImageUrl());
        String content = JsonSerializer.getInstance().toJson(model);
        // The whole model is stored as JSON in the record, and the presenter checks that record
        // later when the bean is chosen again.
        bean.setRecord(content);
        boolean updated;
        //遍历所有的分类
        FindCustomCategoryLoop:
        for (ImageMarkCategoryBean it : mRvCategory.getCategoryList()) {
            if (!it.isCustom()) {
                continue;
            }
            //刷新或者新增一个自定义item
            updated = false;
            //遍历所有的item
            for (ImageMarkResourceBean item : it.getList()) {
                // Only non-zero custom ids can match, so beans without an id are always inserted
                // as new entries.
                if (item.getCustomId() == bean.getCustomId() && item.getCustomId() != 0 && bean.getCustomId() != 0) {
                    //删除旧item
                    it.getList().remove(item);
                    //添加新item
                    it.getList().add(1, bean);
                    //刷新
                    updated = true;
                    break;
                }
            }
            if (!updated) {
                // New entries go to index 1, behind the leading entry: [head, a, b] becomes [head,
                // new, a, b], while a list of zero or one item gets the entry appended.
                if (it.getList().size() > 1) {
                    it.getList().add(1, bean);
                } else {
                    it.getList().add(bean);
                }
                // At most one entry was added, so dropping one tail item brings the list back
                // within the store's limit.
                if (it.getList().size() > ImageMarkResourceStore.getMaxItemCount()) {
                    // 超过上限时，删除尾部多余的
                    it.getList().remove(it.getList().size() - 1);
                }
            }
            //在自定义分组中，完成top替换
            break FindCustomCategoryLoop;
        }
        // The pager is refreshed even when no custom category was found.
        mVpResource.notifyCustomDataSetChanged();
    }

}
