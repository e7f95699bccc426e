/*
 * Binds a tools row: a horizontal list of the module's tools, where each tap opens that tool's
 * url. A daily header is built on every bind; it shows today's weekday and day of month and opens
 * the daily memo when tapped. An empty or null resource list hides the list and the line.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.adapter.main.ToolsItemAdapter
import com.ixsatix.flutter.router2.Router
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.util.Date

class ToolsItemProvider : BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType(): Int = 6

    override fun layout(): Int = R.layout.item_provider_tools

    override fun convert(helper: BaseViewHolder, data: ModuleContentBean, position: Int) {
        val rvContent: RecyclerView = helper.getView(R.id.rv_content)
        val list: MutableList<ResourcesBean>? = data.resources;
        if (!list.isNullOrEmpty()) {
            rvContent.visibility = View.VISIBLE
            helper.a(R.id.view_line, true)
            val toolsItemAdapter = ToolsItemAdapter(data, list)
            rvContent.layoutManager =
                LinearLayoutManager(helper.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            rvContent.bindGlideSlide()
            OverScrollDecoratorHelper.setUpOverScroll(rvContent, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)
            rvContent.setHasFixedSize(true)
            rvContent.isNestedScrollingEnabled = false
            rvContent.adapter = toolsItemAdapter
            // pos indexes list, the same list handed to the adapter.
            toolsItemAdapter.setOnItemClickListener { adapter, view, pos ->
                Router.open(mContext, list[pos].url)
            }
            // The header is inflated anew on each bind, so a red dot hidden by
            // DailyMemoClickListener stays hidden only until the row is bound again.
            val headerView: View =
                LayoutInflater.from(helper.itemView.context).inflate(R.layout.layout_daily, rvContent, false)
            val currentDate = Date()
            val tvWeek: TextView = headerView.findViewById(R.id.tv_week)
            val tvDay: TextView = headerView.findViewById(R.id.tv_day)
            // "%ta" gives the short weekday name in the default locale, such as "Tue", which
            // becomes "Tue." here. "%td" gives the two-digit day of month, so day five shows as
            // "05".
            tvWeek.text = String.format("%ta", currentDate) + "."
            // 第几天
            tvDay.text = String.format("%td", currentDate)
            //小红点
            val redPoint: View = headerView.findViewById(R.id.red_point)
            headerView.setOnClickListener(DailyMemoClickListener(redPoint))
            toolsItemAdapter.b(headerView, 0, 0)
        } else {
            rvContent.visibility = View.GONE
            helper.a(R.id.view_line, false)
        }
    }
}
