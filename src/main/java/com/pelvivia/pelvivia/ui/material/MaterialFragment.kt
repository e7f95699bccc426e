/*
 * Shows the material-center module list, with pull-to-refresh and load-more, backed by a
 * MaterialCenterViewModel. Once the lazy-load base class calls lazyLoadData, the fragment
 * registers LiveData observers that feed the adapter and the loading-status view. Refresh and
 * load-more requests from the UI are forwarded straight to the view model.
 */
package com.pelvivia.pelvivia.ui.material

import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.image.ObjectComparer
import com.pelvivia.pelvivia.databinding.FragmentMaterialsBinding
import com.pelvivia.pelvivia.ui.home.adapter.configs.ModuleStrType
import com.pelvivia.pelvivia.ui.material.adapter.MaterialCenterAdapter
import com.pelvivia.pelvivia.ui.material.ext.mergeModules
import com.pelvivia.pelvivia.ui.material.ext.setupContent
import com.pelvivia.pelvivia.ui.material.vm.MaterialCenterViewModel
import com.ixsatix.focoplatform.base.fragment.LazyLoadViewBindFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MaterialFragment : LazyLoadViewBindFragment<FragmentMaterialsBinding>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private val mViewModel by lazy {
        val canonicalName = MaterialCenterViewModel::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Uses the same key format that ViewModelProvider builds for a class on its own, so this
        // instance matches one obtained with get(Class).
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        ViewModelProvider(this).get(key, MaterialCenterViewModel::class.java)
    }
    val mAdapter by lazy { MaterialCenterAdapter(getKey("data_from", "Material"), mutableListOf()) }

    private fun getKey(k: String, d: String): String {
        // Returns d when arguments are null or the key is absent, so the adapter defaults to
        // "Material".
        return arguments?.getString(k, d) ?: d
    }

    private fun initObserve() {
        mViewModel.apply {
            contentDataLiveData.observe(viewLifecycleOwner) { dataList ->
                val list = mutableListOf<ModuleContentBean>()
                // A placeholder bean with the default ModuleStrType is always placed first, ahead
                // of the emitted modules.
                val moduleStrBean = ModuleContentBean()
                moduleStrBean.resourceType = ModuleStrType.defaultType()
                list.add(moduleStrBean)
                list.addAll(dataList)
                if (!mAdapter.data.isNullOrEmpty()) {
                    // Calls setNewData only when the built list differs from the adapter's data,
                    // so an identical emission leaves the adapter untouched.
                    if (!ObjectComparer.areEquivalent(mAdapter.data, list)) {
                        mAdapter.setNewData(list)
                    }
                } else {
                    // When the adapter's data is empty, this branch also switches the status view
                    // to SUCCESS over rvContent.
                    mAdapter.setNewData(list)
                    binding.loadingStatusView.updateContentStatus(
                        AppViewModel.ContentDataStatus.SUCCESS,
                        binding.rvContent
                    )
                }
            }
            pageDataLiveData.observe(viewLifecycleOwner) { dataMoreList ->
                mAdapter.addData(mAdapter.data.mergeModules(dataMoreList))
            }
            loadContentDataState.observe(viewLifecycleOwner) {
                // The request descriptor is passed with the status, together with a callback that
                // acts on refreshLayout.
                binding.loadingStatusView.updateContentStatus(
                    it,
                    binding.rvContent,
                    ExhibitionModulesRequest(
                        "pelvivia_app_material",
                        "/v3/exhibitions/pelvivia_app_material/modules"
                    )
                ) {
                    binding.refreshLayout.apply {
                        if (isRefreshing) finishRefresh()
                    }
                }
            }
            loadPageDataState.observe(viewLifecycleOwner) {
                mAdapter.updateLoadMoreStatus(it)
            }
            // Calls reload() only when the content holds no value or an empty list, so a
            // re-created view with data already present does not request it again.
            if (contentDataLiveData.value.isNullOrEmpty()) {
                reload()
            }
        }
    }

    override fun lazyLoadData() {
        // The observers are registered only here, so nothing is observed until the base class
        // calls lazyLoadData.
        setupContent()
        initObserve()
    }

    override fun onRefresh(refreshlayout: RefreshLayout?) {
        refresh()
    }

    /**
     * Public, so code outside the fragment can take the same path as pull-to-refresh.
     */
    fun refresh() {
        mViewModel.refresh()
    }

    override fun onLoadMoreRequested() {
        mViewModel.loadMore()
    }
}
