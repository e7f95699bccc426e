/*
 * Template picker panel: a category list bound to a resource view pager. Picking a template, or
 * returning from the material store with a mark id, first asks for confirmation through
 * TemplateTipsDialog if the canvas has content and confirmation has not yet been turned off. The
 * presenter's prepareResource or applyLayout then reports back through onPrepareResourceComplete
 * or onPrepareResourceFail. Those act only if the bean is still the adapter's current one,
 * clearing the canvas and applying the layout on success. Rejected or cancelled beans are
 * deselected in MarkSelectionCache, and after the first applied template isShowConfirmDialog turns
 * false, so later switches skip the dialog.
 */
package com.ixsatix.module.ttxs.imageedit.template;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceFunction;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.PainterInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.List;

public class TemplateMenuFragment extends ImageMarkBaseFragment<TemplateMenuContract.View, TemplateMenuContract.Presenter> implements TemplateMenuContract.View {
    private static final String TAG = "TemplateMenuFragment";

    private ImageMarkCategoryView mRvCategory;
    private ImageMarkResourceViewPager mVpResource;
    private ImageMarkResourceFunction mResourceAdapter;

    /**
     * Kept so onFinish can dismiss it and onLayoutsChanged can ignore layouts that arrive while it
     * is showing.
     */
    private TemplateTipsDialog mTipsDialog;
    /**
     * Stays true until a template has been applied through onPrepareResourceComplete.
     */
    private boolean isShowConfirmDialog = true;

    public static TemplateMenuFragment newInstance() {
        return new TemplateMenuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_template_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_photo_edit_template_menu_root;
    }

    @Override
    protected TemplateMenuContract.Presenter createPresenter() {
        return new TemplateMenuPresenter();
    }

