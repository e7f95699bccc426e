/*
 * Shows the property panel for an SVG element. A pad or phone page, chosen in onCreate, supplies
 * the layout and the bottom tab bar. The tab items come from MarkTabFactory.tabsForBackground,
 * using the replace flag stored in the arguments. Position 1 asks the activity callback to open
 * the sticker menu with false, and position 2 opens the SVG color menu for the element being
 * edited.
 */
package com.ixsatix.module.ttxs.imageedit.svg;

import android.os.Bundle;
import android.view.View;

import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.SvgElementModel;

public class SvgPropertyMenuFragment extends PropertyBaseFragment<SvgMenuContract.View, SvgMenuContract.Presenter>
        implements SvgMenuContract.View {

    private static final String EXTRA_SHOW_REPLACE = "extra_show_replace";


    private SvgMenuPage mViewController;

    /**
     * initBottomBar reads these arguments, so the fragment expects to be built through this
     * factory.
     */
    public static SvgPropertyMenuFragment newInstance(boolean showReplace) {
        SvgPropertyMenuFragment fragment = new SvgPropertyMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_REPLACE, showReplace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page must exist before getLayoutId and setupViews, since both call into it.
        mViewController = TabletChecker.isPadDevice(mActivity) ? new SvgPropertyPadMenu() : new SvgPropertyMenu();
    }

    @Override
    protected SvgMenuContract.Presenter createPresenter() {
        return new SvgMenuPresenter();
    }

    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_svg_property_menu_panel;
    }

    @Override
    public int getFloatBarResId() {
        return R.id.toolbar_svg_property_menu;
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);

        // The page is initialized before initBottomBar fetches its tab bar.
        initViewController(rootView);
        initBottomBar();
    }

    private void initViewController(View rootView) {
        mViewController.init(rootView);

    }

    private void initBottomBar() {
        // The flag is forwarded to the tab factory and counts as false when absent.
        boolean showReplace = getArguments().getBoolean(EXTRA_SHOW_REPLACE, false);
        TabBar tabBar = mViewController.getTabLayout();
        tabBar.setItems(MarkTabFactory.tabsForBackground(showReplace));
        tabBar.setOnItemClickListener((tab, position) -> {
                    if (mActivityCallback == null) {
                        return;
                    }
                    // Positions follow the factory's tab order, so changing that order changes
                    // which action each position runs.
                    if (position == 1) {
                        mActivityCallback.openStickerMenu(false);
                    }
                    //换色
                    else if (position == 2) {
                        BaseElement editingElement = getCurrentEditElement();
                        // The color menu opens only when the edited element is an SVG element; for
                        // any other element this tab does nothing.
                        if (editingElement instanceof SvgElementModel) {
                            mActivityCallback.openSvgMenu(editingElement);
                        }
                    }
                }
        );
    }
}
