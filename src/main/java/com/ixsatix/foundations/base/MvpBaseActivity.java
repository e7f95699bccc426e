package com.ixsatix.foundations.base;

import android.os.Bundle;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;

/**
 * MVP activity base: the presenter is created before the content views are set up, so
 * {@link #setupViews()} can already hand it the view.
 *
 * @param <P> presenter type
 */
public abstract class MvpBaseActivity<P> extends IxsatixActivity {

    /** 当前Presenter */
    protected P mPresenter;

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void setupData() {
    }
}
