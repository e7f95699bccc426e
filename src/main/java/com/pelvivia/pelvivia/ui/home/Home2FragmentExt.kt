/*
 * Extension functions that finish Home2Fragment's setup: the background and search bar styling,
 * the collapse effect on the tab icons, page-change analytics, and refilling the search-term
 * flipper. They work only through the fragment's binding, mPageList and mViewList, so they must
 * run after the binding exists. initView and initListener are called from onInitView, and
 * updatePopularSearchTerms from the view model observer.
 */
package com.pelvivia.pelvivia.ui.home

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.ui.me.MeActivity
import com.pelvivia.search.ui.FocoSearchActivity
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.google.android.material.appbar.AppBarLayout
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

fun Home2Fragment.trackPageVisit() {
    // Looks up the id at the current pager position; called on resume and when the fragment is
    // shown again.
    AnalyticsTracker.pageVisit(mPageList[binding.viewPager.currentItem].id)
}

fun Home2Fragment.initView() {
    binding.root.background=shape(-1).setSolidColor(R.color.c_f8f8f8).createDrawable()
    binding.btnMe.setOnClickListener {
        startActivity(Intent(requireActivity(), MeActivity::class.java))
    }
    // 顶部搜索
    binding.clSearch.apply {
        background = shape(-1).setCornerRadius(18f).setStroke(R.color.c_121212, 1f).createDrawable()
        setUIViewSize(heightDp = 36f)
        setUIViewMargins(14f, 20.5f, 16f)
        setOnClickListener {
            // The search screen opens with the term the flipper is showing, trimmed, or with an
            // empty string when the current child is not a text view or there is none.
            val text = if(binding.loopFlipperView.currentView is IxsatixTextView){
                (binding.loopFlipperView.currentView as IxsatixTextView).text.toString().trim()
            }else{
                ""
            }
            FocoSearchActivity.launch(
                requireActivity(),
                binding.clSearch,
                binding.ivIcon,
                text,
                "Template-Search"
            )
        }
    }
    binding.coordinatorLayout.setUIViewMargins(topDp = 13f)
    binding.ivIcon.apply {
        setUIViewSize(35f, 35f)
        setUIViewMargins(6f)
    }
}

fun Home2Fragment.initListener() {
    // 滑动差异
    binding.toolbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        val maxScale = 0.3f
        val maxAlpha = 0.2f
        val alphaDistance = abs(verticalOffset).toFloat()
        // Fraction collapsed, from 0 when expanded to 1 when fully collapsed, since the offset
        // runs from 0 down to minus totalScrollRange.
        val percentage = alphaDistance / appBarLayout.totalScrollRange

        Log.e("AppBarLayout", "verticalOffset>>>" + verticalOffset)
        // At half collapsed, scale becomes 1 - 0.2 * 0.5 = 0.9 and alpha 1 - 0.3 * 0.5 = 0.85;
        // fully collapsed gives 0.8 and 0.7.
        val currentScale = 1f - maxAlpha * percentage
        val currentAlpha = 1f - maxScale * percentage

        mViewList.forEach { view ->
            view.alpha = currentAlpha
            view.scaleX = currentScale
            view.scaleY = currentScale
        }
    })

    binding.viewPager.addOnPageChangeListener(object :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            AnalyticsTracker.buttonClick(mPageList[position].from)
            // Each selection logs a tab click with the tab's source label and a page visit with
            // its id.
            AnalyticsTracker.pageVisit(mPageList[position].id)

            // Runs once: after the first switch away from tab 0 the limit covers every page, so
            // all tab fragments are kept instead of recreated.
            if (binding.viewPager.offscreenPageLimit == 3 && position != 0) {
                binding.viewPager.offscreenPageLimit = mPageList.size
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    })

}

fun Home2Fragment.updatePopularSearchTerms(data:List<String>) {
    binding.loopFlipperView.apply {
        // Old terms are cleared first, so each update replaces the list rather than appending to
        // it.
        removeAllViews()
        data.forEach {
            // Inflated against the flipper without attaching, so it gets the flipper's layout
            // params; addView attaches it below.
            val view = LayoutInflater.from(context).inflate(R.layout.item_popular_search_terms,this,false)
            if( view is IxsatixTextView){
                view.text = it
            }
            addView(view)
        }
        // An empty list leaves the flipper empty and stopped; unlike onResume, one term is enough
        // to start it here.
        if( childCount > 0){
            startFlipping()
        }
    }
}
