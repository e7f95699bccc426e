/*
 * Fragment base that wires an MvpPresenter and a DelegateManager into the fragment lifecycle.
 * onCreate builds the presenter with createPresenter, attaches this fragment as its view and lets
 * subclasses register delegates. onCreateView inflates getLayoutId(); onViewCreated then runs
 * setupViews, attaches the delegate manager to the root and calls setupData. onDestroy detaches
 * the view and calls onSecondaryAction, and onDetach drops the host activity.
 */
package com.ixsatix.module.tools.base.photoedit.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatix.foundations.framework.IxsatixFragment;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;

/**
 * MVP Fragment 基类
 * 1.在初始化presenter后, 自动将View加入presenter中
 * 2.新增DelegateManager 统一管理ActivityDelegate, 子类重写initDelegate()进行注册
 */
public abstract class PhotoEditBaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends IxsatixFragment {

    /**
     * 根布局
     */
    protected View mRootView;

    protected DelegateManager mDelegateManager;

    protected Activity mActivity;

    /**
     * 当前Presenter
     */
    private P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    public void initDelegate(DelegateManager delegateManager) {
    }

    public DelegateManager getDelegateManager() {
        if (mDelegateManager == null) {
            mDelegateManager = DelegateManager.create(this);
        }
        return mDelegateManager;
    }

    /**
     * 视图创建好后的回调
     *
     * @param view 根布局
     */
    protected abstract void setupViews(View view);

    /**
     * 数据初始化
     */
    protected void setupData() {

    }

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * 视图布局，在onCreateView中加载
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity or this cast throws; onDetach clears it again.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Presenter生命周期管理,
        mPresenter = createPresenter();
        // createPresenter may return null, leaving getPresenter null. The view is attached before
        // any layout exists, so presenter calls made before onViewCreated find mRootView null.
        if (mPresenter != null) {
            // Unchecked cast: subclasses must implement V.
            mPresenter.attachView((V) this);
        }
        initDelegate(getDelegateManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass wiring comes first, then delegates bound to the root, then data loading, so
        // setupData can rely on both.
        setupViews(mRootView);
        getDelegateManager().attachView(mRootView);
        setupData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }

    @Override
    public void onDestroy() {
        // Presenter生命周期管理
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onSecondaryAction();
        }
        super.onDestroy();
    }

    public View getRootView() {
        return mRootView;
    }

    //在UI线程中执行
    protected void runOnUiThread(Runnable runnable) {
        ThreadUtils.runOnUiThread(runnable);
    }
}
