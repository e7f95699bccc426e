/*
 * Delegate holding a view model that is either passed in or created on first use from the class
 * GenericTypeUtils finds for index 0 on this delegate's class.
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ixsatix.foundations.framework.lifecycle.proxy.ProxyFactory;
import com.ixsatix.foundations.sdk.core.GenericTypeUtils;

public abstract class ViewModelDelegate<ViewModel> extends SuperLifecycleDelegate {

    private Class<ViewModel> viewModelClass;
    private ViewModel viewModel;

    public ViewModelDelegate(Activity activity, ViewModel viewModel) {
        super(activity);
        setViewModel(viewModel);
    }

    public ViewModelDelegate(Fragment fragment, ViewModel viewModel) {
        super(fragment);
        setViewModel(viewModel);
    }

    public void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
        this.viewModelClass = GenericTypeUtils.getSuperTypeArgument(getClass(), 0);
    }


    public ViewModel getViewModel() {
        // With no model set and a known class, ProxyFactory builds one and it is cached; if the
        // class lookup gave null, this returns null.
        if (viewModel == null && viewModelClass != null) {
            viewModel = ProxyFactory.create(viewModelClass);
        }
        return viewModel;
    }
}
