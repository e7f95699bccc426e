/*
 * Base for dialog fragments whose subclasses supply a layout and fill in fixed steps.
 * onCreateDialog removes the title bar, makes the window background transparent and applies the
 * cancel-on-outside-touch hook. onCreateView then inflates the layout and calls initViews,
 * initListener, initExtraListener and initDatas in that order. onStart hands the window to
 * setWindowLayoutParam. Views registered with setViewOnClickListener report to this fragment's
 * onClick, which subclasses implement.
 */
package com.ixsatix.foundations.uikit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "BaseDialogFragment";

    //============================================抽象API============================================

    /**
     * 设置弹框主控件Id
     */
    protected abstract int getPanelViewId();

    /**
     * 设置弹框的布局xml文件Id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化界面
     *
     * @param rootView 根布局
     */
    protected abstract void initViews(View rootView);

    /**
     * 初始化监听器(绑定OnClickListener并自动回调onClick方法)
     *
     * @param rootView 根布局
     */
    protected abstract void initListener(View rootView);

    /**
     * 初始化数据(可以放到onCreateView中执行)
     */
    protected abstract void initDatas();


    //=============================================钩子API===========================================

    /**
     * 点击弹框外部是否dismiss,默认为true
     */
    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    /**
     * 界面初始化完毕,初始化额外需要监听器
     */
    protected void initExtraListener() {
        // Without a dialog or its window, neither the back-key handler nor the touch handler is
        // installed.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning true consumes the back key, so the dialog is not cancelled by it; only
                // onExitDialog reacts to it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //屏蔽返回键
                    onExitDialog();
                    return true;
                }
                // Any other key falls through to the dialog's default handling.
                return false;
            }
        });

        //点击非弹框区域事件处理
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch that reaches the decor view is passed to the dialog, so cancelling on
                // an outside touch still applies, and is then consumed. A release at or above its
                // top edge (y <= 0) triggers onExitDialog, unless the touch down already cancelled
                // the dialog.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getY() <= 0) {
                        // 弹框上面空白区域
                        onExitDialog();
                    }
                }
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    /**
     * Back或弹框上边区域点击时调用
     * <p>提供给子类在关闭时做一些清理的事情,子类不覆盖也可以</p>
     */
    protected void onExitDialog() {

    }

    /**
     * 设置弹框全局布局参数
     */
    protected void setWindowLayoutParam(Window window) {
    }

    //==============================================基本实现=========================================

    /**
     * 弹框是否处于显示状态
     */
    public boolean isDialogFragmentShowing() {
        // This is false both before a dialog exists and after the dialog has been hidden or
        // dismissed.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * 绑定布局,初始化监听器和数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1.填充布局
        View rootView = inflater.inflate(getLayoutResId(), container, false /*false:不填充到父容器*/);

        //2.初始化界面
        initViews(rootView);
        //3.绑定OnClickListener
        initListener(rootView);
        //4.额外监听器绑定
        initExtraListener();
        //5.初始化数据
        initDatas();
        return rootView;
    }

    /**
     * DialogFragment creates the dialog while it prepares the layout inflater, which is before
     * onCreateView. That is why initExtraListener can already reach getDialog() there.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        //==========设置透明,去掉标题=============
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature has to run before any content is set on the window, which happens
            // only later, when the fragment's view is attached.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // 设置背景透明
            window.setBackgroundDrawable(new ColorDrawable(android.graphics
                    .Color.TRANSPARENT));

            //设置是否触事件消失弹框
            dialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout hook runs on every start, and only once a dialog with a window exists, so
        // subclasses can size or place the window there.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        setWindowLayoutParam(window);
    }


    //=============================内部功能方法============================================

    /**
     * view为null不设置
     */
    protected void setViewOnClickListener(View view, int resViewId) {
        if (view == null) return;
        // Negative ids are skipped. A child that is not found under the given view gets no
        // listener, and no error is raised.
        if (resViewId < 0) return;
        View children = view.findViewById(resViewId);
        if (children != null) {
            // Clicks go to this fragment's onClick, which the concrete subclass implements.
            children.setOnClickListener(this);
        }
    }

}
