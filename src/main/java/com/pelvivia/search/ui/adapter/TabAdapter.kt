/*
 * Supplies one text tab per FilterBean to a CommonNavigator, showing each filter's alias and tying
 * the tabs to a ViewPager2. A tap sets the pager's current item to that tab's index. The
 * navigator's selection callbacks turn the active title black and bold and the others gray and
 * regular. No indicator is drawn under the tabs.
 */
package com.pelvivia.search.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.viewpager2.widget.ViewPager2
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.pelvivia.search.R
import com.pelvivia.search.ui.bean.FilterBean

/**
 * The result filters as text tabs; a tap turns the pager to that filter's page.
 */
class TabAdapter(private val data: List<FilterBean>, private val viewPager: ViewPager2) : CommonNavigatorAdapter() {

    /**
     * The count follows the list given at construction.
     */
    override fun getCount(): Int = data.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        // Inflated against the title view without attaching, so the layout params fit it before
        // setContentView adds it.
        val layout = LayoutInflater.from(context).inflate(R.layout.item_search_tab_item, titleView, false)
        val title = layout.findViewById<IxsatixTextView>(R.id.tv_title)
        title.text = data[index].alias
        title.setUIViewPadding(11f, 8f, 11f, 8f)
        titleView.setContentView(layout)
        // The tab index is used as the page index, so the order of data must match the pager's
        // pages.
        titleView.setOnClickListener { viewPager.currentItem = index }
        titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) {
                title.setTextColor(Color.BLACK)
                title.setFontName("bold")
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                title.setTextColor(Color.GRAY)
                title.setFontName("regular")
            }

            // Swipe progress is ignored; titles change only when a tab is fully selected or
            // deselected.
            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}

            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
        })
        return titleView
    }

    /**
     * Returning null leaves the navigator without an indicator.
     */
    override fun getIndicator(context: Context): IPagerIndicator? = null
}
