/*
 * Base activity that builds its view binding by reflection from the subclass's first type
 * argument. In onCreate it sets the binding's root as the content view, then calls onContentReady.
 */
package com.ixsatix.focoplatform.base

import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * 根据泛型参数自动创建ViewBinding并设置为内容视图的Activity基类
 * */

abstract class FocoViewBindingActivity<VB : ViewBinding> : FocoActivity() {

    val binding by lazy {
        inflateBinding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onContentReady()
    }

    protected open fun onContentReady() {

    }

    /**
     * 反射调用第一个泛型参数的静态inflate(LayoutInflater)方法
     */
    private fun inflateBinding(): VB {
        // Works only when the direct superclass is parameterized, that is, when the concrete
        // activity extends this class with VB given explicitly; otherwise the ParameterizedType
        // cast fails.
        val genericSuperclass = javaClass.genericSuperclass
        val type = genericSuperclass as ParameterizedType
        val aClass = type.actualTypeArguments[0] as Class<*>
        val method = aClass.getMethod("inflate", LayoutInflater::class.java)
        return method.invoke(null, layoutInflater) as VB
    }
}
