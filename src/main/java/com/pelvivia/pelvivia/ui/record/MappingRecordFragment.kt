/*
 * Shows a paged list of resource records and reloads it through the view model on every resume, on
 * un-hide, on pull-to-refresh and on load-more requests. The fragment observes the view model's
 * LiveData to get results. filterData splits each loaded page: records with uploadStatus 1 are set
 * aside in mExceptionLists and the rest go to the adapter. showFilterData then checks the
 * set-aside records with DAMFSManager on an IO coroutine and inserts the ones it keeps at the top
 * of the adapter's data. A login triggers a record sync followed by a refresh, and a logout calls
 * syncId.
 */
package com.pelvivia.pelvivia.ui.record

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.databinding.FragmentMappingRecordBinding
import com.pelvivia.pelvivia.ui.record.adapter.MappingRecordAdapter
import com.pelvivia.pelvivia.ui.record.api.MappingRecordViewModel
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.damfs.DAMFSManager
import com.ixsatix.damfs.DAMFileUploadStatus
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.ExhibitionModulesRequest
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.managers.event.EventManager
import com.ixsatix.focoplatform.managers.event.registerEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MappingRecordFragment : FocoViewBindingFragment<FragmentMappingRecordBinding>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
  EventManager.LoginStateListener {

  /**
   * Created on first access with an empty list, which the observers below fill.
   */
  val mAdapter by lazy {
    MappingRecordAdapter(mutableListOf())
  }
  /**
   * Uses the same key format as ViewModelProvider's default key, so the instance is scoped to this
   * fragment. Local and anonymous classes have no canonical name, so they are rejected.
   */
  val mViewModel: MappingRecordViewModel by lazy {
    if (MappingRecordViewModel::class.java.canonicalName == null) {
      throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    }
    val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + MappingRecordViewModel::class.java.canonicalName
    ViewModelProvider(this).get(key, MappingRecordViewModel::class.java)
  }
  var isDeleteMode = false
  var isDataEmpty = false
  var mContentView: ViewGroup? = null

  /**
   * Holds the uploadStatus 1 records of the page just loaded. showFilterData takes them out for its
   * check, so each page's records are checked and put back once.
   */
  private val mExceptionLists = arrayListOf<ResourcesBean>()

  /**
   * For example, statuses [1, 0, 2] put the first record in mExceptionLists and return the other
   * two in their original order. An empty list returns an empty list.
   */
  private fun filterData(list: List<ResourcesBean>) : List<ResourcesBean>{
    val mContentList = mutableListOf<ResourcesBean>()
    list.forEach { resourceBean ->
      if (resourceBean.uploadStatus == 1){
        mExceptionLists.add(resourceBean)
      }else{
        mContentList.add(resourceBean)
      }
    }
    return mContentList
  }

  override fun onInitView() {
    // Registers for login changes before the views and observers are set up.
    registerEvent(this, this)
    initViews()
    initListener()
    initObserve()
  }

  override fun onResume() {
    super.onResume()
    mViewModel.loadData()
    AnalyticsTracker.pageVisit("作图记录")
  }

  /**
   * A fragment switched by show and hide does not get onResume again, so data is reloaded here
   * whenever it becomes visible.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      mViewModel.loadData()
      AnalyticsTracker.pageVisit("作图记录")
    }
  }

  private fun initObserve() {
    mViewModel.run {
      resourceList.observe(viewLifecycleOwner) { resourceBeans ->
        isDataEmpty = resourceBeans.isNotEmpty()
        // The set-aside records are cleared before filtering the new full list.
        mExceptionLists.clear()
        mAdapter.setNewData(filterData(resourceBeans))
        showFilterData()
        binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.SUCCESS, binding.rvContent)
        updateLayoutHide()
      }
      // Null pages are ignored, and a non-null page is filtered the same way as a full list.
      moreResourceList.observe(viewLifecycleOwner){
        if(null != it){
          mAdapter.addData(filterData(it))
          showFilterData()
        }
      }
      contentStatus.observe(viewLifecycleOwner) {
        binding.loadingStatusView.updateContentStatus(it, binding.rvContent, ExhibitionModulesRequest("作图记录页", "v3/dam/contents")) {
          if (binding.refreshLayout.i()) {
            binding.refreshLayout.e()
          }
        }
      }
      loadPageStatus.observe(viewLifecycleOwner) {
        mAdapter.updateLoadMoreStatus(it)
      }
    }
  }

  override fun onRefresh(refreshlayout: RefreshLayout) {
    mViewModel.refreshData()
  }

  override fun onLoadMoreRequested() {
    mViewModel.loadMoreData()
  }

  /**
   * The layout is updated for both states. After a login, the list is refreshed only if the sync
   * reports true.
   */
  override fun onLoginStateChange(isLogin: Boolean) {
    updateLayoutHide()
    if (isLogin) {
      mViewModel.syncMappingRecord { if (it) mViewModel.refreshData() }
    }else{
      mViewModel.syncId()
    }
  }

  // Puts back the records whose upload is still pending unless the upload has failed or the file became unavailable
  private fun showFilterData(){
    // The check works on a copy taken here on the main thread, where the lists are changed.
    val mExceptionCopy = ArrayList(mExceptionLists)
    mExceptionLists.clear()
    val mData = mAdapter.data
    // Runs on Dispatchers.IO so that each DAMFSManager query runs off the main thread.
    GlobalScope.launch (Dispatchers.IO){
      val mExceptionL = arrayListOf<ResourcesBean>()
      mExceptionCopy.forEach {
        val mDamFileUploadStatus = DAMFSManager.queryUploadStatus(it.id)
        // A record is dropped when the query returns FAILED, or when it returns UNAVAILABLE and
        // the record's uploadStatus is 2. For example, UNAVAILABLE with uploadStatus 1 keeps the
        // record.
        if ((it.uploadStatus == 2 && mDamFileUploadStatus == DAMFileUploadStatus.UNAVAILABLE) || mDamFileUploadStatus == DAMFileUploadStatus.FAILED){

        }else{
          mExceptionL.add(it)
        }
      }
      // Kept records go before the loaded ones and keep their original order, on the main thread
      // and shown at once; a full list that replaced the data meanwhile brings its own.
      withContext(Dispatchers.Main) {
        if (mAdapter.data === mData) {
          mAdapter.data.addAll(0, mExceptionL)
          mAdapter.notifyDataSetChanged()
        }
      }
    }
  }
}
