/*
 * Gives UI delegates activity and fragment constructors that forward to UIViewBindingDelegate. It
 * also builds the typed ViewBinding for a delegate view through ViewBindingInflater.DayToSignApi,
 * so subclasses do not have to create it themselves.
 */
package com.ixsatix.module.photo.platform.basic.ui.delegate

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.ixsatix.foundations.framework.lifecycle.delegate.UIViewBindingDelegate
import com.ixsatix.module.photo.foundation.basic.mvvm.ViewBindingInflater

/**
 * UI ViewBinding 代理基类
 * 直接使用ViewBindingInflater获取ViewBinding
 */
abstract class PhotoUIViewBindingDelegate<VB : ViewBinding, ViewModelInterface> :
    UIViewBindingDelegate<VB, ViewModelInterface> {

    constructor(activity: Activity?, viewModel: ViewModelInterface) : super(
        activity,
        viewModel
    )

    constructor(fragment: Fragment?, viewModel: ViewModelInterface) : super(
        fragment,
        viewModel
    )

    override fun createViewBinding(delegateView: View): VB {
        // javaClass is the concrete subclass at runtime, not this base class, and it is passed
        // with the delegate view; a null result from inflate throws a NullPointerException at the
        // !! before the cast to VB.
        return ViewBindingInflater.DayToSignApi.inflate(javaClass, delegateView)!! as VB
    }
}
