/*
 * A base fragment that builds its ViewBinding and ViewModel by reflection, from the type arguments
 * the subclass passes up the hierarchy. The required order is: onCreate takes the
 * VideoFragmentConfig, then onCreateView inflates the binding and creates the view model, which
 * reads that config to choose its store. The binding lives only with the view, while the view
 * model persists for the fragment instance.
 */
package com.ixsatix.video.clip.edit.view.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.view.base.config.VideoFragmentConfig
import java.lang.reflect.ParameterizedType
import kotlin.math.min

/**
 * MVVM 基类 Fragment
 * 核心原理 通过读取ViewModel + BindingView的全泛型从而省略大部分模板代码
 */
abstract class BaseVideoMVVMFragment<VM : ViewModel, Binding : ViewBinding>(@LayoutRes private val layoutId: Int) :
    Fragment(layoutId) {

    companion object {
        private const val TAG = "BaseVideoFragment"
    }

    private var _binding: Binding? = null
    protected lateinit var config: VideoFragmentConfig
    /**
     * This throws outside the window from onCreateView to onDestroyView, where _binding is null.
     */
    val binding: Binding get() = _binding ?: throw RuntimeException("Error Fetching BindingView in Video Base Fragment Make sure you fetch the BindingView in between [OnViewCreated] <-> [OnViewDestroyed]")
    lateinit var viewModel: VM
        protected set
    open fun getLayoutId() = layoutId

    protected open fun getViewModelFactory(): ViewModelProvider.Factory? = null

    /**
     * A shared view model is taken from the owner given in config, or from the host activity if
     * none is given, so every fragment using that store gets the same instance. Otherwise it is
     * scoped to this fragment.
     */
    protected open fun createViewModel(): VM {
        val store = if (config.data.isShareViewModel()) {
            config.data.getViewModelStoreOwner() ?: requireActivity()
        } else {
            this
        }

        val factory = getViewModelFactory()
        val vmType = findFragmentBaseTypes(2, 0)
        Logger.info(TAG, "[createViewModel] ViewModel parameterName:${vmType?.name}")
        // If the subclass supplies no factory, ViewModelProvider uses its default factory for the
        // store.
        val vmProvider = factory?.let {
            ViewModelProvider(store, factory)
        } ?: ViewModelProvider(store)
        return vmProvider[vmType as Class<out VM>]
    }

    @Suppress("unchecked_cast")
    private fun genBindingView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            val bindingClass = findFragmentBaseTypes(2, 1)
            Logger.info(TAG, "[genBindingView] bindingView parameterName:${bindingClass?.name}")
            bindingClass?.let {
                _binding = it
                    .getDeclaredMethod(
                        "inflate",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .invoke(
                        null,
                        inflater,
                        container,
                        false
                    ) as Binding
            }
        } catch (e: Exception) {
            Logger.error(TAG, "error happens in genBindingView --> ${e.message}")
        }
        return if (_binding != null) (_binding as Binding).root else null
    }

    /**
     * 查找批量继承下的继承类 ex  Arg Index [0] [1] <--> [VM] [Binding] in
     *
     * {@code XXXXFragment.BaseVideoMVVMFragment<XXXXViewModel, XXXXFragmentBinding> }
     */
    private fun findFragmentBaseTypes(cnt: Int = 2, index: Int): Class<*>? {
        try {
            var superClass: Class<*> = javaClass
            for (i in 0 until 10) {
                val type = superClass.genericSuperclass
                if (type is ParameterizedType) {
                    if (type.actualTypeArguments.isNotEmpty()) {
                        val tp = type.actualTypeArguments[min(type.actualTypeArguments.size - 1, index)]
                        if (tp is Class<*>) {
                            if (index == 0 && ViewModel::class.java.isAssignableFrom(tp)) {
                                return tp
                            } else if (index == 1 && ViewBinding::class.java.isAssignableFrom(tp)) {
                                return tp
                            }
                        }
                    }
                }
                superClass = superClass.superclass as Class<*>
            }
        } catch (e: Exception) {
            // Errors are logged and the method returns null, so callers receive no type instead of
            // an exception.
            Logger.error(TAG, "error happens in findFragmentBaseTypes cnt=$cnt index=$index --> ${Log.getStackTraceString(e)}")
            return null
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config is looked up only if not already assigned, and a fragment launched without
        // one fails here at once.
        if (!::config.isInitialized) {
            config = PanelNavigator.FragmentConfigHelper.getFragmentConfig(this) ?: throw RuntimeException("you need to setup VideoFragmentConfig before you launch the target Fragment")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.info(TAG, "onCreateView")
        val rootView = genBindingView(layoutInflater, container, savedInstanceState)
        // The view model is created once and kept when the view is recreated; it comes after the
        // config because createViewModel reads it.
        if (!::viewModel.isInitialized) {
            viewModel = createViewModel()
        }
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
    }


    override fun onDestroyView() {
        Logger.info(TAG, "onDestroyView")
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }
}
