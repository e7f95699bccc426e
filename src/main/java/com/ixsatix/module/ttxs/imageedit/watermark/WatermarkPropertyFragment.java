/*
 * Property panel for the selected watermark. It builds a bottom tab bar from the element and shows
 * download and copy actions on the floating toolbar. Download is wired to WatermarkExporter, with
 * the base loading dialog as its LoadingCallback. refreshViewsStatus rebuilds the panel whenever
 * the selection changes, and ignores calls made before the view exists or for non-watermark
 * elements. A guide delegate is registered in initDelegate and shown once the enter animation
 * completes.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.view.View;

import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

public class WatermarkPropertyFragment extends PropertyBaseFragment<WatermarkPropertyContract.View, WatermarkPropertyContract.WatermarkPropertyPresenter> implements WatermarkPropertyContract.View {
    private WatermarkPropertyGuideUiDelegate mGuideUiDelegate;

    public static WatermarkPropertyFragment newInstance() {
        return new WatermarkPropertyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_edit_watermark_property;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        // Fills the tabs and toolbar for the element that is selected when the view is created.
        refreshViewsStatus(getCurrentEditElement());
        MarkFloatToolbar floatBar = getFloatBar();
        if (floatBar != null) {
            floatBar.setDownloadClickListener(new MarkFloatToolbar.DownloadClickListener() {
                @Override
                public void onClick() {
                    WatermarkExporter exporter = new WatermarkExporter();
                    // A new exporter is created on each click, and the current element is read at
                    // click time. The exporter itself ignores non-watermark selections.
                    exporter.exportWatermark(requireActivity(), getCurrentEditElement(), new WatermarkExporter.LoadingCallback() {
                        @Override
                        public void showLoading() {
                            showLoadingDialog();
                        }

                        @Override
                        public void dismissLoading() {
                            dismissLoadingDialog();
                        }
                    });
                }
            });
        }

    }

    private void refreshBottomLayout(WatermarkElementModel2 watermarkElement) {
        MarkTabLayout tabLayout = mRootView.findViewById(R.id.mtl_mark_watermark_property_bottom_bar);
        tabLayout.setItems(MarkTabFactory.tabsForWatermark(watermarkElement, false));
        tabLayout.setOnItemClickListener(new TabBar.TabItemClickListener() {
            @Override
            public void onClick(View v, int mode) {
                // Any other mode value is passed unchanged to the host's openWatermarkEditor, and
                // is dropped when there is no host callback.
                if (mode == 16) {
                    // 背景清理
                    WatermarkHelper.clearLogoBackground(mActivity, watermarkElement);
                } else {
                    if (mActivityCallback != null) {
                        mActivityCallback.openWatermarkEditor(mode);
                    }
                }
            }
        });
    }

    public void refreshViewsStatus(BaseElement selectedElement) {
        // Returns early before creation, because refreshBottomLayout looks up views in mRootView.
        if (!isCreated()) {
            return;
        }
        if (!(selectedElement instanceof WatermarkElementModel2)) {
            return;
        }
        WatermarkElementModel2 watermarkElement = (WatermarkElementModel2) selectedElement;
        refreshBottomLayout(watermarkElement);
        refreshOperateBtnVisibility(watermarkElement);
    }

    private void refreshOperateBtnVisibility(WatermarkElementModel2 watermarkElement) {
        MarkFloatToolbar floatBar = getFloatBar();
        if (floatBar != null) {
            floatBar.setDownloadVisibility(true);
            // Download is always shown when the toolbar exists, while copy is hidden for
            // fullscreen watermarks.
            if (watermarkElement.isFullscreenWaterType()) {
                floatBar.hideCopy();
            } else {
                floatBar.showCopy();
            }
        }
    }

    @Override
    protected WatermarkPropertyContract.WatermarkPropertyPresenter createPresenter() {
        return new WatermarkPropertyAdapter();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_mark_watermark_property_panel;
    }

    @Override
    public int getFloatBarResId() {
        return R.id.mft_mark_watermark_property;
    }

    @Override
    public void initDelegate(DelegateManager delegateManager) {
        super.initDelegate(delegateManager);
        // onEnterSubFragmentAnimComplete uses mGuideUiDelegate, so this registration has to happen
        // first.
        delegateManager.addDelegate(mGuideUiDelegate = new WatermarkPropertyGuideUiDelegate(this));
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        super.onEnterSubFragmentAnimComplete();
        BaseElement selectedElement = getCurrentEditElement();
        // The value is false when nothing is selected or when the selection is not a watermark.
        boolean isFullscreen = selectedElement instanceof WatermarkElementModel2 && ((WatermarkElementModel2) selectedElement).isFullscreenWaterType();
        mGuideUiDelegate.showGuides(isFullscreen);
    }
}
