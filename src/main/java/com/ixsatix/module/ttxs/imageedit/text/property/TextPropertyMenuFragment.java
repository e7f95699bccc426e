/*
 * Bottom property menu for a selected text or text group element in the image editor. onCreate
 * picks a pad or phone view controller, which then supplies the layout id, bar height and tab bar.
 * setupViews reads the template flag, binds the controller with a listener that turns toolbar
 * actions into editor operations, and wires tab clicks to the host Callback. Entering, saving
 * history and undo/redo refresh the controller's buttons, and deleting a text element finishes the
 * menu.
 */
package com.ixsatix.module.ttxs.imageedit.text.property;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.TabletChecker;
import com.ixsatix.module.ttxs.imageedit.view.tab.TabBar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;

public class TextPropertyMenuFragment
    extends ImageMarkBaseFragment<TextPropertyMenuContract.View, TextPropertyMenuContract.Presenter>
    implements TextPropertyMenuContract.View {

    /**
     * Bundle key written by newInstance and read back in setupViews.
     */
    private static final String EXTRA_SHOW_TEMPLATE_MENU = "show_template_menu";
    /**
     * Stays false when there are no arguments; it must be read before initViewController because
     * bind captures its value.
     */
    private boolean mShowTemplateTab;
    /**
     * Set from the host context in onAttach when it implements Callback, or via setCallBack, and
     * cleared in onDetach; tab clicks are dropped while it is null.
     */
    private Callback mCallBack;
    /**
     * Created in onCreate; getLayoutId and calculateBottomBarHeight both read it, so they rely on
     * onCreate having already run.
     */
    private PropertyMenuViewController mViewController;

    @Override
    public int calculateBottomBarHeight() {
        return mViewController.getBottomBarHeight();
    }

    @Override
    public int calculateTopBarHeight() {
      return super.calculateTopBarHeight();
    }

    @Override
    protected TextPropertyMenuContract.Presenter createPresenter() {
        return new PropertyMenuPresenter();
    }

    @Override
    protected int getLayoutId() {
        return mViewController.getLayoutId();
    }

    @Override
    protected int getPanelViewId() {
        return R.id.ll_photo_edit_text_property_panel;
    }

    @Override
    public boolean isPropertyTypeMenu() {
        return true;
    }

    /**
     * Must follow initViewController, since getBottomBar reads the binding that bind creates.
     */
    private void initPropertyBar() {
        TabBar tabBar = mViewController.getBottomBar();
        tabBar.setItems(mViewController.getTabItems());

        tabBar.setOnItemClickListener((view, item) -> {
            if (mCallBack == null) {
                return;
            }
            // Item codes map to callbacks as 0 colour, 10 content, 11 style and 9 template; any
            // other code is ignored.
            switch (item) {
                case 0:
                    mCallBack.onTextPropertyColorClick();
                    break;
                case 10:
                    mCallBack.onTextPropertyContentClick();
                    break;
                case 11:
                    mCallBack.onTextPropertyStyleClick();
                    break;
                case 9:
                    mCallBack.onTextPropertyTemplateClick();
                    break;
            }
        });
    }

    /**
     * The anonymous listener turns controller toolbar actions into base-fragment editor calls, and
     * mShowTemplateTab must already hold the argument value.
     */
    private void initViewController(View parent) {
        mViewController.bind(parent, new EditActionListener() {
            @Override
            public void onUndo() {
                undo();
            }

            @Override
            public void onRedo() {
                redo();
            }

            @Override
            public void onDelete() {
                // Removes the element before finishing, so the menu closes only after the editor
                // no longer holds it.
                removeCurrentEditElement();
                finish();
            }

            @Override
            public void onSplit() {
                final PainterEditor editor = getCurrentEditor();
                BaseElement element = editor.getSelectedElement();
                if (GroupElementUtils.canUnmerge(element)) {
                    return;
                }

                // A null selection does nothing. After a successful split of the top group, a text
                // or text group selection keeps the menu and refreshes its buttons, and any other
                // selection closes it.
                if (element != null && splitGroupElement(element.getTopGroupElement())) {
                    BaseElement newElement = editor.getSelectedElement();
                    if (newElement instanceof TextElementModel
                        || newElement instanceof TextStickGroupElementModel) {
                        refreshButtonVisibility(newElement);
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onAlpha() {
                // The alpha menu is opened by the host activity; nothing happens when no activity
                // callback is set.
                if (mActivityCallback != null) {
                    mActivityCallback.openAlphaMenu();
                }
            }

            @Override
            public void onCopy() {
                copyCurrentEditElement();
            }
        }, mShowTemplateTab);
    }

  /**
   * Stores the template flag in the fragment arguments, which Android restores when it recreates
   * the fragment.
   */
  public static TextPropertyMenuFragment newInstance(boolean showTemplateMenu) {
    TextPropertyMenuFragment fragment = new TextPropertyMenuFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(EXTRA_SHOW_TEMPLATE_MENU, showTemplateMenu);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void refreshUndoRedoEnabled() {
        mViewController.refreshUndoRedo(getCurrentEditor());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the callback only if it implements Callback; otherwise mCallBack keeps
        // its current value.
        if (context instanceof Callback) {
            mCallBack = (Callback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picked once per instance from the device check, before the base class asks for the
        // layout id.
        mViewController = TabletChecker.isPadDevice(mActivity)
                ? new PadViewController()
                : new PhoneViewController();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBack = null;
    }

    @Override
    public void onElementDeleted(BaseElement element) {
        super.onElementDeleted(element);
        // Only deleting a text or text group element closes this menu; deleting any other element
        // type leaves it open.
        if (element instanceof TextElementModel
            || element instanceof TextStickGroupElementModel) {
            finish();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // 初始化按钮
        refreshButtonVisibility(getCurrentEditor().getSelectedElement());
        refreshUndoRedoEnabled();
    }

    @Override
    public void onEnterSubFragmentAnimComplete() {
        // Skipped once finishing or when detached from a fragment manager; neither controller
        // shown here acts on it.
        if (getFragmentManager() != null && !isFinishing()) {
            mViewController.showSubFragment(getFragmentManager());
        }
    }

    @Override
    public void onFinish(boolean animation) {
        super.onFinish(animation);
        // The toolbar is hidden on every finish, but the activity is told the menu closed only for
        // animated finishes.
        mViewController.hideToolbar(animation);
        if (mActivityCallback != null && animation) {
            mActivityCallback.onPropertyMenuFinish();
        }
    }

    @Override
    public void onSaveHistory() {
        super.onSaveHistory();
        // A new history entry changes what undo and redo can do, so their enablement is refreshed.
        refreshUndoRedoEnabled();
    }

    @Override
    public void onUndoRedo() {
        super.onUndoRedo();
        refreshUndoRedoEnabled();
    }

    public void refreshButtonVisibility(BaseElement element) {
        // Elements other than text are ignored, while null passes through so the controller
        // decides; the phone controller, for example, returns early on null.
        if (element != null
            && !(element instanceof TextElementModel)
            && !(element instanceof TextStickGroupElementModel)) {
            return;
        }
        mViewController.refreshButtons(element);
    }

    public void setCallBack(Callback callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void setupData() {
        super.setupData();
        // Runs after the base data setup; the phone controller uses it to hide split in template
        // mode.
        mViewController.onDataSetup();
    }

    @Override
    protected void setupViews(View parent) {
        super.setupViews(parent);
        Bundle data = getArguments();
        if (data != null) {
            mShowTemplateTab = data.getBoolean(EXTRA_SHOW_TEMPLATE_MENU);
        }

        // Arguments are read first because bind captures the template flag, and initPropertyBar
        // then needs the binding that bind creates.
        initViewController(parent);
        initPropertyBar();
    }


    /**
     * Implemented by the host context (checked in onAttach) or supplied via setCallBack, with one
     * method for each tab code the bar handles.
     */
    public interface Callback {

        /**
         * 点击颜色调整
         */
        void onTextPropertyColorClick();

        /**
         * 点击编辑文本
         */
        void onTextPropertyContentClick();

        /**
         * 点击文本样式
         */
        void onTextPropertyStyleClick();

        /**
         * 点击文本模板
         */
        void onTextPropertyTemplateClick();
    }


}
