/*
 * Supplies image-icon tab titles for a navigator tied to a ViewPager, and animates them as the
 * pager moves. getTitleView inflates one layout per index, sizes its card, progress ring and icon,
 * appends it to the shared views list, and makes a tap switch the pager to that index. A single
 * ImageTitleChangeListener serves every title and finds the view for each callback's index in that
 * same list. Selecting a tab lifts it by 2 dp, fills the ring to 100, adds 12 dp of elevation,
 * clears the dim mask and plays the tab's GIF if it has one; deselecting undoes all of this.
 */
package com.pelvivia.pelvivia.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.home.bean.HomeTabBean
import com.pelvivia.pelvivia.widgets.CircularProgressBar
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class HomeTabImageAdapter(
    tabs: List<HomeTabBean>,
    val viewPager: ViewPager,
    private val views: ArrayList<View>,
) : CommonNavigatorAdapter() {

    /**
     * This is created on first use, so this.tabs is read after the tabs property below is set. The
     * listener keeps that list and the same views list that getTitleView appends to.
     */
    private val changeListener: ImageTitleChangeListener by lazy {
        ImageTitleChangeListener(this.tabs, views)
    }

    var tabs = tabs
        private set

    override fun getCount(): Int {
        return tabs.size
    }

    @SuppressLint("InflateParams")
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)

        // 加载布局
        val customLayout = LayoutInflater.from(context)
            .inflate(R.layout.item_home_tab_image_item_layout, null)
        //设置宽高
        customLayout.findViewById<CardView>(R.id.card_view)?.apply {
            // The card and the icon share a 54 by 54 size, and the ring is 64 by 64 with margins
            // around it.
            this.setUIViewSize(54F, 54F)
        }
        customLayout.findViewById<CircularProgressBar>(R.id.progress_bar)?.apply {
            this.setUIViewSize(64f, 64f)
            this.setUIViewMargins(14f, 4f, 14f, 5f)
        }
        customLayout.findViewById<IxsatixImageView>(R.id.iv_icon)?.apply {
            // 填充icon
            val tab = tabs[index]
            this.setImageResource(tab.rid)
            this.setUIViewSize(54F, 54F)
        }
        // The layout is appended, so views[index] points to this layout only when titles are
        // requested in index order from 0. Every listener callback depends on that lookup.
        views.add(customLayout)
        titleView.setContentView(customLayout)
        // The tap only changes currentItem. The visual change comes afterwards through the
        // listener callbacks.
        customLayout.setOnClickListener { viewPager.currentItem = index }

        // The same listener instance goes on every title. It keeps no per-title state and tells
        // titles apart only by index.
        titleView.setOnPagerTitleChangeListener(changeListener)
        return titleView
    }

    /**
     * No indicator is drawn, because the title views themselves show which tab is selected.
     */
    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }

    /**
     * Drives the visuals of each title from pager callbacks. onEnter and onLeave move the lift,
     * ring and elevation in proportion to the swipe, while the mask and the image change only in
     * onSelected and onDeselected.
     */
    class ImageTitleChangeListener(
        private val tabs: List<HomeTabBean>,
        private val views: ArrayList<View>,
    ) : CommonPagerTitleView.OnPagerTitleChangeListener {
        override fun onDeselected(index: Int, total: Int) {
            // A callback for an index whose title has not been added yet is ignored, so it cannot
            // go out of bounds.
            if (views.size > index) {
                views[index].findViewById<CircularProgressBar>(R.id.progress_bar)?.apply {
                    translationY = 0f
                    this.setProgress(0f)
                }
                views[index].findViewById<CardView>(R.id.card_view)?.apply {
                    this.translationY = 0f
                    this.cardElevation = 0f
                }
                views[index].findViewById<View>(R.id.v_mask)?.apply {
                    // Deselected icons are dimmed by black at alpha 77 of 255, about 30 percent,
                    // drawn with radius 54.
                    this.background =
                        this.shape()
                            .parseSolidColor("#4D000000")
                            .setCornerRadius(54f)
                            .createDrawable()
                }
                views[index].findViewById<IxsatixImageView>(R.id.iv_icon)?.apply {
                    // 填充icon
                    val tab = tabs[index]
                    // This puts back the static image and replaces any GIF that onSelected loaded.
                    this.setImageResource(tab.rid)

                }
            }
        }

        override fun onEnter(index: Int, total: Int, enterPercent: Float, leftToRight: Boolean) {
            if (views.size > index) {
                views[index].findViewById<CircularProgressBar>(R.id.progress_bar)?.apply {
                    // For example, an enterPercent of 0.5 lifts the title by 1 dp, sets the ring
                    // to 50 and gives 6 dp of elevation.
                    translationY = -adaptPx(2f)*enterPercent
                    this.setProgress((100 * enterPercent))
                }
                views[index].findViewById<CardView>(R.id.card_view)?.apply {
                    this.translationY = -adaptPx(2f)*enterPercent
                    this.cardElevation = adaptPx(12F) * enterPercent
                }
            }
        }

        /**
         * Sets the same values that onEnter reaches at a percent of 1, and also clears the mask by
         * giving it alpha 0.
         */
        override fun onSelected(index: Int, total: Int) {
            if (views.size > index) {
                views[index].findViewById<CircularProgressBar>(R.id.progress_bar)?.apply {
                    translationY = -adaptPx(2f)
                    this.setProgress((100).toFloat())
                }
                views[index].findViewById<CardView>(R.id.card_view)?.apply {
                    this.translationY = -adaptPx(2f)
                    this.cardElevation = adaptPx(12F)
                }
                views[index].findViewById<View>(R.id.v_mask)?.apply {
                    this.background =
                        this.shape()
                            .parseSolidColor("#00000000")
                            .setCornerRadius(54f)
                            .createDrawable()
                }

                views[index].findViewById<IxsatixImageView>(R.id.iv_icon)?.apply {
                    // 填充icon
                    val tab = tabs[index]
                    // A gifRid of 0 means the tab has no animation, so the static rid image is
                    // shown instead.
                    if (tab.gifRid != 0) {
                        Glide.with(this)
                            .asGif()
                            .load(tab.gifRid)
                            .into(this)
                    } else {
                        this.setImageResource(tab.rid)
                    }
                }
            }
        }

        override fun onLeave(index: Int, total: Int, leavePercent: Float, leftToRight: Boolean) {
            if (views.size > index) {
                views[index].findViewById<CircularProgressBar>(R.id.progress_bar)?.apply {
                    // Mirrors onEnter. For example, a leavePercent of 0.25 gives a lift of 1.5 dp,
                    // a ring at 75 and 9 dp of elevation, and a percent of 1 returns all three to
                    // 0.
                    translationY = -(adaptPx(2f) - adaptPx(2f) * leavePercent)
                    this.setProgress((100f)-leavePercent*100)
                }
                views[index].findViewById<CardView>(R.id.card_view)?.apply {
                    this.translationY = -(adaptPx(2f) - adaptPx(2f) * leavePercent)
                    this.cardElevation = adaptPx(12F)-adaptPx(12f)*leavePercent
                }
            }
        }
    }
}
