/*
 * Runs the search start page with three lists (related words, search records and hot words), and
 * every item click goes to the single unitHotWordSearch callback with the chosen word and a type
 * code of 1, 2 or 3. When the view is set up, it gets the view model, starts observing, loads hot
 * words once and then marks itself as initialised. Related words reload only when the host reports
 * the page shown again through onFragmentHide(false), using the searchContent the host has already
 * set.
 */
package com.pelvivia.search.ui.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.search.R
import com.pelvivia.search.databinding.FragmentSearchHomeBinding
import com.pelvivia.search.ui.adapter.HotWordAdapter
import com.pelvivia.search.ui.adapter.RecordAdapter
import com.pelvivia.search.ui.adapter.RelationAdapter
import com.pelvivia.search.ui.ext.FragmentVisibilityTracker
import com.pelvivia.search.ui.vm.SearchViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.base.listener.OnFragmentHideListener
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView

@SuppressLint("InflateParams")
class SearchHomeFragment : FocoViewBindingFragment<FragmentSearchHomeBinding>(),
    OnFragmentHideListener {

    private lateinit var mViewModel: SearchViewModel
    val mHeaderView: View by lazy {
        LayoutInflater.from(requireContext()).inflate(R.layout.item_record_head_layout, null)
    }
    val mRelationAdapter by lazy {
        // The adapter receives searchContent only when first accessed, and later values reach it
        // only through setSearch in onFragmentHide.
        RelationAdapter(searchContent, ArrayList()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                unitHotWordSearch?.invoke(
                    adapter.data[position].word,
                    1
                )
            }
        }
    }
    val mRecordAdapter by lazy {
        RecordAdapter(ArrayList()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                if (position < adapter.data.size && position >= 0) {
                    unitHotWordSearch?.invoke(adapter.data[position], 2)
                }
            }
        }
    }
    val mHotWordAdapter by lazy {
        HotWordAdapter(ArrayList()).also { adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                if (position < adapter.data.size && position >= 0) {
                    unitHotWordSearch?.invoke(adapter.data[position].title, 3)
                }
            }
        }
    }
    /**
     * This is set only after initObserve has assigned the lateinit mViewModel, so onFragmentHide
     * cannot reach the view model before it exists.
     */
    private var isInit: Boolean = false
    var isNotData: Boolean = false
    var mHotWordTitleView: View? = null
    var mSearchRecordView: View? = null
    var mNotDataView: IxsatixTextView? = null

    // searchType: 1 = related word, 2 = search record, 3 = hot word
    var unitHotWordSearch: ((String, searchType: Int) -> Unit)? = null
    var searchContent: String = ""

    override fun onInitView() {
        FragmentVisibilityTracker.initViews(this)
        initObserve()
        isInit = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) FragmentVisibilityTracker.refreshViews(this@SearchHomeFragment)
    }

    private fun initObserve() {
        mViewModel = ViewModelProvider(this)[SearchViewModel::class.java]
        // Both observers use the fragment's view lifecycle as owner, so they stay active only for
        // as long as this fragment's view.
        mViewModel.hotWordData.observe(viewLifecycleOwner, {
            // A null or empty hot-word result keeps the previous list, while a null or empty
            // related-word result below clears the list to empty.
            if (!it.isNullOrEmpty()) mHotWordAdapter.setNewData(it)
        })
        mViewModel.relationData.observe(viewLifecycleOwner,
            {
                if (!it.isNullOrEmpty()) mRelationAdapter.setNewData(it)
                else mRelationAdapter.setNewData(ArrayList())
                FragmentVisibilityTracker.refreshViews(this@SearchHomeFragment)
            })
        mViewModel.loadHotWords()
    }

    override fun onFragmentHide(isHide: Boolean) {
        // The reload happens only when the page becomes visible, isNotData is false and onInitView
        // has finished.
        if (!isHide && !isNotData && isInit) {
            mRelationAdapter.search = searchContent
            mViewModel.loadRelationDatas(searchContent)
        }
    }
}