    @Override
    protected void setupData() {
        super.setupData();
        // The category list is filled before the activity check; the resource adapter is built
        // only when mActivity is set.
        List<ImageMarkCategoryBean> categories = getPresenter().getCategories();
        mRvCategory.setData(categories);
        if (mActivity == null) {
            return;
        }
        mResourceAdapter = new ImageMarkResourceFunction(this, getChildFragmentManager(), mVpResource, categories, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onManageClick() {
            }

            @Override
            public void onLayoutsChanged(final ImageMarkResourceBean bean, List<PainterInfo.Layout> layouts) {
                // With no layouts there is nothing to apply, so the selection is cleared.
                if (layouts == null || layouts.isEmpty()) {
                    MarkSelectionCache.getInstance().deselect(bean);
                    return;
                }
                // Drops the result if the user has meanwhile picked another bean or a confirm
                // dialog is already open.
                if (!mResourceAdapter.isSameAsCurrent(bean) || (mTipsDialog != null && mTipsDialog.isDialogFragmentShowing())) {
                    MarkSelectionCache.getInstance().deselect(bean);
                    return;
                }

                // Emits true at once when no confirmation is needed, or later from the dialog's
                // buttons; map then applies the first layout or cancels the selection.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) {
                        if (isFinishing()) {
                            return;
                        }
                        // Confirmation is needed only when the activity callback exists and
                        // reports a non-empty canvas.
                        boolean needConfirm = mActivityCallback != null && !mActivityCallback.isCanvasEmpty();
                        if (needConfirm && isShowConfirmDialog) {
                            mTipsDialog = TemplateTipsDialog.newInstance();
                            mTipsDialog.setClickListner(new TemplateTipsDialog.ActionListener() {
                                @Override
                                public void onOkClicked() {
                                    emitter.onNext(true);
                                }

                                @Override
                                public void onCancelClicked() {
                                    emitter.onNext(false);
                                }
                            }).show(getFragmentManager());
                        } else {
                            emitter.onNext(true);
                        }

                    }
                }).map(new Function<Boolean, Void>() {
                    @Override
                    public Void apply(Boolean t) {
                        if (t) {
                            mResourceAdapter.setCurrentBean(bean);
                            PainterInfo.Layout layout = layouts.get(0); //默认选中0
                            getPresenter().applyLayout(bean, layout);
                        } else {
                            MarkSelectionCache.getInstance().deselect(bean);
                            // A cancel also closes any loading dialog.
                            dismissLoadingDialog();
                        }
                        return null;
                    }
                }).subscribe();
            }

            @Override
            public String getResourceType() {
                return "template";
            }
        });
        // Reached only when mActivity was set, because the adapter is built after that check.
        mVpResource.setPagerAdapter(mResourceAdapter, mActivityCallback);
    }

    @Override
    protected void setupViews(View v) {
        super.setupViews(v);
        // setupData uses mVpResource and mRvCategory, so they must be assigned here first.
        mVpResource = v.findViewById(R.id.vp_photo_edit_resource_item);
        mVpResource.setFragment(this);

        mRvCategory = v.findViewById(R.id.rv_mark_resource_category);
        mRvCategory.bindViewPager(mVpResource);
        initListener(v);
    }

    private void initListener(View v) {
        v.findViewById(R.id.iv_mark_resource_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRvCategory.setOnItemClickListener(new ImageMarkCategoryView.CategoryClickListener() {
            @Override
            public void onItemClick(boolean isRecent) {
                // 点击切换分类， VP就开始显示
                mVpResource.setVisibility(View.VISIBLE);
            }
        });

        mRvCategory.setOnStoreClickListener(new ImageMarkCategoryView.StoreClickListener() {
            @Override
            public void onClick() {
                // Request code 9194 is the one onActivityResult checks for.
                openMarkMaterialStore(getActivity(), "template", 9194);
            }
        });
    }

    private int calculateViewPagerHeight() {
        return ImageMarkResourceAdapter.getExpandedWidth();
    }

    @Override
    public int calculateBottomBarHeight() {
        // Bottom bar height is the category bar dimension plus the pager height; e.g. 48px plus
        // 300px gives 348px.
        return IxsatixApplication.getContext().getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height) + calculateViewPagerHeight();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A mark id of 0 is treated as no selection.
        if (requestCode != 9194 || resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("mark_id", 0) == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Same confirm-then-apply flow as for layouts picked in the pager.
                if (!mActivityCallback.isCanvasEmpty() && isShowConfirmDialog) {
                    mTipsDialog = new TemplateTipsDialog();
                    mTipsDialog.setClickListner(new TemplateTipsDialog.ActionListener() {
                        @Override
                        public void onOkClicked() {
                            emitter.onNext(true);
                        }

                        @Override
                        public void onCancelClicked() {
                            emitter.onNext(false);
                        }
                    }).show(getFragmentManager());
                } else {
                    emitter.onNext(true);
                }
            }
        }).map(new Function<Boolean, Void>() {
            @Override
            public Void apply(Boolean t) {
                if (t) {
                    if (data != null) {
                        // Builds a bean from only the id and the "template" type and makes it
                        // current, so that the presenter's callback passes isSameAsCurrent.
                        int markId = data.getIntExtra("mark_id", 0);
                        ImageMarkResourceBean markBean = new ImageMarkResourceBean();
                        markBean.setMarkId(markId);
                        markBean.setFunctionType("template");
                        mResourceAdapter.setCurrentBean(markBean);
                        getPresenter().prepareResource(mActivity, markBean);
                    }

                } else {
                    dismissLoadingDialog();
                }
                return null;
            }
        }).subscribe();

    }

    @Override
    public void onFinish(boolean commit) {
        super.onFinish(commit);
        if (mTipsDialog != null) {
            // Allowing state loss lets the dialog close even after the host state has been saved.
            mTipsDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPrepareResourceComplete(final ImageMarkResourceBean bean, final PainterInfo.Layout layout) {
        // Loading is dismissed at once; the canvas changes run on the UI thread.
        dismissLoadingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bean is deselected whether or not it is still current.
                MarkSelectionCache.getInstance().deselect(bean);

                if (!mResourceAdapter.isSameAsCurrent(bean)) {
                    return;
                }
                // Existing elements are removed before the template layout is applied.
                clearElements();
                if (mActivityCallback != null) {
                    mActivityCallback.applyLayout(layout);
                }
                // Later template switches no longer ask for confirmation.
                isShowConfirmDialog = false;
                mVpResource.selectResourceItem(bean);
            }
        });
    }

    private void clearElements() {
        if (mActivityCallback != null) {
            mActivityCallback.clearAllElements();
        }
    }

    @Override
    public void onPrepareResourceFail(ImageMarkResourceBean bean) {
        dismissLoadingDialog();
        MarkSelectionCache.getInstance().deselect(bean);
        // The failure toast is shown only for the bean that is still current.
        if (!mResourceAdapter.isSameAsCurrent(bean)) {
            return;
        }
        ToastUtils.show(getResources().getString(R.string.mark_background_load_fail));
    }

    public boolean isLastClickResource(ImageMarkResourceBean resourceBean) {
        return mResourceAdapter.isSameAsCurrent(resourceBean);
    }
}
