/*
 * Shows one ViewPager page per ResourcesBean, each with a title and a three-column grid of that
 * entry's materials rendered by HighLightPagerItemAdapter. instantiateItem inflates the page, sets
 * exposure data when the root view supports it, wires the click area and adds the view to the
 * container. The returned view is also the page key, which is why isViewFromObject compares by
 * identity and destroyItem removes that same object. A click opens HighLightDetailsActivity for
 * the entry and then records a tracking event.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.highlight.HighLightDetailsActivity
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
/**
 * 亮点二级分类Pager适配器
 */
class HighLightPagerAdapter(
        private val mModuleContentBean: ModuleContentBean,
        private val mResourceId: String?,
        private val mCategoryTitle: String,
        private val mList: List<ResourcesBean>?
) : PagerAdapter() {

    override fun getCount(): Int {
        // A null list yields zero pages, so instantiateItem is never asked for a position and its
        // non-null assertion is not reached.
        return mList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The pager only requests positions below getCount, so the list is non-null and the index
        // is in range here.
        val item = mList!![position]
        val itemRoot = View.inflate(container.context, R.layout.item_highlight_pager, null)
        // Exposure data is attached only when the inflated root implements ExposureDataReceiver; other
        // layouts get no tracking data.
        if (itemRoot is ExposureDataReceiver) {
            itemRoot.setExposureData(ExposureData(
                    Home2Fragment::class.java.simpleName,
                    "${mModuleContentBean.id}-${item.id}",
                    AnalyticsEvents.exposeHighlight(
                        mModuleContentBean.id, mModuleContentBean.name, 0,
                        item.parentId, mModuleContentBean.name, item.id, item.name)))
        }
        val pcRecycler = itemRoot.findViewById<RecyclerView>(R.id.rv_pager_content)
        val pageTitle = itemRoot.findViewById<TextView>(R.id.tv_title)
        val highLightPagerItemAdapter = HighLightPagerItemAdapter(item.materials)
        // The grid uses three columns; a page with seven materials shows three rows.
        pcRecycler.layoutManager = GridLayoutManager(container.context, 3)
        pcRecycler.setHasFixedSize(true)
        pcRecycler.isNestedScrollingEnabled = false
        pcRecycler.setItemViewCacheSize(20)
        pcRecycler.adapter = highLightPagerItemAdapter
        pageTitle.text = item.name
        // The click always passes position 0, so the details screen uses the group of the first
        // material.
        itemRoot.findViewById<View>(R.id.click_view).setOnClickListener { v: View ->
            clickItem(v.context, item, 0)
        }
        container.addView(itemRoot)
        return itemRoot
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view that instantiateItem added and returned, so the cast holds.
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    private fun clickItem(context: Context, item: ResourcesBean, pos: Int) {
        // The group is taken from the material at pos when one exists, otherwise 0; an entry with
        // no materials opens the details screen with "0".
        val groupId = if (item.materials.isNotEmpty() && item.materials.size > pos) {
            item.materials[pos].groupId
        } else {
            0
        }
        HighLightDetailsActivity.start(
                context,
                mResourceId.orEmpty(),
                mCategoryTitle,
                mCategoryTitle,
                item.name,
                item.treeIds,
                groupId.toString(),
                "推荐场景筛选条件"
        )
        // treeIds is split on commas, and tracking runs only with at least three parts; "a,b,c,d"
        // tracks a, b and c and ignores d.
        val group=item.treeIds.split(",").toTypedArray()
        if (group.size>2){
            AnalyticsEvents.trackHighlightClick(mResourceId?.toIntOrNull() ?: 0, mCategoryTitle, group[0].toIntOrNull() ?: 0, group[1].toIntOrNull() ?: 0, mCategoryTitle, group[2].toIntOrNull() ?: 0, item.name, "推荐场景筛选条件")

        }
    }
}
