/*
 * Base fragment that inflates the layout given by getLayoutId, then runs an onCreatingView hook,
 * and builds animators subclasses can apply. It tracks whether instance state has been saved, so
 * pop is ignored from onSaveInstanceState until the next onResume. On destroy it hides the
 * keyboard and dismisses the shared loading dialog.
 */
package com.evrinia.module.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvivia.pelvivia.R;
import com.evrinia.module.widget.LoadingDialog;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseFragment extends SupportFragment
{
    private final static String TAG = BaseFragment.class.getSimpleName();

    /**
     * 加载超时时间
     */
    private static final int LOADING_TIME = 6000;

    protected View mContainer;
    /**
     * True from onSaveInstanceState until the next onResume; while set, pop returns without
     * popping.
     */
    private boolean mSaveInstance;
    protected LoadingDialog mLoadingDialog;

    /**
     * The default 0 makes onCreateView skip inflation, leaving mContainer null unless
     * onCreatingView assigns it.
     */
    protected int getLayoutId()
    {
        return 0;
    }

    /**
     * 隐藏键盘
     */
    public void closeSoftInput()
    {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
        {
            imm.hideSoftInputFromWindow(_mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public void closeSoftInputFromWindow(EditText editText)
    {
        // Unlike closeSoftInput, this clears the field's focus and hides the keyboard using the
        // field's own window token.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showSoftInputFromWindow(EditText editText)
    {
        // The field is made focusable in both modes before requestFocus, since requestFocus has no
        // effect on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 2);
    }

    /**
     * 隐藏LoadingDialog
     */
    public void dismissLoading()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();

        }
    }

    public boolean isSoftInputShow()
    {
        // 根据窗口可见区域与DecorView高度之差判断软键盘是否弹出
        int heightDecor = _mActivity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        _mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when the area below the visible frame exceeds a third of
        // the frame's bottom; e.g. decor 1920 and bottom 1200 give 720 > 400, true, while bottom
        // 1920 gives 0 > 640, false.
        return heightDecor - rect.bottom > rect.bottom / 3;
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading()
    {
        // Created lazily once and reused by both showLoading variants; setCancelable(false) keeps
        // the user from dismissing it.
        if (mLoadingDialog == null)
        {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading(String message)
    {

        if (mLoadingDialog == null)
        {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.showWithMessage(message, LOADING_TIME);
    }

    /**
     * Called from onCreateView right after inflation, so overrides can look up views in
     * mContainer.
     */
    protected void onCreatingView(Bundle savedInstanceState)
    {

    }


    protected FragmentAnimator mCommonAnimator;
    protected FragmentAnimator mNoAnimator;
    protected FragmentAnimator mDisappearAnimator;

    @Override
    public FragmentAnimator onCreateFragmentAnimator()
    {
        mCommonAnimator = super.onCreateFragmentAnimator();
        return mCommonAnimator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mNoAnimator = new DefaultNoAnimator();
        // Uses the same alpha exit animation in the second and fourth constructor slots and 0 in
        // the others.
        mDisappearAnimator = new FragmentAnimator(0, R.anim.anim_alpha_80_exit, 0, R.anim.anim_alpha_80_exit);

        if (getLayoutId() > 0)
        {
            mContainer = inflater.inflate(getLayoutId(), container, false);
        }
        onCreatingView(savedInstanceState);

        return mContainer;
    }

    @Override
    public void onDestroy()
    {
        // Hides the keyboard and dismisses any loading dialog before the superclass tears the
        // fragment down.
        closeSoftInput();
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mSaveInstance = false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void pop()
    {
        if (mSaveInstance)
        {
            return;
        }
        super.pop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mSaveInstance = true;

    }


}
