package com.evrinia.module.base.mvp;

/**
 * Presenter of an MVP screen: {@link BaseMvpFragment} attaches its view and forwards its lifecycle
 * to these calls.
 */
public interface MvpPresenter<V extends MvpView>
{
    void onViewCreated();

    void attachView(V view);

    void onResume();

    void onPause();

    void onStop();

    boolean onBackPressed();

    void detachView();

    void onDestroy();
}
