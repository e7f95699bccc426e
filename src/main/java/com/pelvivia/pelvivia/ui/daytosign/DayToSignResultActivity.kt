/*
 * Shows generated day-sign results in one of two modes, chosen by the launch extras. A
 * comma-joined "ids" string loads a fixed set of results. Otherwise a topic id drives paged
 * generation with a refresh action on each item. Launcher.start builds those extras, onInitView
 * wires the RecyclerView and adapter, and observeViewModel then subscribes to three LiveData
 * streams and sends the first request. List replies drive the adapter's load status, while
 * single-item replies replace the matching row through updateItem.
 */
package com.pelvivia.pelvivia.ui.daytosign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.databinding.ActivityDayToSignResultBinding
import com.pelvivia.pelvivia.ui.daytosign.adapter.DayToSignResultAdapter
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBody
import com.pelvivia.pelvivia.ui.daytosign.vm.DayToSignResultVM
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus

class DayToSignResultActivity : FocoViewBindingActivity<ActivityDayToSignResultBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * One request bean is shared by the first request and every load-more request, so the topic
     * and count set in observeViewModel carry over to each later page.
     */
    private val bean by lazy {
        CreateDaySignBean()
    }

    private val viewModel by lazy {
        val canonicalName = DayToSignResultVM::class.java.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // Builds the same key that ViewModelProvider.get(Class) uses by default, so this returns
        // the instance that call would return for this class.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
        ViewModelProvider(this).get(key, DayToSignResultVM::class.java)
    }

    private val adapter by lazy {
        DayToSignResultAdapter(ArrayList())
    }

    private fun observeViewModel() {
        viewModel.dayToSignListData.observe(this@DayToSignResultActivity) {
            // A null reply is treated as a failed page and an empty list as the end of paging; the
            // loading view switches to the list in every case, errors included.
            if (it == null) {
                adapter.updateLoadMoreStatus(AppListViewModel.LoadPageDataStatus.ERROR)
            } else {
                if (it.isEmpty()) {
                    adapter.updateLoadMoreStatus(AppListViewModel.LoadPageDataStatus.NO_MORE)
                } else {
                    adapter.addData(it)
                    adapter.updateLoadMoreStatus(AppListViewModel.LoadPageDataStatus.HAS_MORE)
                }
            }
            binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.SUCCESS, binding.recyclerView)
        }

        // A generated result is matched against the rows by its own id.
        viewModel.dayToSignData.observe(this@DayToSignResultActivity) {
            if ( it == null ) {
                return@observe
            }
            updateItem(it, it.id)
        }

        viewModel.dayToSignRefreshData.observe(this@DayToSignResultActivity) {
            if ( it == null ) {
                return@observe
            }
            // A refreshed result is matched by rid instead, and it is dropped when rid is null.
            val id = it.rid
            if (null != id) {
                updateItem(it, id)
            }
        }

        // The first request is only sent when extras exist; without extras the screen stays in the
        // loading state.
        binding.loadingStatusView.updateContentStatus(AppViewModel.ContentDataStatus.LOADING, binding.recyclerView)
        intent.extras?.let {
            val ids = it.getString("ids")
            if (ids != null) {
                viewModel.loadDayToSignIds(ids, true)
            } else {
                // Topic mode asks for public results, 7 per request, for the topic passed in the
                // extras.
                with(bean) {
                    isPrivate = false
                    count = 7
                    catagoryId = it.getInt("topicId")
                }
                viewModel.getDayToSignInfo(bean)
            }
        }
    }

    override fun onContentReady() {
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@DayToSignResultActivity.adapter
        }
        intent.extras?.let {
            val ids = it.getString("ids")
            if (ids == null) {
                // Refresh buttons and load-more are only set up in topic mode; ids mode hides the
                // add button instead.
                adapter.showRefresh = true
                adapter.sourcePage = it.getString("topicName", "")
                adapter.onClickRefresh = { item ->
                    viewModel.refreshData(CreateDaySignBean().apply {
                        count = 1
                        isPrivate = true
                        item.keywords?.let { keywords ->
                            sizeId = keywords.size
                        }
                        copyWriting = CreateDaySignBean.CopyWriting(
                            CreateDaySignBean.Topic(
                                item.resultCopywriting?.topic?.id ?: 0,
                                item.resultCopywriting?.topic?.main ?: ""
                            ), item.resultCopywriting?.main?.let { key ->
                                CreateDaySignBean.Main(
                                    key.id,
                                    key.body
                                )
                            }
                        )
                        catagoryId = it.getInt("topicId")
                    }, item.id)
                }
                adapter.isFirstOnly(true)
                adapter.openLoadAnimation(AdapterAnimation())
                adapter.setOnLoadMoreListener(this@DayToSignResultActivity, binding.recyclerView)
            } else {
                binding.btnAdd.visibility = View.GONE
            }
        }
        // Runs after the adapter is attached, so the observers and the first request act on the
        // configured list.
        observeViewModel()
    }

    /**
     * Does a linear search for the first row whose id matches and drops the result when none does.
     * For example, with row ids a, b, c and id "b", row 1 is replaced and the whole list is
     * redrawn.
     */
    fun updateItem(item: DayToSignTaskBean, id: String) {
        var find = false
        var index = 0
        for (e in adapter.data.indices) {
            if ( adapter.data[e].id == id ) {
                index = e
                find = true
                break
            }
        }

        if (find) {
            adapter.data[index] = item
            adapter.notifyDataSetChanged()
        }
    }

    companion object launcher {
        fun start(
            context: Context,
            topicId: Int = Int.MIN_VALUE,
            topicName: String = "",
            list: List<DayToSignTaskBody>? = null
        ) {
            val intent = Intent(context, DayToSignResultActivity::class.java)
            // Int.MIN_VALUE means no topic was given, so the topic extras are only added for a
            // real topic id.
            if ( topicId != Int.MIN_VALUE) {
                val bundle = Bundle()
                bundle.putInt("topicId", topicId)
                bundle.putString("topicName", topicName)
                intent.putExtras(bundle)
            }
            val ids = StringBuilder()
            list?.forEach {
                ids.append(it.shotId).append(",")
            }
            // Shot ids are joined with commas and the trailing comma is removed, so shots 11 and
            // 12 become "11,12". If both a topic and a non-empty list are given, both extras are
            // set, and the presence of ids makes the activity use ids mode.
            if ( ids.isNotEmpty() ) {
                val idArr = ids.substring(0, ids.length - 1)
                val bundle = Bundle()
                bundle.putString("ids", idArr)
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    fun onAddClick(view: View) {
        // Opens the custom creation screen with source "result" and records a button_click event.
        CreateDaySignActivity.start(this, "result")
        GdDataWrapper.newWrapper().eventName("button_click").eventId(29018)
            .fill("button_source", "日签生成页_自定义").result().track()
    }

    fun onClick(view: View) {
        // Closes this screen.
        finish()
    }

    override fun onLoadMoreRequested() {
        // Sends the shared topic bean again; each reply goes through the same dayToSignListData
        // handling as the first page.
        viewModel.getDayToSignInfo(bean)
    }
}
