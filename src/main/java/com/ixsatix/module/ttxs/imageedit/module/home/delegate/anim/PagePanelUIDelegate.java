/*
 * Deprecated panel delegate that, once its view is initialized, looks up the title bar, the edit
 * pager, the function menu and the element breathing-animation view from the layout. It also calls
 * setNeedRemoveView(false) on the breathing view and adds no other behavior over
 * BasePanelUIDelegate.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim;

import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout;
import com.ixsatix.module.ttxs.photoedit.R;

@Deprecated
public class PagePanelUIDelegate extends BasePanelUIDelegate {

    private MarkEditTitleLayout titleLayout;
    private ImageMarkViewPager viewPager;
    private HomeMenuPropertyLayout functionMenu;
    private ElementBreathAnimView breathAnimView;

    @Override
    public void initView() {
        super.initView();
        titleLayout = findView(R.id.rl_image_mark_top_bar);
        viewPager = findView(R.id.vp_image_mark_edit);
        functionMenu = findView(R.id.mtl_image_mark_function_menu);
        breathAnimView = findView(R.id.v_image_mark_element_breath_anim);
        // The breathing view may be absent from the layout, so it is configured only when found.
        if (breathAnimView != null) {
            breathAnimView.setNeedRemoveView(false);
        }
    }
}
