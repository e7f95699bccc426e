/*
 * Presenter base with empty lifecycle callbacks and no back handling; it keeps the view between
 * attachView and detachView, after which getView returns null.
 */
package com.evrinia.module.base.mvp;

public class BasePresenter<T extends MvpView> implements MvpPresenter<T>
{

    protected T view;

    @Override
    public void onViewCreated()
    {

    }

    @Override
    public void attachView(T view)
    {
        this.view = view;
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public boolean onBackPressed()
    {
        // Returning false reports the back press as not handled.
        return false;
    }

    @Override
    public void detachView()
    {
        this.view = null;
    }

    @Override
    public void onDestroy()
    {

    }

    public T getView()
    {
        return this.view;
    }
}
