/*
 * Base for the image-mark editing panels that slide in over a host editor and report back to it
 * through ImageMarkEditorView. Each entry (setupData, or being unhidden) runs onEnter, which
 * records the element count, rolls back or locks editor history as the menu type requires and
 * animates the panel in. finish runs onFinish once, which commits history, removes the fragment
 * from the host and saves the last used resource when something changed, then slides the panel out
 * and asks the host to hide it. Editing helpers all go through getCurrentEditor, which falls back
 * to a placeholder editor when no host or painter is available.
 */
package com.ixsatix.module.ttxs.imageedit.common.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.sdk.core.OrientationUtils;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.element.ElementDuplicator;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkResourceRepository;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkDeleteModeBar;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorView;
import com.ixsatix.module.ttxs.imageedit.mosaic.MosaicMenuFragment;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.BaseGroupElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.StickElementModel;

public abstract class ImageMarkBaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends
        PhotoEditBaseFragment<V, P> {

    /** 入场是否需要播放动画 */
    private boolean                       disableEnterAnim;
    /** 退场是否需要播放动画 */
    private boolean                       disableExitAnim;
    /**
     * Set once setupViews has run; finish calls onFinish only when this is true.
     */
    private boolean                       isCreated;
    /**
     * Guards finish against running twice; onEnter resets it so a re-shown fragment can finish
     * again.
     */
    private boolean                       isFinishing;
    /** 是否取消了本次编辑 */
    private boolean                       isCanceled;
    /**
     * Host editor, set in onAttach when the context implements ImageMarkEditorView or through
     * setActivityCallback, and cleared in onDetach; every use checks it for null.
     */
    public ImageMarkEditorView            mActivityCallback;
    /**
     * Element count of the current painter at entry; needSaveHistory compares it with the count at
     * finish.
     */
    private int                           mEnterAddedElementCount;
    /**
     * Shared by the enter and exit slides; each new slide cancels the previous one first.
     */
    private ObjectAnimator                mPanelAnimator;

    /**
     * Created on the first enterResourceDeleteMode call and then reused.
     */
    private ImageMarkDeleteModeBar        mDeleteModeBar;
    private View                          mPanelView;
    /**
     * Created lazily and returned only while there is no activity callback or selected style.
     */
    private PainterEditor mFakeImageEditor;
    /**
     * Result of isAtMostOneUndoRecord cached in onEnter, so onFinish re-enables history only if
     * onEnter disabled it.
     */
    private boolean                       isAtMostOneUndoRecord;
    /**
     * Set by setLastUsedResource; onFinish stores it in the resource history only when the edit is
     * saved.
     */
    private ImageMarkResourceBean mLastUsedResource;

    protected abstract int getPanelViewId();

    private ImageMarkResourceBean getLastUsedResource() {
        return mLastUsedResource;
    }

    private void disableEditorsSaveHistory() {
        if (mActivityCallback != null) {
            mActivityCallback.disableEditorsSaveHistory();
        }
    }

    private void enableEditorsSaveHistory() {
        if (mActivityCallback != null) {
            mActivityCallback.enableEditorsSaveHistory();
        }
    }

    private boolean needCancelEditElementWhenFinish() {
        return isDrawTypeMenu();
    }

    /**
     * Mosaic panels size the delete bar to the home bottom bar height; all others use the
     * delete-mode bar dimension.
     */
    private int getDeleteModeBarHeight() {
        if (this instanceof MosaicMenuFragment) {
            return getResources()
                .getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height);
        } else {
            return getResources()
                .getDimensionPixelSize(R.dimen.photo_edit_delete_mode_bar_height);
        }
    }

    /***************************************** 生命周期回调 *******************************************/

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Being destroyed without an explicit finish counts as a cancel, so onFinish saves no
        // history for it.
        if (!isFinishing) {
            isCanceled = true;
        }
        finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ImageMarkEditorView leaves the callback unset unless
        // setActivityCallback is called.
        if (context instanceof ImageMarkEditorView) {
            mActivityCallback = (ImageMarkEditorView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityCallback = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing a hidden fragment starts a fresh session, the same as first creation.
        if (!hidden){
            onEnter();
        }
    }

    @Override
    protected void setupViews(View v) {
        int layoutId = getPanelViewId();
        // A zero layout id leaves no panel, so animations are skipped and finish hides the
        // fragment at once.
        if (mRootView != null && layoutId != 0) {
            mPanelView = mRootView.findViewById(layoutId);
        }
        isCreated = true;
    }

    @Override
    protected void setupData() {
        super.setupData();
        onEnter();
    }

    /***************************************** Animation *******************************************/

    private void startEnterAnimation() {
        if (mPanelView == null) {
            return;
        }
        // With the enter animation off the panel shows at once; otherwise it stays invisible until
        // the animation starts, so it does not flash at its final position.
        if (disableEnterAnim) {
            mPanelView.setVisibility(View.VISIBLE);
        } else {
            mPanelView.setVisibility(View.INVISIBLE);
        }

        // Posted so the panel has been laid out and its height and width are known before they
        // seed the animation.
        mPanelView.post(new Runnable() {

            @Override
            public void run() {
                if (mActivityCallback != null) {
                    mActivityCallback.notifyFragmentRemoved(ImageMarkBaseFragment.this);
                }

                stopPanelAnimator();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                boolean isPortrait = OrientationUtils.isPortrait(activity);
                String translationProperty;
                float startValue;
                // Portrait slides vertically, landscape horizontally. For a 300 px tall panel in
                // portrait, translationY runs from 300 to 0 over 250 ms, or over 0 ms when the
                // enter animation is disabled.
                if (isPortrait) {
                    translationProperty = "translationY";
                    startValue = getVisiblePanelHeight();
                } else {
                    translationProperty = "translationX";
                    startValue = getVisiblePanelWidth();
                }
                mPanelAnimator = ObjectAnimator
                        .ofFloat(mPanelView, translationProperty, startValue, 0);
                mPanelAnimator.setDuration(disableEnterAnim ? 0 : 250);
                mPanelAnimator.setInterpolator(new DecelerateInterpolator());
                mPanelAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The subclass hook runs before the host is told the panel is shown.
                        onEnterSubFragmentAnimComplete();
                        if (mActivityCallback != null) {
                            mActivityCallback.notifyFragmentShown(ImageMarkBaseFragment.this);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mPanelView.setVisibility(View.VISIBLE);
                    }
                });
                mPanelAnimator.start();
            }
        });
    }

    protected int getVisiblePanelHeight() {
        if (mPanelView != null) {
            return mPanelView.getHeight();
        }
        return 0;
    }

    private int getVisiblePanelWidth() {
        if (mPanelView != null) {
            return mPanelView.getWidth();
        }
        return 0;
    }

    public void onEnterSubFragmentAnimComplete() {

    }

    private void stopPanelAnimator() {
        if (mPanelAnimator != null) {
            mPanelAnimator.cancel();
        }
    }

    public int calculateBottomBarHeight() {
        return 0;
    }

    public int calculateTopBarHeight() {
        // Draw menus reserve the home top bar height; all others reserve none.
        return isDrawTypeMenu()
            ? getResources().getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_top_bar_height)
            : 0;
    }

    /**
     * 是否使用Home页面切换动画
     */
    public boolean enableHomeTransitionAnim() {
        return true;
    }

    public boolean isCreated() {
        // Needs both that setupViews ran and that the fragment is still added.
        return isCreated && isAdded();
    }

    public boolean isOnlySupportSingleMode() {
        return false;
    }

    public boolean onBackPressed() {
        // Back closes the panel as a cancel so no history is saved, and returns true to mark the
        // press as consumed.
        isCanceled = true;
        finish();
        return true;
    }

    public void onClickPainter() {
        finish();
    }

    /**
     * 结束当前页面，带退场动画
     */
    public final void finish() {
        if (isFinishing) {
            return;
        }
        isFinishing = true;
        // onFinish runs synchronously, before the exit slide is posted, so history and host state
        // are settled before the panel leaves.
        if (isCreated) {
            onFinish(isCanceled);
        }
        // The exit touches views and the animator, so it runs on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                exitDeleteResourceMode();
                // With no panel to slide out, the host hides the fragment right away.
                if (mPanelView == null) {
                    if (mActivityCallback != null) {
                        mActivityCallback.hideFragment(ImageMarkBaseFragment.this);
                    }
                    return;
                }

                stopPanelAnimator();
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (disableExitAnim) {
                    // Without the exit slide the host still hides the fragment, but from a later
                    // message on the root view's queue.
                    mRootView.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mActivityCallback != null) {
                                mActivityCallback.hideFragment(ImageMarkBaseFragment.this);
                            }
                        }
                    });
                    return;
                }

                boolean isPortrait = OrientationUtils.isPortrait(activity);
                String translationProperty;
                float endValue;
                if (isPortrait) {
                    translationProperty = "translationY";
                    endValue = getVisiblePanelHeight();
                } else {
                    translationProperty = "translationX";
                    endValue = getVisiblePanelWidth();
                }
                // With a single value the animator starts from the current translation and ends at
                // the panel's own height (portrait) or width (landscape), the reverse of the enter
                // slide.
                mPanelAnimator = ObjectAnimator
                        .ofFloat(mPanelView, translationProperty, endValue);
                mPanelAnimator.setDuration(250);
                mPanelAnimator.setInterpolator(new DecelerateInterpolator());
                mPanelAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The host hides the fragment only once the slide has ended.
                        if (mActivityCallback != null) {
                            mActivityCallback.hideFragment(ImageMarkBaseFragment.this);
                        }
                    }
                });
                mPanelAnimator.start();
            }
        });
    }

    public void setActivityCallback(ImageMarkEditorView activityCallback) {
        mActivityCallback = activityCallback;
    }

    /***************************************** 删除模式 *******************************************/

    public final void enterResourceDeleteMode(final ImageMarkResourceViewPager resourceViewPager) {
        // Works only in a layout holding a FrameLayout with this id; otherwise the call does
        // nothing.
        final ViewGroup container = mRootView
            .findViewById(R.id.fl_photo_edit_delete_bar_container);
        if (!(container instanceof FrameLayout)) {
            return;
        }

        if (isShowDeleteModeBar()) {
            return;
        }

        // The bar and its listener are built once, so they keep the pager from the first call even
        // if later calls pass a different one.
        if (mDeleteModeBar == null) {
            mDeleteModeBar = new ImageMarkDeleteModeBar(getContext());
            mDeleteModeBar
                .setOnHiddenChangeListener(new ImageMarkDeleteModeBar.HiddenChangeListener() {

                    @Override
                    public void onHiddenChanged(boolean hidden) {
                        // Showing the bar puts the pager into delete mode and hiding it takes the
                        // pager out.
                        resourceViewPager.setDeleteMode(!hidden);
                    }
                });
            mDeleteModeBar.setResourceViewPager(resourceViewPager);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getDeleteModeBarHeight());
            container.addView(mDeleteModeBar, layoutParams);
        }
        // Re-enabled on every entry, since setDeleteModeBarButtonEnable may have turned it off.
        mDeleteModeBar.setDeleteButtonEnable(true);
        mDeleteModeBar.show();
    }

    public final void exitDeleteResourceMode() {
        if (!isShowDeleteModeBar()) {
            return;
        }

        if (mDeleteModeBar != null) {
            mDeleteModeBar.hide();
        }
    }

    public boolean isShowDeleteModeBar() {
        return mDeleteModeBar != null && mDeleteModeBar.isShown();
    }

    public final void setDeleteModeBarButtonEnable(boolean enable) {
        if (mDeleteModeBar != null) {
            mDeleteModeBar.setDeleteButtonEnable(enable);
        }
    }


    protected boolean splitGroupElement(BaseGroupElement groupElement) {
        // The editor's return value tells whether it accepted the group.
        boolean isSuccess = getCurrentEditor().addGroupElement(groupElement);
        return isSuccess;
    }

    /**
     * 判断是否为属性页，如果是则该页面执行的操作都不算作步骤，所以不保存导航栈
     */
    public boolean isPropertyTypeMenu() {
        return false;
    }

    public boolean isDrawTypeMenu() {
        return false;
    }

    public boolean needCloseWhenPageChanged() {
        return false;
    }

    protected int getStatisticBatchMode() {
        if (mActivityCallback != null) {
            return mActivityCallback.getImageMode();
        }
        return 0;
    }

    protected void cancelCurrentEditState() {
        if (mActivityCallback != null) {
            mActivityCallback.removeSelectedElement();
        }
    }

    protected void onEnter() {
        // Fresh session: clear the cancel and finishing flags from any earlier pass so finish can
        // run again.
        isCanceled = false;
        isFinishing = false;
        // Baseline for needSaveHistory. For example, 3 elements here and 4 at finish means the
        // edit is saved.
        mEnterAddedElementCount = getAddedElementCount();
        // Clear the cache
        MarkSelectionCache.getInstance().clear();

        startEnterAnimation();
        // For non-property menus this calls the host's rollbackAllChanges; onFinish makes the
        // paired commitAllChanges call.
        saveAllCurrentHistoryId();

        if (isEnterCancelEditState()) {
            cancelCurrentEditState();
        }

        // Only menus that are neither draw nor property type lock history; editors stop saving
        // history until onFinish turns it back on.
        isAtMostOneUndoRecord = isAtMostOneUndoRecord();
        if (isAtMostOneUndoRecord) {
            disableEditorsSaveHistory();
        }

    }

    protected boolean isEnterCancelEditState() {
        return !isPropertyTypeMenu();
    }

    protected boolean needSaveHistory() {
        int currAddedElementCount = getAddedElementCount();
        // Only counts are compared: adding one element and deleting another leaves them equal, so
        // nothing is saved.
        return mEnterAddedElementCount != currAddedElementCount;
    }

    private int getAddedElementCount() {
        // No host or no current painter counts as zero elements.
        if (mActivityCallback == null || mActivityCallback.getCurrentPainter() == null) {
            return 0;
        }
        return mActivityCallback.getCurrentPainter().countElements();
    }

    public void onFinish(boolean isCanceled) {
        // 结束前进行还原操作
        restoreAllCurrentHistoryId();

        // Draw menus also drop the current selection before the host removes this fragment.
        if (mActivityCallback != null) {
            if (needCancelEditElementWhenFinish()) {
                cancelCurrentEditState();
            }
            mActivityCallback.removeFragment(this);
        }

        // History is saved only when the session was not cancelled and the element count changed
        // since entry.
        boolean isSaveHistory = !isCanceled && needSaveHistory();
        if (isAtMostOneUndoRecord) {
            enableEditorsSaveHistory();
            // When history was locked for the session, the host's onUndo is called after history
            // is switched back on, and only when the edit is being saved.
            if (isSaveHistory) {
                if (mActivityCallback != null) {
                    mActivityCallback.onUndo();
                }
            }
        }


        if (isSaveHistory) {
            ImageMarkResourceBean resourceBean = getLastUsedResource();
            if (resourceBean != null) {
                // The repository returns the saved history entry, which goes to the subclass hook
                // along with the resource that was used.
                MarkResourceRepository repository = new MarkResourceRepository();
                ImageMarkResourceBean savedHistory = repository.saveHistory(resourceBean);
                onSaveResourceHistory(resourceBean, savedHistory);
            }
        }
    }

    /**
     * 用于设置Fragment是否需要关闭入场动效。
     */
    public void setDisableEnterAnim(boolean disableEnterAnim) {
        this.disableEnterAnim = disableEnterAnim;
    }

    /**
     * 用于设置Fragment是否需要关闭EXIT动效。
     */
    public void setDisableExitAnim(boolean disableExitAnim) {
        this.disableExitAnim = disableExitAnim;
    }

    /**
     * 保存所有当前Editor的HistoryId
     */
    private void saveAllCurrentHistoryId() {
        if (canStepsUndo()) {
            if (mActivityCallback != null) {
                mActivityCallback.rollbackAllChanges();
            }
        }
    }

    /**
     * 恢复所有当前Editor的HistoryId
     */
    private void restoreAllCurrentHistoryId() {
        if (canStepsUndo() && mActivityCallback != null) {
            mActivityCallback.commitAllChanges();
        }
    }

    private boolean canStepsUndo() {
        // Property menus take no undo steps, so they skip both the rollback at entry and the
        // commit at finish.
        return !isPropertyTypeMenu();
    }

    protected boolean isAtMostOneUndoRecord() {
        return !isDrawTypeMenu() && !isPropertyTypeMenu();
    }

    public boolean isFinishing() {
        return isFinishing;
    }

    protected void onSaveResourceHistory(ImageMarkResourceBean usedResource,
        ImageMarkResourceBean history) {
    }

    protected void performPostMarkMaterialStoreItemClick(ImageMarkResourceBean resourceBean) {
    }

    /**
     * 打开水印素材仓库页面的埋点
     */
    protected void openMarkMaterialStore(Activity activity, String keyword, int position) {
        if (mActivityCallback != null) {
            // The editor type for the statistics event is derived from the host title; nothing is
            // sent without a host.
            String editorType = EditorTypeUtils.getEditorType(mActivityCallback.getTitle());
            TabStatisticUtils.openMarkMaterialStoreClick(activity, 0, editorType, keyword,position);
        }
    }

    /**
     * 获取当前编辑的元素
     */
    public BaseElement getCurrentEditElement() {
        PainterEditor painterEditor = getCurrentEditor();
        // Goes through getCurrentEditor, so it needs no null check for the host.
        return painterEditor.getSelectedElement();
    }

    /**
     * 获取当前输入组合中的顶层元素
     */
    public BaseElement getCurrentEditTopElement() {
        BaseElement baseElement = getCurrentEditor().getSelectedElement();
        // An element inside a group resolves to its outermost group; an ungrouped or null
        // selection is returned as it is.
        if (baseElement != null && baseElement.getTopGroupElement() != null) {
            return baseElement.getTopGroupElement();
        }
        return baseElement;
    }

    /**
     * 没有回调时返回一个空的编辑器，避免空指针
     */
    public PainterEditor getCurrentEditor() {
        // Without a host or a selected style, a placeholder editor on an empty PainterInfo is
        // returned so callers need no null check. Its edits reach no host.
        if(mActivityCallback == null || mActivityCallback.getCurrentPainter() == null){
            if(mFakeImageEditor == null) {
                mFakeImageEditor = new PainterEditor(new PainterInfo());
            }
            return mFakeImageEditor;
        }
        // The host's selected style, known to be non-null here.
        return mActivityCallback.getCurrentPainter();
    }

    public void setLastUsedResource(ImageMarkResourceBean resourceBean) {
        mLastUsedResource = resourceBean;
    }

    public boolean needRemove() {
        return true;
    }

    /**
     * 移除所选元素
     */
    protected void removeCurrentEditElement() {
        getCurrentEditor().removeSelected();
    }

    public void setUndoEnabled(boolean enable) {
    }

    public void setRedoEnabled(boolean enable) {
    }

    protected void copyCurrentEditElement() {
        ElementDuplicator.duplicateCurrentElement(getCurrentEditor());
    }

    protected void doMirrorCurrentEditElement() {
        BaseElement baseElement = getCurrentEditor().getSelectedElement();
        // Only StickElementModel selections are mirrored; others are ignored. The flag is flipped
        // first so doMirror applies the new state.
        if (baseElement instanceof StickElementModel) {
            StickElementModel stickElement = (StickElementModel) baseElement;
            stickElement.setMirror(!stickElement.isMirror());
            stickElement.doMirror();
        }
    }

    protected void undo() {
        getCurrentEditor().undo();
    }

    protected void redo() {
        getCurrentEditor().saveHistory();
    }

    protected void stepsUndo() {
        getCurrentEditor().saveHistory();
    }

    public void onElementSelectedChanged(BaseElement oldTopElement, BaseElement currElement,
        boolean selectSkippedChildren) {
    }

    public void onElementDeleted(BaseElement selectedElement) {
    }

    public void onUndoRedo() {
    }

    public void onSaveHistory() {
    }

    public void showLoadingDialog() {
        // Posted to the UI thread so it can be called from any thread; the host is checked when
        // the runnable runs, since it may detach in between.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivityCallback != null) {
                    mActivityCallback.showLoading();
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        // Same threading and null handling as showLoadingDialog.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mActivityCallback != null) {
                    mActivityCallback.hideLoading();
                }
            }
        });
    }
}
