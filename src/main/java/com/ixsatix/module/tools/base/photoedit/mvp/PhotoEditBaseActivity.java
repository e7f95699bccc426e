/*
 * Activity base that binds itself as the presenter's view in setupViews and registers delegates on
 * a DelegateManager created on first use and attached to the window's decor view. On destroy it
 * detaches the view and calls onSecondaryAction before the superclass teardown.
 */
package com.ixsatix.module.tools.base.photoedit.mvp;

import android.os.Bundle;

import com.ixsatix.foundations.base.MvpBaseActivity;
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager;

public abstract class PhotoEditBaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpBaseActivity<P> {

    protected DelegateManager delegateManager;

    public void initDelegate(DelegateManager delegateManager) {
    }

    public DelegateManager getDelegateManager() {

        // Created from getTopActivity() on first call, then reused.
        if (delegateManager == null) {
            delegateManager = DelegateManager.create(getTopActivity());
        }
        return delegateManager;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        P presenter = getPresenter();
        if (presenter != null) {
            presenter.detachView();
            presenter.onSecondaryAction();
        }
        super.onDestroy();
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        P presenter = getPresenter();
        if (presenter != null) {
            // Unchecked cast: subclasses must implement V.
            presenter.attachView((V) this);
        }

        initDelegate(getDelegateManager());
        getDelegateManager().attachView(getWindow().getDecorView());
    }

}
