/*
 * Edits one watermark element through three tab pages, for style, content and tile, shown as child
 * fragments in a single container. newInstance keeps the model in a field and puts the starting
 * tab and panel height in the arguments. setupViews sizes the panel and wires the confirm button;
 * setupData then calls update, which builds the tabs for the model and sends tab selection changes
 * to switchTab. The pages report edits through callbacks that re-lay out the model, push it to the
 * current editor and set mNeedSaveHistory. A finish that is not cancelled runs onEditComplete,
 * which commits the model.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabType;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTitleTabLayout;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkEditContentFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkEditStyleFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkEditTileFragment;
import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkElementListener;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;

import java.util.List;

public class WatermarkEditorFragment extends ImageMarkBaseFragment<WatermarkEditorContract.View, WatermarkEditorContract.WatermarkEditorPresenter> implements WatermarkEditorContract.View,
        WatermarkEditContentFragment.Callback, WatermarkElementListener {

    private static final String BUNDLE_KEY_TAB = "BUNDLE_KEY_TAB";
    private static final String BUNDLE_KEY_PANEL_HEIGHT = "BUNDLE_KEY_PANEL_HEIGHT";

    /**
     * Held only in this field, not in the arguments Bundle; every handler checks it for null and
     * returns early when it is missing.
     */
    private WatermarkElementModel2 mElementModel;

    private WatermarkEditContentFragment mContentFragment;
    private WatermarkEditStyleFragment mStyleFragment;
    private WatermarkEditTileFragment mTileFragment;

    private MarkTitleTabLayout mTitleTabLayout;
    /**
     * Starts false, is set by the edit callbacks and by updateWatermarkElement, and is cleared
     * when the element is deleted; needSaveHistory reports it.
     */
    private boolean mNeedSaveHistory;

    private WatermarkElementModel2 getWatermarkElement() {
        return mElementModel;
    }

    private void handleOpenWatermarkPropertyFragment() {
        WatermarkElementModel2 elementModel = getWatermarkElement();

        // The property menu opens only when the host callback and the model both exist.
        if (mActivityCallback == null || elementModel == null) {
            return;
        }

        mActivityCallback.openWatermarkPropertyMenu(elementModel);
    }

    private void initPanelHeight(View view) {
        Bundle args = getArguments();
        int panelHeight = 0;
        if (args != null) {
            panelHeight = args.getInt(BUNDLE_KEY_PANEL_HEIGHT, 0);
        }
        // A missing or zero height leaves the panel at the height its layout gives it.
        if (panelHeight > 0) {
            View panel = view.findViewById(getPanelViewId());
            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            // The existing params object is changed in place, and requestLayout on the root
            // applies it without a setLayoutParams call.
            lp.height = panelHeight;
            view.requestLayout();
        }
    }

    private void initTabView(View view) {
        mTitleTabLayout = view.findViewById(R.id.mttl_mark_watermark_editor_tab_layout);
        mTitleTabLayout.setOnConfirmItemClickListener(new TabBar.TabClickListener() {
            @Override
            public void onClick(View v) {
                // The editor finishes first and then hands the same model to the property menu.
                finish();
                handleOpenWatermarkPropertyFragment();
            }
        });
    }

    public static WatermarkEditorFragment newInstance(WatermarkElementModel2 elementModel, int tabIndex, int bottomBarHeight) {
        WatermarkEditorFragment fragment = new WatermarkEditorFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TAB, tabIndex);
        args.putInt(BUNDLE_KEY_PANEL_HEIGHT, bottomBarHeight);
        fragment.setArguments(args);
        fragment.mElementModel = elementModel;
        return fragment;
    }

    private void onEditComplete() {
        if (mContentFragment != null) {
            // Contacts are saved before the model is pushed to the editor and passed to
            // WatermarkHelper.
            mContentFragment.saveContacts();
        }

        WatermarkElementModel2 elementModel = getWatermarkElement();
        getCurrentEditor().updateElement(elementModel);
        WatermarkHelper.uploadWatermark(getActivity(), elementModel);
        WatermarkHelper.addWatermark(getCurrentEditor().getPainterInfo(), elementModel);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Each page is created the first time its tab is visited and then reused, and each gets the
     * model current at that moment. Tab types other than the three listed are ignored.
     */
    private void switchTab(int tabType) {
        WatermarkElementModel2 elementModel = getWatermarkElement();
        if (elementModel == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity());

        PhotoEditBaseFragment nextFragment = null;
        // 0: style, 10: content, 15: tile
        if (tabType == MarkTabType.COMMON_STYLE) {
            if (mStyleFragment == null) {
                mStyleFragment = WatermarkEditStyleFragment.newInstance(elementModel);
            }
            nextFragment = mStyleFragment;
        } else if (tabType == MarkTabType.COMMON_CONTENT) {
            if (mContentFragment == null) {
                mContentFragment = WatermarkEditContentFragment.newInstance(elementModel);
            }
            nextFragment = mContentFragment;
        } else if (tabType == MarkTabType.WATERMARK_TILE) {
            if (mTileFragment == null) {
                mTileFragment = WatermarkEditTileFragment.newInstance(elementModel);
            }
            nextFragment = mTileFragment;
        }

        if (nextFragment == null) {
            return;
        }

        // If this fragment is not attached, nothing is shown, but the page created above stays
        // cached for a later visit.
        if (!isAdded()) {
            return;
        }

        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fs = manager.getFragments();
        FragmentTransaction t = manager.beginTransaction();
        boolean exists = false;
        // Every child fragment is hidden, including the target, and then the target is shown or
        // added. For example, on the first visit to tile, style and content are hidden and the
        // tile page is added to the container.
        for (Fragment f : fs) {
            if (f == nextFragment) {
                exists = true;
            }
            t.hide(f);
        }

        if (exists) {
            t.show(nextFragment);
        } else {
            t.add(R.id.fl_mark_watermark_editor_tab_content, nextFragment);
        }
        t.commit();
    }

    @Override
    public int calculateBottomBarHeight() {
        // This is the panel's current laid-out height, so it is 0 if the panel has not been laid
        // out yet.
        return getRootView().findViewById(R.id.cl_mark_watermark_editor_panel).getHeight();
    }

    @Override
    protected WatermarkEditorContract.WatermarkEditorPresenter createPresenter() {
        return new WatermarkGroupUpdater();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mark_watermark_editor;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.cl_mark_watermark_editor_panel;
    }

    @Override
    protected boolean isEnterCancelEditState() {
        return false;
    }

    @Override
    protected boolean needSaveHistory() {
        return mNeedSaveHistory;
    }

    @Override
    public boolean onBackPressed() {
        // Recorded steps are undone before the base class handles the back press.
        stepsUndo();
        return super.onBackPressed();
    }

    @Override
    public void onClickPainter() {
        super.onClickPainter();
        handleOpenWatermarkPropertyFragment();
    }

    @Override
    public void onContactsCheckChanged(List<WatermarkContact> contactList) {
        WatermarkElementModel2 elementModel = getWatermarkElement();
        if (elementModel == null) {
            return;
        }

        getPresenter().updateContacts(elementModel, contactList);
        updateWatermarkElement(elementModel);
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        // Cleared so that needSaveHistory reports false during the finish that follows.
        mNeedSaveHistory = false;
        finish();
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        super.onEnterSubFragmentAnimComplete();
        if (mTileFragment != null && mTileFragment.isAdded()) {
            mTileFragment.showTileBtnGuide();
        }
    }

    @Override
    public void onFinish(boolean cancel) {
        // Only a confirmed finish commits the edit; a cancelled finish skips saving but still
        // dismisses the tile guide.
        if (!cancel) {
            onEditComplete();
        }
        super.onFinish(cancel);

        if (mTileFragment != null) {
            mTileFragment.dismissTileBtnGuide();
        }
    }

    @Override
    public void onInputTextUpdated(WatermarkTextElementModel textElement) {
        WatermarkElementModel2 elementModel = getWatermarkElement();
        if (elementModel == null) {
            return;
        }
        textElement.autoAdjustsFontSize();

        // A fullscreen watermark lays out and updates the whole group, because one text change can
        // move other parts; otherwise only the text element is refreshed.
        if (elementModel.isFullscreenWaterType()) {
            updateWatermarkElement(elementModel);
        } else {
            getCurrentEditor().updateElement(textElement);
        }
        mNeedSaveHistory = true;
    }

    @Override
    public void onLogoChanged(ImageBoxElementModel logoElement) {
        WatermarkElementModel2 elementModel = getWatermarkElement();
        if (elementModel == null) {
            return;
        }

        if (elementModel.isFullscreenWaterType()) {
            updateWatermarkElement(elementModel);
        } else {
            getCurrentEditor().updateElement(logoElement);
        }
        mNeedSaveHistory = true;
    }

    @Override
    public void onLogoChosen(boolean isVisible) {
        WatermarkElementModel2 elementModel = getWatermarkElement();
        if (elementModel == null) {
            return;
        }
        // The visibility flag is inverted, because the model stores whether the logo is hidden.
        elementModel.setLogoHidden(!isVisible);
        updateWatermarkElement(elementModel);
    }

    @Override
    protected void setupData() {
        super.setupData();

        Bundle args = getArguments();
        // 10 opens the content tab, following the tab codes noted in switchTab.
        int tabIndex = 10;
        if (args != null) {
            tabIndex = args.getInt(BUNDLE_KEY_TAB, 10);
        }

        update(mElementModel, tabIndex, true);
    }

    @Override
    protected void setupViews(View root) {
        super.setupViews(root);
        initPanelHeight(root);
        initTabView(root);
    }

    /**
     * setupData passes noSaving = true; any other caller passing false first commits the edits on
     * the previous model. Calls made before the view exists are ignored, and a null model is
     * stored but leaves the tabs unchanged.
     */
    public void update(WatermarkElementModel2 elementModel, int tabIndex, boolean noSaving) {
        if (!isCreated()) {
            return;
        }

        if (!noSaving) {
            onEditComplete();
        }
        mElementModel = elementModel;
        if (mElementModel == null) {
            return;
        }

        // Captured before setItems replaces the tabs, so that tabIndex -1 can try to keep the same
        // tab.
        MarkTabLayoutItem oldSelectedTab = mTitleTabLayout.getSelectedItem();

        List<MarkTabLayoutItem> tabs = MarkTabFactory.tabsForWatermark(mElementModel, true);
        mTitleTabLayout.setItems(tabs);
        mTitleTabLayout.setOnItemClickListener(new TabBar.TabItemClickListener() {
            @Override
            public void onClick(View v, int tabType) {
                mTitleTabLayout.selectTab(tabType);

                // tile tab
                if (tabType == MarkTabType.WATERMARK_TILE) {
                    // Posted, so the guide runs after this click handler returns, by which time a
                    // selection may already have created the tile page.
                    mTitleTabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTileFragment != null) {
                                mTileFragment.showTileBtnGuide();
                            }
                        }
                    });
                }
            }
        });
        mTitleTabLayout.setOnItemSelectChangedListener(tabType -> switchTab(tabType));

        // -1: keep the previously selected tab if it still exists
        if (tabIndex == -1) {
            MarkTabLayoutItem currentTab = oldSelectedTab;
            boolean exists = false;
            for (MarkTabLayoutItem t : tabs) {
                if (currentTab == null) {
                    continue;
                }
                if (currentTab.getType() == t.getType()) {
                    exists = true;
                    break;
                }
            }
            // For example, if the old tab was content and the new tab list has no content tab, or
            // there was no old tab, the first tab is chosen; this needs the list to be non-empty.
            currentTab = exists ? currentTab : tabs.get(0);
            mTitleTabLayout.selectTab(currentTab.getType());
        } else {
            mTitleTabLayout.selectTab(tabIndex);
        }

        // Only pages that are already added receive the new model; pages that are not added are
        // skipped.
        if (mContentFragment != null && mContentFragment.isAdded()) {
            mContentFragment.update(mElementModel);
        }

        if (mStyleFragment != null && mStyleFragment.isAdded()) {
            mStyleFragment.update(mElementModel);
        }

        if (mTileFragment != null && mTileFragment.isAdded()) {
            mTileFragment.update(mElementModel);
        }
    }

    @Override
    public void updateWatermarkElement(WatermarkElementModel2 elementModel) {
        mNeedSaveHistory = true;
        // The model is laid out again before the editor redraws it, and the history flag is set.
        elementModel.layout();
        getCurrentEditor().updateElement(elementModel);
    }

}
