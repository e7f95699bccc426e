/*
 * Abstract base for Fragmentation-library screens: onCreateView inflates the layout a subclass
 * names, then calls the initView and onCreatingView hooks in that order. It builds three animators
 * that subclasses can switch between. A flag set in onSaveInstanceState and cleared in onResume
 * makes pop do nothing in between. It also offers helpers for the soft keyboard, for testing raw
 * screen coordinates against a view, and for a lazily created, non-cancelable loading dialog.
 */
package com.ixsatix.video.clip.old.cover;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.base.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseFragment extends SupportFragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Passed as the second argument to showWithMessage on every showLoading call.
     */
    private static final int LOADING_TIME = 6000;
    protected View mContainer;
    protected LoadingDialog mLoadingDialog;
    protected FragmentAnimator mNoAnimator;
    protected FragmentAnimator mDisappearAnimator;
    protected FragmentAnimator mCommonAnimator;
    /**
     * True from onSaveInstanceState until the next onResume, and read by pop.
     */
    private boolean onSaveInstance;

    protected abstract int getLayoutId();

    protected void initView(View contentView) {
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Stores the library's default animator so subclasses can return to it after using
        // mNoAnimator or mDisappearAnimator.
        return (mCommonAnimator = super.onCreateFragmentAnimator());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNoAnimator = new DefaultNoAnimator();
        // Enter and pop-enter use no animation, and exit and pop-exit both use the same fade-out.
        mDisappearAnimator = new FragmentAnimator(0, R.anim.anim_alpha_80_exit, 0, R.anim.anim_alpha_80_exit);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mContainer = inflater.inflate(getLayoutId(), container, false);
        // initView runs before onCreatingView, so an onCreatingView override can use views bound
        // in initView.
        initView(mContainer);
        onCreatingView(savedInstanceState);
        return mContainer;
    }


    protected void onCreatingView(Bundle savedInstanceState) {

    }


    /**
     * rawX and rawY must be screen coordinates, such as MotionEvent raw values, to match the
     * global visible rectangle; a point over a clipped part of the view gives false.
     */
    protected boolean containPosition(View view, int rawX, int rawY) {
        Rect curRect = new Rect();
        view.getGlobalVisibleRect(curRect);
        return curRect.contains(rawX, rawY);
    }

    protected void closeSoftInputFromWindow(EditText editText) {
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void showSoftInputFromWindow(EditText editText) {
        // Making the field focusable in touch mode lets requestFocus succeed on a touch screen, so
        // showSoftInput has a focused target.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the saved-state flag, so pop works again once the fragment is resumed.
        onSaveInstance = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveInstance = true;
    }

    // Popping after the state has been saved is skipped.
    @Override
    public void pop() {
        if (onSaveInstance) {
            return;
        }
        super.pop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Hides any keyboard tied to the activity's decor window before the fragment is torn down.
        closeSoftInput();
        super.onDestroy();
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    public void showLoading(String msg) {
        // One dialog per fragment, created on the first call and then reused.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.showWithMessage(msg, LOADING_TIME);
    }

    public void dissmissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


}
