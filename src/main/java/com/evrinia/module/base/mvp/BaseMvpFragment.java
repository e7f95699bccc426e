/*
 * Base fragment for a view-presenter pair: the presenter is created and attached in the
 * view-creation hook, then receives the fragment's view-created, resume, pause, stop and destroy
 * calls after the superclass handles each, while for back it is asked first.
 */
package com.evrinia.module.base.mvp;

import android.os.Bundle;
import android.view.View;

import com.evrinia.module.base.BaseFragment;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpView {

    protected P mPresenter;

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        // Runs inside onCreateView, so mPresenter is set before onViewCreated and every later
        // lifecycle call that uses it.
        super.onCreatingView(savedInstanceState);
        // 初始化 Presenter
        mPresenter = createPresenter();
        // Presenter 绑定 View
        mPresenter.attachView(getThis());
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return this.mPresenter;
    }

    protected abstract V getThis();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public boolean onBackPressedSupport() {
        boolean handled = mPresenter.onBackPressed();
        // The superclass back handling still runs whatever the presenter returns; only the
        // presenter's answer is passed on.
        super.onBackPressedSupport();
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter 解绑 View
        mPresenter.detachView();
        // Presenter 销毁
        mPresenter.onDestroy();
    }


}
