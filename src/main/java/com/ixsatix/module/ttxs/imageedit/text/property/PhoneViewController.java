/*
 * Drives the phone layout of the text property menu. bind keeps the listener and template flag,
 * inflates the binding, then wires the floating toolbar so each button click forwards to the
 * matching EditActionListener callback. The fragment then calls back in to toggle the split button
 * by group membership, set undo/redo enablement from the editor, and hide the toolbar on finish.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabFactory;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoTemplatePhoneTextPropertyBinding;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;

import java.util.List;

public class PhoneViewController implements PropertyMenuViewController {

    /**
     * Stays null until bind runs setupToolbar, so refreshButtons, refreshUndoRedo and hideToolbar
     * check it and do nothing before binding.
     */
    private MarkFloatToolbar toolbar;

    private View rootView;
    private FragmentPhotoTemplatePhoneTextPropertyBinding binding;
    private EditActionListener listener;
    /**
     * When true, refreshButtons leaves the split button alone and onDataSetup hides it; the flag
     * is also passed to tabsForText for the tab list.
     */
    private boolean showTemplateTab;

    /**
     * Needs binding and listener already assigned. Shows the alpha and copy buttons, then routes
     * six toolbar clicks to the listener, while the no-op base listener absorbs any other click.
     */
    private void setupToolbar() {
        toolbar = binding.vPhotoEditTextPropertyToolBar;
        toolbar.showAlpha();
        toolbar.showCopy();
        toolbar.setOnToolbarClickListener(new MarkFloatToolbar.NoOpToolbarClickListener() {
            @Override
            public void onUndoClick() {
                listener.onUndo();
            }

            @Override
            public void onRedoClick() {
                listener.onRedo();
            }

            @Override
            public void onDeleteClick() {
                listener.onDelete();
            }

            @Override
            public void onCopyClick() {
                listener.onCopy();
            }

            @Override
            public void onAlphaClick() {
                listener.onAlpha();
            }

            @Override
            public void onSplitClick() {
                listener.onSplit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_template_phone_text_property;
    }

    @Override
    public void bind(View parent, EditActionListener listener, boolean showTemplateTab) {
        rootView = parent;
        this.listener = listener;
        this.showTemplateTab = showTemplateTab;
        binding = FragmentPhotoTemplatePhoneTextPropertyBinding.bind(parent);
        // Runs last because setupToolbar reads both the binding and the listener assigned just
        // above.
        setupToolbar();
    }

    @Override
    public void showSubFragment(FragmentManager fragmentManager) {

    }

    @Override
    public void refreshButtons(BaseElement element) {
        // Returns early when unbound, when there is no element, or in template mode, where
        // onDataSetup has already hidden split.
        if (toolbar == null || element == null || showTemplateTab) {
            return;
        }

        // The split button is shown when GroupElementUtils reports the element as inside a group,
        // and hidden otherwise.
        if (GroupElementUtils.isInGroupElement(element)) {
            toolbar.showSplit();
        } else {
            toolbar.hideSplit();
        }
    }

    @Override
    public void refreshUndoRedo(PainterEditor editor) {
        if (toolbar != null && editor != null) {
            toolbar.setUndoEnabled(editor.canRedo());
            toolbar.setRedoEnabled(editor.canUndo());
        }
    }

    @Override
    public void hideToolbar(boolean animated) {
        if (toolbar != null) {
            // INVISIBLE keeps the toolbar's layout space; the animated argument is not consulted.
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDataSetup() {
        // Called from the fragment's setupData. In template mode split is hidden once here,
        // because refreshButtons returns early in that mode and never touches it.
        if (showTemplateTab) {
            toolbar.hideSplit();
        }
    }

    @Override
    public TabBar getBottomBar() {
        return binding.rlImageMarkPropertyBottomBar;
    }

    @Override
    public List<MarkTabLayoutItem> getTabItems() {
        return MarkTabFactory.tabsForText(showTemplateTab);
    }

    @Override
    public int getBottomBarHeight() {
        // Uses the phone bar height dimension, which differs from the pad controller's resource,
        // in whole pixels.
        return IxsatixApplication.getApplication().getResources()
                .getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height);
    }
}
