/*
 * Abstract base for the fragments of the cover flow. onCreateView inflates the layout from
 * getLayoutId into mContainer, then calls initView and after it onCreatingView, so subclasses bind
 * their views before state setup runs. It also holds soft keyboard helpers, a hit test in global
 * coordinates, a reusable loading dialog and three animators. onSaveInstanceState sets a flag and
 * onResume clears it, and pop checks that flag before it pops.
 */
package com.ixsatix.video.clip.cover;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Keep;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.base.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

@Keep
public abstract class BaseFragment extends SupportFragment {

    protected LoadingDialog mLoadingDialog;
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected View mContainer;

    /**
     * 获取布局id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     *
     * @param container : 根布局
     */
    protected void initView(View container) {
    }

    /**
     * 在onCreate执行后，可对控件做初始化操作
     *
     * @param savedInstanceState : 状态缓存
     */
    protected void onCreatingView(Bundle savedInstanceState) {
    }

    public void closeSoftInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus;
        // the null check covers a missing input service.
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    protected void closeSoftInputFromWindow(EditText editText) {
        // Focus is cleared before hiding so the field does not keep the cursor. Unlike
        // closeSoftInput, this does not check the manager for null.
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable, including in touch mode, and focused first, because
        // showSoftInput works on the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    protected boolean containPosition(View view, int x, int y) {
        Rect rect = new Rect();
        // The rect is filled in global coordinates, so x and y must be in the same space, such as
        // raw touch positions.
        view.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    protected FragmentAnimator mNoAnimator;
    protected FragmentAnimator mDisappearAnimator;
    protected FragmentAnimator mCommonAnimator;

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Keeps the superclass default so subclasses can switch back to it after using mNoAnimator
        // or mDisappearAnimator.
        mCommonAnimator = super.onCreateFragmentAnimator();
        return mCommonAnimator;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        mNoAnimator = new DefaultNoAnimator();
        // Enter animations are 0; the same fade resource is used for both exit and pop exit.
        mDisappearAnimator = new FragmentAnimator(0, R.anim.anim_alpha_80_exit, 0, R.anim.anim_alpha_80_exit);
        mContainer = inflater.inflate(getLayoutId(), container, false);
        initView(mContainer);
        onCreatingView(savedInstanceState);
        return mContainer;
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard while _mActivity is still reachable, before the superclass tears the
        // fragment down.
        closeSoftInput();
        super.onDestroy();
    }

    public void showLoading(String msg) {
        // The dialog is built once, made non-cancelable and reused; each call passes LOADING_TIME
        // (6000) to showWithTimeout.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }

        mLoadingDialog.showWithTimeout(msg, LOADING_TIME);
    }


    public void dissmissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    private boolean onSaveInstance;
    private static final int LOADING_TIME = 6000;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onSaveInstance = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstance = true;
    }

    @Override
    public void pop() {
        // After state is saved, the pop request is dropped, not queued, so it has no effect even
        // once the fragment resumes.
        if (onSaveInstance) {
            return;
        }
        super.pop();
    }
}
