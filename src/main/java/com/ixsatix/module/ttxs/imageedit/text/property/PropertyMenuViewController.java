/*
 * Device-specific half of the text property menu. The fragment asks it for a layout id and binds
 * it to the inflated view with an action listener. It then forwards selection, history and finish
 * events to it and reads its bottom tab bar, tab items and bar height.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;

import java.util.List;

public interface PropertyMenuViewController {

    int getLayoutId();

    void bind(View parent, EditActionListener listener, boolean showTemplateTab);

    void showSubFragment(FragmentManager fragmentManager);

    void refreshButtons(BaseElement element);

    void refreshUndoRedo(PainterEditor editor);

    void hideToolbar(boolean animated);

    void onDataSetup();

    TabBar getBottomBar();

    List<MarkTabLayoutItem> getTabItems();

    int getBottomBarHeight();
}
