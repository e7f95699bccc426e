/*
 * Drives the floating edit toolbar. It wires the toolbar's undo, redo and switch callbacks to the
 * editor manager obtained from the provider, and it exposes methods to show, hide and slide the
 * toolbar and to toggle its mode and operation rows. initView must run first because it looks up
 * the toolbar, and every other method silently does nothing while the toolbar is null.
 * updateForFragment chooses which row shows when a fragment is entered, and refreshState resyncs
 * the button state and the multi-editing flag.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment;
import com.ixsatix.module.ttxs.imageedit.common.base.delegate.BasImageEditorUIDelegate;
import com.ixsatix.module.ttxs.imageedit.home.EditorManager;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkFragmentUtils;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.core.editor.GDEditorManager;

/**
 * 编辑模块 - 浮动工具条 UI 代理
 */
public class EditorToolbarUIDelegate extends BasImageEditorUIDelegate<BasImageEditorUIDelegate.EditorProvider> {

    /**
     * Set by initView, and every public method null-checks it, so calls made before initView are
     * ignored.
     */
    private MarkFloatToolbar toolbar;
    @Nullable
    protected ObjectAnimator toolbarAnimator; // 工具栏动画

    public EditorToolbarUIDelegate(FragmentActivity activity, BasImageEditorUIDelegate.EditorProvider editorProvider) {
        super(activity, editorProvider);
    }

    @Override
    public void initView() {
        super.initView();
        toolbar = findView(R.id.mft_photo_edit_toolbar);
        // Undo and redo start disabled until refreshUndoRedo reads the manager's history.
        toolbar.setUndoEnabled(false);
        toolbar.setRedoEnabled(false);
        toolbar.reset();
        //增加撤销重做回调处理
        toolbar.setOnToolbarClickListener(new MarkFloatToolbar.OnToolbarClickListener() {
            @Override
            public void onUndoClick() {
                GDEditorManager editManager = getEditorManager();
                if (editManager != null) {
                    editManager.undo();
                }
            }

            @Override
            public void onRedoClick() {
                GDEditorManager editManager = getEditorManager();
                if (editManager != null) {
                    editManager.redo();
                }
            }
        });
        toolbar.setCheckedChangeListener(new MarkFloatToolbar.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditorManager editManager = getEditorManager();
                if (editManager != null) {
                    // Forwards the switch state to the shared editor manager, and the click is
                    // ignored when no manager is available.
                    editManager.setSwitchChecked(isChecked);
                }
            }
        });
    }

    /**
     * Mirrors the manager's multi-editing flag onto the toolbar, and does nothing without both a
     * manager and a toolbar.
     */
    public void syncEditorState(){
        GDEditorManager editManager = getEditorManager();
        if (editManager != null){
            if (toolbar != null){
                toolbar.setMultiEditing(editManager.isMultiEditing());
            }
        }
    }

    public void refreshUndoRedo(){
        GDEditorManager editManager = getEditorManager();
        if (editManager != null) {
            if (toolbar != null) {
                //更新撤销和重做按钮状态
                toolbar.setUndoEnabled(editManager.hasUndoHistory());
                toolbar.setRedoEnabled(editManager.hasRedoHistory());
            }
        }
    }

    /**
     * 滑入顶部
     *
     * @param height 0-height
     */
    public void slideInFromTop(int height) {
        // Animates translationY from -height to 0. For example, height 120 moves the toolbar from
        // 120 px above its slot back into place over 250 ms.
        animateTranslation(-height, 0);
    }

    public void setBatchSwitchPageText(String text) {
        if (toolbar != null) {
            toolbar.setBatchSwitchPageChanged(text);
        }
    }

    /**
     * 工具条显示隐藏
     *
     * @param visible 是否可见
     */
    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            // INVISIBLE rather than GONE keeps the toolbar's space in the layout.
            toolbar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOperationVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setOperationVisible(visible);
        }
    }

    public void setModeVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setModeVisible(visible);
        }
    }

    /**
     * 向顶部滑出工具条
     *
     * @param height toolbarHeight
     */
    public void slideOutToTop(int height) {
        // Reverses slideInFromTop by going from 0 to -height, which leaves the toolbar visible but
        // shifted out of view.
        animateTranslation(0, -height);
    }


    /**
     * Cancelling any running animation first keeps two animators from competing over translationY.
     * Visibility is forced to VISIBLE so that a toolbar hidden by setToolbarVisible(false) still
     * shows while it slides.
     */
    private void animateTranslation(int start, int stop) {
        if (toolbar == null) {
            return;
        }
        cancelAnimation();
        toolbar.setVisibility(View.VISIBLE);
        toolbarAnimator = ObjectAnimator.ofFloat(toolbar, "translationY", start, stop);
        toolbarAnimator.setDuration(250);
        toolbarAnimator.setInterpolator(new DecelerateInterpolator());
        toolbarAnimator.start();
    }

    /**
     * Stops the animator at its current translation. The reference is kept, so a later call simply
     * cancels it again.
     */
    public void cancelAnimation() {
        if (toolbarAnimator != null) {
            toolbarAnimator.cancel();
        }
    }

    /**
     * 根据当前进入的Fragment状态，处理Toolbar的显示逻辑
     * @param fragment
     * @param isCanBack
     * @param isRoot
     */
    public void updateForFragment(@Nullable ImageMarkBaseFragment fragment, boolean isCanBack, boolean isRoot) {
        // When isCanBack is false nothing changes. Otherwise isRoot picks which rule set maps the
        // fragment type to mode or operation visibility.
        if (!isCanBack) {
            return;
        }
        if (isRoot) {
            applyPrimaryFragmentState(fragment);
        } else {
            applySecondaryFragmentState(fragment);
        }
    }

    /**
     * Handles a root-level entry. With no manager or no fragment, the mode row is shown. Primary
     * fragments show mode, secondary ones show operations, and any other fragment hides mode. Each
     * branch calls only one setter, so the other row keeps its previous visibility.
     */
    private void applyPrimaryFragmentState(@Nullable ImageMarkBaseFragment fragment) {
        if (getEditorManager() == null || fragment == null) {
            setModeVisible(true);
            return;
        }

        if (ImageMarkFragmentUtils.isPrimaryFragment(fragment)) {
            setModeVisible(true);
        } else if (ImageMarkFragmentUtils.isSecondaryFragment(fragment)) {
            setOperationVisible(true);
        } else {
            setModeVisible(false);
        }
    }

    /**
     * Handles a non-root entry. A missing manager or fragment, or a special fragment, shows
     * operations, and everything else hides the mode row.
     */
    private void applySecondaryFragmentState(@Nullable ImageMarkBaseFragment fragment) {
        if (getEditorManager() == null || fragment == null) {
            setOperationVisible(true);
            return;
        }

        if (ImageMarkFragmentUtils.isSpecialFragment(fragment)) {
            setOperationVisible(true);
        } else {
            setModeVisible(false);
        }
    }

    /**
     * Refreshes the undo and redo buttons before the multi-editing flag, and both steps return
     * early until the toolbar and manager exist.
     */
    public void refreshState() {
        refreshUndoRedo();
        syncEditorState();

    }
}
