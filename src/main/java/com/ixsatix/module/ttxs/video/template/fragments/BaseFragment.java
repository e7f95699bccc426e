/*
 * Base class for this module's fragments, built on the fragmentation library. onCreateView
 * inflates the layout that a subclass names in getLayoutId, then calls the initView and
 * onCreatingView hooks in that order, so views found in initView are ready in onCreatingView. The
 * class also provides shared animators, a loading dialog created on first use, and soft keyboard
 * helpers. A flag is set when state is saved and cleared on resume, and pop does nothing while it
 * is set.
 */
package com.ixsatix.module.ttxs.video.template.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.dialog.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseFragment extends SupportFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * 6 * 1000 = 6000, passed as the timeout argument on every showLoading call.
     */
    private static final int LOADING_TIME = 6 * 1000;

    protected FragmentAnimator mCommonAnimator;

    protected FragmentAnimator mNoAnimator;

    protected FragmentAnimator mDisappearAnimator;

    protected LoadingDialog mLoadingDialog;

    /**
     * True from onSaveInstanceState until the next onResume; pop checks it.
     */
    private boolean onSaveInstance;

    public void closeSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the decor view's token, so the keyboard is hidden for whichever view in the
            // window has focus.
            inputMethodManager.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    protected void closeSoftInputFromWindow(EditText editText) {
        // Clears focus first, then hides the keyboard using this field's own window token.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = super.onCreateFragmentAnimator();
        return mCommonAnimator;
    }

    /**
     * getGlobalVisibleRect gives global coordinates, so x and y must be global too, not relative
     * to the view.
     */
    protected boolean containPosition(View views, int x, int y) {
        Rect rect = new Rect();
        views.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    public void dissmissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected View mContainer;

    protected void initView(View mContainer) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNoAnimator = new DefaultNoAnimator();
        // Applies the alpha exit animation to both exit and pop exit, with no enter animation.
        mDisappearAnimator = new FragmentAnimator(0, R.anim.anim_alpha_80_exit, 0, R.anim.anim_alpha_80_exit);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mContainer = inflater.inflate(getLayoutId(), container, false);
        initView(mContainer);
        onCreatingView(savedInstanceState);
        return mContainer;
    }

    protected void onCreatingView(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before teardown so it does not stay open after this fragment is gone.
        closeSoftInput();
        super.onDestroy();
    }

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
        // After state is saved, a fragment transaction could throw IllegalStateException, so the
        // pop is dropped rather than queued.
        if (onSaveInstance) {
            return;
        }
        super.pop();
    }

    public void showLoading(String msg) {
        // Built once and made non-cancelable; later calls reuse the same dialog with the new
        // message.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.showLoading(msg, LOADING_TIME);
    }

    protected void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
        // closeSoftInputFromWindow.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
