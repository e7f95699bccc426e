/*
 * Hosts a pager of template previews with native ad pages mixed in. onViewCreated reads the topic,
 * source and template list arguments, closing the activity when there is neither a template list
 * nor held groups, and then wires the view model. Each content update replaces showPreViewList,
 * merges ad entries into it and builds a fresh adapter over a copy, jumping to the template named
 * by template_sel_id. The adapter picks an ad page or a template page for each entry.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.ads.addDataAndAdData
import com.pelvivia.pelvivia.databinding.FragmentTemplatePreviewV2Binding
import com.pelvivia.pelvivia.ui.preview.viewmodel.GroupDataHolder
import com.pelvivia.pelvivia.ui.preview.viewmodel.TemplatePreViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.focoplatform.ext.isPreViewAdTemplate
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.shadowinterface.beans.pre.IShowPreView

class TemplatePreViewV2Fragment : FocoViewBindingFragment<FragmentTemplatePreviewV2Binding>() {

    private var mIds: String? = null
    var title: String? = null
    var topicId: Int = 0
    var sourceFrom: String? = null

    val showPreViewList: ArrayList<IShowPreView> by lazy {
        ArrayList<IShowPreView>()
    }

    /**
     * Built on first access, and copies mIds into keyword at that moment, so it must not be
     * touched before onViewCreated has read template_list.
     */
    val viewModel: TemplatePreViewModel by lazy {
        val viewModel = ViewModelProvider(this).get(TemplatePreViewModel::class.java)
        viewModel.keyword = mIds
        viewModel
    }

    private fun initViewModel() {
        viewModel.contentDataLiveData.observe(viewLifecycleOwner, {
            showPreViewList.clear()
            // Both the content and the merged ad entries come from this call, so the page count
            // can exceed the number of templates.
            showPreViewList.addDataAndAdData(it)

            setAdapterData()
            binding.close.visibility = View.VISIBLE
        })

        viewModel.loadContentDataState.observe(viewLifecycleOwner, {

            if (it == AppViewModel.ContentDataStatus.LOADING) {
                binding.loadPreviewProgress.visibility = View.VISIBLE
            } else {
                binding.loadPreviewProgress.visibility = View.GONE
                binding.loadingStatusView.updateContentStatus(it, binding.viewPager)
            }
        })
        // Called after both observers are attached, so they receive the first loading state and
        // data.
        viewModel.refresh()
    }

    private fun setAdapterData() {
        // The adapter gets its own copy, so clearing showPreViewList on the next update does not
        // change the list it is paging.
        val tempData = ArrayList<IShowPreView>()
        tempData.addAll(showPreViewList)
        val templatePreAdapter = TemplatePreAdapter(tempData)
        binding.viewPager.adapter = templatePreAdapter

        // 定位到 template_sel_id 对应的那一项
        val templateId = arguments?.getString("template_sel_id")
        // Only the first matching entry is selected and tracked; if no entry matches, the pager
        // stays on page 0 and nothing is tracked.
        if (templateId != null) {
            showPreViewList.forEachIndexed { index, showPreView ->
                if (showPreView.getTemplateId().toString() == templateId) {
                    binding.viewPager.setCurrentItem(index, false)
                    trackTemplateView(index)
                    return
                }
            }
        } else {
            trackTemplateView(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = arguments?.getString("topic_title")
        sourceFrom = arguments?.getString("source_from")
        // A missing topic_id gives 0, while a non-numeric one makes toInt throw.
        topicId = arguments?.getString("topic_id")?.toInt() ?: 0
        mIds = arguments?.getString("template_list")
        // Without a template list the page depends on GroupDataHolder.groups; if those are null or
        // empty, there is nothing to show, so the activity closes before any view setup.
        if (TextUtils.isEmpty(mIds)) {
            val groups = GroupDataHolder.groups ?: listOf()
            if (groups.isEmpty()) {
                this.activity?.finish()
                return
            }
        }
        setupView()
        initViewModel()
    }

    inner class TemplatePreAdapter(private val data: List<IShowPreView>) :
        FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Fragment {
            return if (data[position].isPreViewAdTemplate()) {
                TemplatePreViewV2AdItemFragment()
            } else {
                TemplatePreViewV2ItemFragment.newInstance(data[position], sourceFrom)
            }
        }
    }
}
