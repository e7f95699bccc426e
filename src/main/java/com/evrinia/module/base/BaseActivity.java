/*
 * Base activity that applies the language-adjusted context, stores itself as mContext, and runs
 * the subclass layout hook on creation. It also offers a helper to hide the soft keyboard and
 * helpers to show or hide one shared, non-cancelable loading dialog.
 */
package com.evrinia.module.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.ixsatix.foundations.sdk.language.LanguageHelper;
import com.evrinia.module.widget.LoadingDialog;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {

    /**
     * 加载超时时间
     */
    private static final int LOADING_TIME = 6000;

    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    protected abstract void initLayout();


    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the context before super lets the activity's resources follow the language
        // chosen through LanguageHelper.
        super.attachBaseContext(LanguageHelper.getInstance().attachBaseContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // mContext is assigned before initLayout so subclass layout code can already use it.
        initLayout();
        Log.v("BaseActivity", "Cola.log        onCreate:1073741824");
    }

    /**
     * 隐藏键盘
     */
    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏LoadingDialog
     */
    public void dissmissLoading(){
        // Does nothing if no showLoading variant has run yet, since the dialog is only created
        // there.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();

        }
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading() {
        // The dialog is created once on first use and kept in mLoadingDialog, so every showLoading
        // variant acts on the same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading(String message) {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        // The message is shown with LOADING_TIME passed as the duration argument.
        mLoadingDialog.showWithMessage(message, LOADING_TIME);
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading(int duration) {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.showWithDuration(duration);
    }
}
