/*
 * Delegate that owns a root view and a view model: attachView stores the view and runs initView
 * then onViewAttached, and destroy clears the view after the base destroy.
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class UIDelegate<ViewModel> extends ViewModelDelegate<ViewModel> implements ViewDelegate {

    protected View view;
    protected boolean viewAttached = false;

    public UIDelegate(Fragment fragment) {
        this(fragment, null);
    }

    public UIDelegate(Activity activity, ViewModel viewModel) {
        super(activity, viewModel);
        // onInit runs from the constructor after the view model is set, before any subclass field
        // initializers have run.
        onInit();
    }

    public UIDelegate(Fragment fragment, ViewModel viewModel) {
        super(fragment, viewModel);
        onInit();
    }

    public void onInit() {

    }

    @Override
    public int getViewType() {
        return IDelegateViewType.DELEGATE_ROOT_VIEW_TYPE;
    }

    @Override
    public void attachView(View view) {
        // A null view still triggers initView and onViewAttached but leaves viewAttached false.
        this.view = view;
        if (view != null)
            viewAttached = true;
        initView();
        onViewAttached();
    }

    public <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }

    public void initView() {

    }

    public void onViewAttached() {

    }

    public void clearView() {
        this.view = null;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        // The base destroy runs onRelease first, so overrides still see the view there; it is
        // cleared afterwards.
        super.onDestroy();
        this.viewAttached = false;
        clearView();
    }
}
