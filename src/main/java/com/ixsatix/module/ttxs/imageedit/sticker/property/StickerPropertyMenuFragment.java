/*
 * Shows the property panel for a sticker being edited, giving PropertyBaseFragment the layout,
 * panel and floating toolbar ids. Setup turns on the toolbar's mirror button, which mirrors the
 * current edit element. It also fills the bottom tab bar with replace-only tabs. Tapping the tab
 * at position 1 asks the activity callback to open the sticker menu, passing false.
 */
package com.ixsatix.module.ttxs.imageedit.sticker.property;

import com.ixsatix.module.ttxs.imageedit.common.base.PropertyBaseFragment;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;

public class StickerPropertyMenuFragment extends PropertyBaseFragment<StickerPropertyMenuContract.View, StickerPropertyMenuContract.Presenter>
        implements StickerPropertyMenuContract.View {


    @Override
    protected StickerPropertyMenuContract.Presenter createPresenter() {
        return new StickerPropertyMenuPresenter();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_photo_edit_sticker_property_menu;
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_sticker_property_panel;
    }

    @Override
    public int getFloatBarResId() {
        return R.id.v_photo_edit_sticker_property_tool_bar;
    }

    @Override
    protected void setupViews(android.view.View rootView) {
        super.setupViews(rootView);

        initPropertyBar(rootView);

        //镜像按钮显示
        MarkFloatToolbar floatToolbar = getFloatBar();
        // getFloatBar can return null, and then no mirror button is shown or wired.
        if (floatToolbar != null) {
            floatToolbar.showMirror();
            floatToolbar.setMirrorClickListener(new MarkFloatToolbar.MirrorClickListener() {
                @Override
                public void onClick() {
                    doMirrorCurrentEditElement();
                }
            });
        }
    }

    private void initPropertyBar(android.view.View rootView) {
        TabBar tabBar = rootView.findViewById(R.id.rl_image_mark_property_bottom_bar);
        // Tab positions follow the factory's order, so position 1 below is whichever tab that
        // factory puts second.
        tabBar.setItems(MarkTabFactory.replaceOnlyTabs());
        tabBar.setOnItemClickListener((tab, position) -> {
                    // Tab clicks that arrive while no activity callback is attached are dropped.
                    if (mActivityCallback == null) {
                        return;
                    }
                    //替换
                    if (position == 1) {
                        //马上重置素材类型
                        mActivityCallback.openStickerMenu(false);
                    }
                }
        );
    }


    public static StickerPropertyMenuFragment newInstance() {

        return new StickerPropertyMenuFragment();
    }
}
