/*
 * Shows purchased templates in a two-column grid backed by a ViewModel scoped to this fragment.
 * Pull-to-refresh and scrolling to the end call the ViewModel's refresh and loadMore. Its LiveData
 * streams carry the results back: refresh data replaces the list or shows the empty view,
 * load-more data is passed to the adapter, and load status updates the adapter. Each vertical
 * scroll is also forwarded to the host activity when it implements ScrollListener. The listeners
 * and the adapter are set up before the observers are registered.
 */
package com.pelvivia.pelvivia.ui.template

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentPurchasedTemplateListBinding
import com.pelvivia.pelvivia.ui.template.adapter.TemplateAdapter
import com.pelvivia.pelvivia.ui.template.viewmodel.PurchasedTemplateListViewModel
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.utils.shape.shape

class PurchasedTemplateListFragment : FocoViewBindingFragment<FragmentPurchasedTemplateListBinding>() {


    /**
     * The key repeats ViewModelProvider's default-key format, so this returns the same
     * fragment-scoped instance a plain get(Class) would; canonicalName is null only for local or
     * anonymous classes, hence the throw.
     */
    private val purchasedTemplateVM: PurchasedTemplateListViewModel by lazy {
        val canonicalName = PurchasedTemplateListViewModel::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        ViewModelProvider(this).get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
            PurchasedTemplateListViewModel::class.java
        )
    }

    /**
     * Built lazily on first use, when initRecyclerView attaches it.
     */
    private val templateAdapter: TemplateAdapter by lazy {
        TemplateAdapter().apply {
            openLoadAnimation(AdapterAnimation())
        }
    }

    override fun onInitView() {
        super.onInitView()
        initListener()
        initRecyclerView()
        initViewModel()
        binding.refreshLayout.autoRefresh()
    }

    private fun initListener() {
        // findViewById may return null here, and the safe call then skips the background.
        binding.root.findViewById<View>(R.id.vg_template_empty)?.apply {
            background = shape(-1).setSolidColor(R.color.gray_f8f8f8).createDrawable()
        }
        binding.vgPurchasedTemplateEmpty.vgStartCreate.setOnClickListener {
            // The start-create button in the empty view opens the "/home" Flutter route.
            FlutterRouter.openPage(this.context, "/home")
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = templateAdapter
        // 上拉加载更多
        templateAdapter.setOnLoadMoreListener({
            purchasedTemplateVM.loadMore()
        }, binding.recyclerView)
        // 下拉刷新
        binding.refreshLayout.setOnRefreshListener {
            purchasedTemplateVM.refresh()
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // requireActivity throws if the fragment is detached; hosts that are not a
                // ScrollListener simply get no callbacks.
                val activity = requireActivity()
                if (activity is ScrollListener) {
                    activity.onScrolled(dx, dy)
                }
            }
        })
    }

    private fun initViewModel() {
        purchasedTemplateVM.refreshData().observe(this) {
            // A null or empty refresh result hides the list container and shows the empty view;
            // any other result goes to the adapter.
            if (it == null || it.isEmpty()) {
                binding.refreshLayout.visibility = View.GONE
                binding.vgPurchasedTemplateEmpty.vgTemplateEmpty.visibility = View.VISIBLE
            } else {
                templateAdapter.setNewData(it)
            }
            // This call runs after every refresh result, in both branches.
            binding.refreshLayout.finishRefresh()
        }
        purchasedTemplateVM.loadStatus().observe(this) {
            // Each load status is passed to the adapter through the updateLoadStatus extension.
            templateAdapter.updateLoadMoreStatus(it)
        }
        purchasedTemplateVM.contentStatus().observe(this, ContentStatusObserver)
        purchasedTemplateVM.loadMoreData().observe(this) {
            // A null load-more payload is ignored.
            it?.let {
                templateAdapter.addData(it)
            }
        }
    }

    /**
     * A single shared object; subscribing still keeps the contentStatus LiveData active for this
     * lifecycle.
     */
    private object ContentStatusObserver : Observer<AppViewModel.ContentDataStatus> {
        override fun onChanged(contentStatus: AppViewModel.ContentDataStatus?) {
            // 内容状态不做处理
        }
    }
}
