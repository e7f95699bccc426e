/*
 * Supplies text tab titles for a navigator tied to a ViewPager, each title being a label above a
 * thin line. getTitleView inflates one layout per index, sizes the label and line, adds the layout
 * to a lazily created views list and makes a tap switch the pager. One shared
 * TextTitleChangeListener looks up views by index, so titles must be added in index order.
 * Selection makes the label bold and the line opaque black, deselection sets regular weight and
 * line alpha 36, and during a swipe only the line alpha moves between those ends.
 */
package com.pelvivia.pelvivia.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.home.bean.HomeTabBean
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import android.graphics.Color

class HomeTabTextAdapter(private var tabs: List<HomeTabBean>, val viewPager: ViewPager) :
    CommonNavigatorAdapter() {

    /**
     * This adapter owns this list, while the image adapter is handed its list by the caller. It
     * grows by one entry per getTitleView call.
     */
    private val views: ArrayList<View> by lazy { ArrayList() }

    private val changeListener: TextTitleChangeListener by lazy {
        TextTitleChangeListener(views)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)

        // 加载布局
        val customLayout = LayoutInflater.from(context)
            .inflate(R.layout.item_home_tab_txt_item_layout, titleView, false)
        customLayout.findViewById<IxsatixTextView>(R.id.tv_title)?.apply {
            val tab = tabs[index]
            this.setText(tab.name)
            this.setUIViewSize(92f)
            this.setUIViewMargins(bottomDp = 10f)
        }
        customLayout.findViewById<View>(R.id.v_indicator)?.apply {
            this.setUIViewSize(80f, 1f)
            this.setUIViewMargins(topDp = 24f)
            // The first background uses the c_24000000 color resource with radius 1. Every later
            // callback replaces it with an argb drawable of radius 0.5.
            this.background =
                this.shape()
                    .setSolidColor(R.color.c_24000000)
                    .setCornerRadius(1f)
                    .createDrawable()
        }

        titleView.setContentView(customLayout)
        views.add(customLayout)
        // Here the tap is set on the title view, while the image adapter sets it on the inflated
        // layout.
        titleView.setOnClickListener { viewPager.currentItem = index }

        titleView.setOnPagerTitleChangeListener(changeListener)
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }

    class TextTitleChangeListener(private val views: ArrayList<View>) :
        CommonPagerTitleView.OnPagerTitleChangeListener {
        override fun onDeselected(index: Int, total: Int) {
            if (views.size > index) {
                views[index].findViewById<IxsatixTextView>(R.id.tv_title)?.apply {
                    // The weight is chosen by name, "regular" here and "bold" in onSelected, and
                    // only these two callbacks change it.
                    this.setFontName("regular")
                }
                views[index].findViewById<View>(R.id.v_indicator)?.apply {
                    this.background =
                        this.shape()
                            .setSolidColorInt(Color.argb(36,0,0,0))
                            .setCornerRadius(0.5f)
                            .createDrawable()
                }
            }
        }

        override fun onEnter(index: Int, total: Int, enterPercent: Float, leftToRight: Boolean) {
            if (views.size > index) {
                // The alpha moves linearly from 36 at 0 to 255 at 1. For example, 0.5 gives 219 *
                // 0.5 = 109.5, which truncates to 109, plus 36 makes 145. The check below caps the
                // alpha at 255 if the percent goes past 1.
                val alpha = ((255 - 36) * enterPercent).toInt() + 36
                views[index].findViewById<View>(R.id.v_indicator)?.apply {
                    this.background =
                        this.shape()
                            .setSolidColorInt(Color.argb(if (alpha > 255) 255 else alpha,0,0,0))
                            .setCornerRadius(0.5f)
                            .createDrawable()
                }

            }
        }

        /**
         * Sets the end values of onEnter and also switches the label to bold.
         */
        override fun onSelected(index: Int, total: Int) {
            if (views.size > index) {
                views[index].findViewById<IxsatixTextView>(R.id.tv_title)?.apply {
                    this.setFontName("bold")
                }
                views[index].findViewById<View>(R.id.v_indicator)?.apply {
                    this.background =
                        this.shape()
                            .setSolidColorInt(Color.argb(255,0,0,0))
                            .setCornerRadius(0.5f)
                            .createDrawable()
                }
            }
        }

        override fun onLeave(index: Int, total: Int, leavePercent: Float, leftToRight: Boolean) {
            if (views.size > index) {
                // Mirrors onEnter, going from 255 at 0 down to 36 at 1. For example, 0.25 gives
                // 219 - 54.75 = 164.25, which truncates to 164, plus 36 makes 200.
                val alpha = ((255 - 36) * 1f - (255 - 36) * leavePercent).toInt() + 36
                views[index].findViewById<View>(R.id.v_indicator)?.apply {
                    this.background =
                        this.shape()
                            .setSolidColorInt(Color.argb(if (alpha > 255) 255 else alpha,0,0,0))
                            .setCornerRadius(0.5f)
                            .createDrawable()
                }

            }
        }
    }
}
