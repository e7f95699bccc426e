/*
 * Hosts a panel made of a refreshable list, a loading view and an error view, all inflated from
 * one binding layout. onViewCreated first runs configUI, which applies any
 * VideoPanelFragmentConfig loading flags to the refresh layout, gets the adapter from the
 * subclass, attaches it, lets the subclass configure the list and wires the function panel click.
 * Only after that is the Glide RequestManager created, and onPause and onResume pause or resume
 * loading through that manager. The three show methods switch which of the three views is visible.
 */
package com.ixsatix.video.clip.edit.view.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.view.base.config.VideoPanelFragmentConfig
import com.ixsatix.video.databinding.FragmentBaseListContentPanelBinding
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class BaseVideoPanelFragment<VM : ViewModel> :
    BaseVideoLazyFragment<VM, FragmentBaseListContentPanelBinding>(R.layout.fragment_base_list_content_panel) {

    protected lateinit var adapter: RecyclerView.Adapter<*>
    protected lateinit var glideMgr: RequestManager

    //<editor-fold defaultstate="collapsed" desc="Utils">
    private fun configUI() {
        (config as? VideoPanelFragmentConfig)?.also { config ->
            binding.refreshLayout.apply {
                d(config.loading.overlay)
                h(config.loading.overlay)
                n(config.loading.overlay)
                R(config.loading.visible)
            }
        }
        binding.refreshLayout.apply {
            onConfigLoading(this)
        }

        // This runs before glideMgr is assigned in onViewCreated, so onCreateAdapter and
        // onConfigListView must not read glideMgr.
        adapter = onCreateAdapter()
        binding.contentList.apply {
            this.adapter = this@BaseVideoPanelFragment.adapter
            onConfigListView(this)
        }

        binding.functionPanel.setOnClickListener {
            onFunctionPanelClicked()
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Impl">
    /**
     * The function panel would be clicked handler.
     */
    abstract fun onFunctionPanelClicked()

    protected fun onConfigLoading(refreshLayout: SmartRefreshLayout) {}

    /**
     * Config the listView and decorate or sth. else.
     */
    abstract fun onConfigListView(listView: RecyclerView)

    /**
     * Create an instance of [RecyclerView.Adapter] that be used to render
     * the contents of list.
     */
    abstract fun onCreateAdapter(): RecyclerView.Adapter<*>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Override">
    override fun onPause() {
        super.onPause()
        // The check keeps these calls from throwing when the lifecycle reaches them while glideMgr
        // is still unassigned.
        if (::glideMgr.isInitialized)
            glideMgr.q()
    }

    override fun onResume() {
        super.onResume()
        if (::glideMgr.isInitialized)
            glideMgr.r()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        configUI()
        glideMgr = Glide.with(view)
        super.onViewCreated(view, savedInstanceState)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="UI">
    open fun showContent() {
        // Content, error and loading are mutually exclusive: each show method makes one of them
        // visible and hides the other two.
        binding.loading.content.visibility = View.GONE
        binding.error.content.visibility = View.GONE

        binding.refreshLayout.visibility = View.VISIBLE
    }

    open fun showError() {
        binding.loading.content.visibility = View.GONE
        binding.error.content.visibility = View.VISIBLE

        binding.refreshLayout.visibility = View.GONE
    }

    open fun showLoading() {
        binding.loading.content.visibility = View.VISIBLE
        binding.error.content.visibility = View.GONE

        binding.refreshLayout.visibility = View.GONE
    }
    //</editor-fold>

}
