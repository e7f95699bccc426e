/*
 * Supplies the text property menu's layout, bottom tab bar, text tabs and bar height for the
 * layout the fragment picks on pad devices. Every toolbar, undo/redo, data-setup and sub-fragment
 * hook is left empty, so this variant shows only the tab bar.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoTemplatePadTextPropertyBinding;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;

import java.util.List;

public class PadViewController implements PropertyMenuViewController {

    /**
     * Set in bind, and getBottomBar dereferences it, so bind must run before the fragment asks for
     * the bar.
     */
    private FragmentPhotoTemplatePadTextPropertyBinding binding;
    private EditActionListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_template_pad_text_property;
    }

    @Override
    public void bind(View parent, EditActionListener listener, boolean showTemplateTab) {
        binding = FragmentPhotoTemplatePadTextPropertyBinding.bind(parent);
        this.listener = listener;
    }

    @Override
    public void showSubFragment(FragmentManager fragmentManager) {

    }

    @Override
    public void refreshButtons(BaseElement element) {

    }

    @Override
    public void refreshUndoRedo(PainterEditor editor) {

    }

    @Override
    public void hideToolbar(boolean animated) {

    }

    @Override
    public void onDataSetup() {

    }

    @Override
    public TabBar getBottomBar() {
        return binding.rlImageMarkPropertyBottomBar;
    }

    @Override
    public List<MarkTabLayoutItem> getTabItems() {
        // Always passes false, so the template flag given to bind does not change this layout's
        // tab list.
        return MarkTabFactory.tabsForText(false);
    }

    @Override
    public int getBottomBarHeight() {
        // Reads a fixed dimension resource through the application context and rounds it to whole
        // pixels with getDimensionPixelSize.
        return IxsatixApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.template_bottom_menu_default_height);
    }
}
