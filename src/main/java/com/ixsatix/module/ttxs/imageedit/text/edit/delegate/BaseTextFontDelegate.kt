/*
 * Builds a tabbed font picker in which a horizontal RecyclerView of category names and a
 * ViewPager2 of font-list pages keep each other in step. initTextFont asks TextFontAdapterHelper
 * for the filtered lists and creates one page per category in a fixed order. It hides the tab row
 * when only one real category remains. All pages share one selection callback, so picking a font
 * on any page stores it in currentFont and refreshes every page. Subclasses supply the three
 * views.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixsatix.foundations.framework.lifecycle.delegate.UIViewBindingDelegate
import com.evrinia.daydaytobusiness.modle.FontResource
import com.ixsatix.module.ttxs.imageedit.text.TextFontListFragment
import com.ixsatix.module.ttxs.imageedit.text.font.TextFontAdapterHelper
import com.ixsatix.module.ttxs.imageedit.text.font.TextFontTypeAdapter
import com.ixsatix.module.ttxs.imageedit.text.font.TextFontViewPagerAdapter
import com.ixsatix.module.ttxs.photoedit.R

abstract class BaseTextFontDelegate<VB>(val fragment: Fragment, viewModel:FontViewModel) : UIViewBindingDelegate<VB, BaseTextFontDelegate.FontViewModel>(fragment, viewModel) {
    abstract val lineView:View
    abstract val tabFontsTypeLayout:RecyclerView
    abstract val tabFontsLayout:ViewPager2
    /**
     * Reset to null at the start of each load and written only by the selection callback.
     */
    var currentFont:FontResource?=null

    private var typeAdapter: TextFontTypeAdapter? = null

    private var pagerAdapter:TextFontViewPagerAdapter?=null

    /**
     * Kept in the same order as the category labels, so a tab position and a page position name
     * the same category.
     */
    private var fontFragments = mutableListOf<Fragment>()
    /**
     * Stops a second load from starting while one is in progress. It is cleared only at the end of
     * the callback body.
     */
    private var loading = false
    private val fontSelectionCallback = object : FontSelectionCallback{
        override fun onFontSelected(fontResource: FontResource) {
            currentFont = fontResource
            // Every page is refreshed, not only the visible one, so all pages see the new font.
            // The cast holds because every entry comes from createFontListFragment.
            fontFragments.forEach {
                (it as TextFontListFragment).refreshAdapterData(fontResource)
            }
        }

        override fun getCurrentFont(): FontResource? = currentFont
    }
    private fun createFontListFragment(fontType: Int): TextFontListFragment {
        // fontType is the category index that initTextFont passes: 0 all, 1 Chinese, 2 English, 3
        // VIP.
        return TextFontListFragment.create(fontType, viewModel, fontSelectionCallback)
    }

    private fun hideTabViews() {
        tabFontsTypeLayout.visibility = View.GONE
        lineView.visibility =View.GONE
    }

    fun initTextFont() {
        // Nothing loads when the fragment is not attached, because string resources and the pager
        // adapter both need it.
        if (!fragment.isAdded) {
            return
        }
        if (loading) {
            return
        }
        loading = true
        currentFont = null
        val fonts = arrayListOf<String>()
        // The lambda may run later, so the fragment's state is checked again inside it.
        TextFontAdapterHelper.getTextFontListWithFilter { all, chineseFontList, englishFontList, vipFontList ->
            if (!fragment.isAdded || fragment.isDetached) {
                return@getTextFontListWithFilter
            }
            // Both lists are cleared so that a reload replaces the pages instead of appending to
            // them.
            fontFragments.clear()
            fonts.clear()
            // The all category gets a page whenever its list is non-null, even if empty. The other
            // categories need at least one font.
            all?.let {
                fonts.add(fragment.resources.getString(R.string.font_type_all))
                fontFragments.add(createFontListFragment(0))
            }
            chineseFontList?.takeIf { it.size > 0 }?.let{
                fonts.add(fragment.resources.getString(R.string.font_type_chinese))
                fontFragments.add(createFontListFragment(1))
            }
            englishFontList?.takeIf { it.size > 0 }?.let{
                fonts.add(fragment.resources.getString(R.string.font_type_english))
                fontFragments.add(createFontListFragment(2))
            }
            vipFontList?.takeIf { it.size > 0 }?.let{
                fonts.add(fragment.resources.getString(R.string.font_type_vip))
                fontFragments.add(createFontListFragment(3))
            }
            //只有一个字体分类不要显示
            when (fonts.size) {
                1 -> {
                    hideTabViews()
                }
                // For example, all holds 30 fonts and Chinese holds the same 30. fonts is then
                // [All, Chinese], the sizes match and Chinese contains all of all, so the Chinese
                // page is dropped and the tabs are hidden. Only the all page is left, while fonts
                // keeps both labels.
                2 -> {
                    //慎重判断全部与当前列表相同,不要显示
                    if (all != null) {
                        //分类和全部数量相等
                        val isSameSize =  all.size == chineseFontList?.size || all.size == englishFontList?.size || all.size == vipFontList?.size
                        if (isSameSize) {
                            //此分类的数据包含了全部数据
                            if (chineseFontList?.containsAll(all) == true
                                || englishFontList?.containsAll(all) == true
                                || vipFontList?.containsAll(all) == true) {
                                // With two pages and all non-null, index 1 is always the single
                                // category page.
                                fontFragments.removeAt(1)
                                hideTabViews()
                            }
                        }
                    }
                }
            }
            pagerAdapter = TextFontViewPagerAdapter(fragment, fontFragments)
            tabFontsLayout.apply {
                adapter = pagerAdapter
                // A new callback is registered on every load. Swiping to a page scrolls the tab
                // row to it and marks the matching tab.
                registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        tabFontsTypeLayout.smoothScrollToPosition(position)
                        typeAdapter?.handleItemClick(position)
                    }
                })
            }
            tabFontsTypeLayout.layoutManager = LinearLayoutManager(theActivity,RecyclerView.HORIZONTAL,false)
            typeAdapter = TextFontTypeAdapter()
            typeAdapter?.let {
                it.r(tabFontsTypeLayout)
                it.t0(fonts)
                // Marks the first tab so it matches the pager's starting page 0.
                it.handleItemClick(0)
                // Tapping a tab moves the pager, which also fires onPageSelected. The tapped
                // position is then reported through the view model.
                it.setOnItemClickListener { _, _, position ->
                    tabFontsLayout.setCurrentItem(position,true)
                    it.handleItemClick(position)
                    viewModel.textFontAnalytic(position)
                }
            }
            loading = false
        }
    }

    /**
     * Re-selects the current page with smooth scrolling and leaves the adapter and pages
     * unchanged.
     */
    fun reloadCurrentPage(){
        tabFontsLayout.apply {
            setCurrentItem(currentItem,true)
        }
    }
    /**
     * Shared by all pages, so they read and write one selection.
     */
    interface FontSelectionCallback {
        fun onFontSelected(fontResource: FontResource)
        fun getCurrentFont(): FontResource?
    }
    /**
     * initTextFont itself calls only textFontAnalytic; each page receives the whole view model.
     */
    interface FontViewModel {
        fun getCurrentUseFontName():String?
        fun getUsedFontNames():List<String>
        fun textFontAnalytic(position:Int)
    }
}
