/*
 * A drawing-style submenu: four tabs switch between a style list pager and one shared progress
 * bar, which edits one of three values (stroke width, corner size, background size) depending on
 * the active tab. The tab index and mCurrentStyle share the same numbering (0 style list, 1 width,
 * 2 round, 3 background). Every panel switch hides both panels, sets mCurrentStyle, loads the
 * matching stored value into the bar and reports the style to the MenuClickListener. Bar moves are
 * clamped to progressMin and forwarded with the current style. The callers own the three stored
 * values and must assign them before a panel is shown.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.annotation.IntRange
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.jvm.JvmOverloads
import kotlin.math.max

/**
 * @description 涂鸦样式子菜单
 */
class ScrawlStyleMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    TypeTabIndicatorView.TypeTabIndicatorViewCallback {
    /** tab */
    private lateinit var mTypeTabIndicatorView: TypeTabIndicatorView

    /** 选中tab位置 */
    var mTabSelectPos: Int = 0

    /** 粗细进度条   */
    private lateinit var mProgressBar: ScrawlProgressSeekView

    /** 样式滚动的view pager */
    lateinit var mStyleListViewPager: ImageMarkResourceViewPager

    /**
     * 画笔粗细进度
     */
    var strokeWidthProgress: Int = 0

    /**
     * 圆角大小
     */
    var roundSize: Int = 0

    /**
     * 背景大小
     */
    var backgroundSize: Int = 0

    /**
     * 当前样式
     */
    var mCurrentStyle = 0

    /**
     * 进度条最小程度
     */
    var mProgressMin = 0

    /**
     *  有效的进度条的最小程度
     *  圆角和背景的进度条最小从0开始，无背景时画笔粗细最小为1
     */
    var progressMin: Int
        get() = if (mCurrentStyle == 2 || mCurrentStyle == 3) {
            // Corner and background sizes may reach 0.
            0
        } else if (mCurrentStyle == 1 && backgroundSize == 0) {
            // Stroke width may not drop below 1 when there is no background; e.g. style 1 with
            // backgroundSize 0 turns a progress of 0 into 1.
            1
        } else {
            // Any other case, including style 0, falls back to the value assigned through the
            // setter (0 by default).
            mProgressMin
        }
        set(mProgressMin) {
            this.mProgressMin = mProgressMin
        }

    /** 菜单点击监听 */
    private var menuClickListener: MenuClickListener? = null

    /**
     * Inflation and view lookup happen here, so every lateinit view is set before any public
     * method can run.
     */
    init {
        initView(context)
    }

    /**
     * The tab index maps straight to a style number; an index outside 0..3 leaves both panels
     * hidden, and mTabSelectPos still records it.
     */
    override fun onItemClick(item: Int, title: String?) {
        mTabSelectPos = item
        hideAllPanels()
        if (item == 0) {
            showStyleList()
        }
        if (1 == item) {
            showWidthPanel()
        }
        if (2 == item) {
            showRoundPanel()
        }
        if (3 == item) {
            showBackgroundPanel()
        }
    }

    /**
     * 恢复之前选中的tab
     */
    fun restoreSelectedTab() {
        // The highlight is posted to the indicator's queue, while the panel is shown and the
        // listener is notified right away.
        if (mCurrentStyle == 0) {
            mTypeTabIndicatorView.post {
                mTypeTabIndicatorView.setTextItemSelected(0)
            }
            showStyleList()
        }
        if (1 == mCurrentStyle) {
            mTypeTabIndicatorView.post {
                mTypeTabIndicatorView.setTextItemSelected(1)
            }
            showWidthPanel()
        }
        if (2 == mCurrentStyle) {
            mTypeTabIndicatorView.post {
                mTypeTabIndicatorView.setTextItemSelected(2)
            }
            showRoundPanel()
        }
        if (3 == mCurrentStyle) {
            mTypeTabIndicatorView.post {
                mTypeTabIndicatorView.setTextItemSelected(3)
            }
            showBackgroundPanel()
        }
    }


    /**
     * 设置涂鸦菜单点击回调
     * @param menuClickListener MenuClickListener
     */
    fun setOnElementMenuClickListener(menuClickListener: MenuClickListener?) {
        this.menuClickListener = menuClickListener
    }

    /**
     * 设置大小进度
     * @param progress Int
     */
    fun setSizeProgress(@IntRange(from = 0, to = 100) progress: Int) {
        // This does not update the stored width, corner or background value, so the next panel
        // switch reloads the stored one.
        mProgressBar.setProgress(progress)
    }

    fun setSizeProgressValueText(text: String?) {
        mProgressBar.setRightText(text)
    }

    private fun initView(context: Context) {
        // Inflating with attachToRoot = true puts the layout's children inside this LinearLayout,
        // which findViews relies on.
        LayoutInflater.from(context).inflate(R.layout.layout_scrawl_style_menu, this, true)
        findViews()
        isClickable = true
        setupProgressListener()
    }

    /**
     * 设置进度条监听
     */
    private fun setupProgressListener() {
        mProgressBar.setListener(object : ScrawlProgressSeekView.ProgressSeekListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Writing the clamped value back to the bar makes a drag below the minimum snap
                // back; e.g. minimum 1 and progress 0 show and report 1.
                val clampProgress = max(progressMin, progress)
                mProgressBar.setRightText("${max(progressMin, progress)}")
                mProgressBar.setProgress(clampProgress)
                // The listener gets mCurrentStyle so it can tell which of the three values the
                // progress belongs to.
                menuClickListener?.onSeekProgress(clampProgress, fromUser, mCurrentStyle)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                menuClickListener?.onSeekEnd()
            }

        })
    }

    private fun findViews() {
        mTypeTabIndicatorView = findViewById(R.id.indicator_container)
        // The title order fixes the tab indices that onItemClick maps to style numbers.
        mTypeTabIndicatorView.populateTabs(tabTitles)
        mTypeTabIndicatorView.setOnTypeTabIndicatorViewCallback(this)
        mProgressBar = findViewById(R.id.progress_size)
        mStyleListViewPager = findViewById(R.id.viewpager_style)
        mStyleListViewPager.setAllowAutoScroll(false)
    }

    /** 隐藏所有面板 */
    private fun hideAllPanels() {
        mStyleListViewPager.visibility = GONE
        mProgressBar.visibility = GONE
    }

    //========================== view transaction ===============================
    /**
     * 显示样式列表
     */
    private fun showStyleList() {
        hideAllPanels()
        mCurrentStyle = 0
        mStyleListViewPager.visibility = VISIBLE
        menuClickListener?.onStyleSwitched(mCurrentStyle)
    }

    /**
     * 显示样式面板
     */
    private fun showStylePanel() {
        // showStyleList already hides the bar, shows the pager and notifies the listener, so the
        // listener hears style 0 twice.
        mCurrentStyle = 0
        showStyleList()
        mProgressBar.visibility = GONE
        mStyleListViewPager.visibility = VISIBLE
        menuClickListener?.onStyleSwitched(mCurrentStyle)
    }

    /**
     * 显示背景面板
     */
    private fun showBackgroundPanel() {
        hideAllPanels()
        mCurrentStyle = 3
        mProgressBar.visibility = VISIBLE
        // The bar position and the right-hand text use the same clamped value, so they always
        // agree.
        mProgressBar.setProgress(clampToMin(backgroundSize))
        mProgressBar.setRightText("${clampToMin(backgroundSize)}")
        menuClickListener?.onStyleSwitched(mCurrentStyle)
    }

    /**
     * Public so callers can apply the same per-style minimum to values they store.
     */
    fun clampToMin(progress: Int): Int {
        return max(progressMin, progress)
    }

    /**
     * 显示圆角面板
     */
    private fun showRoundPanel() {
        hideAllPanels()
        mCurrentStyle = 2
        mProgressBar.visibility = VISIBLE
        mProgressBar.setProgress(clampToMin(roundSize))
        mProgressBar.setRightText("${clampToMin(roundSize)}")
        menuClickListener?.onStyleSwitched(mCurrentStyle)
    }

    /**
     * 显示画笔粗细面板
     */
    private fun showWidthPanel() {
        hideAllPanels()
        mCurrentStyle = 1
        mProgressBar.visibility = VISIBLE
        // The outer max repeats the clamp already done by clampToMin, so the result equals
        // clampToMin(strokeWidthProgress).
        mProgressBar.setProgress(max(progressMin, clampToMin(strokeWidthProgress)))
        mProgressBar.setRightText("${clampToMin(strokeWidthProgress)}")
        menuClickListener?.onStyleSwitched(mCurrentStyle)
    }

    /**
     * 隐藏背景tab
     */
    fun hideBackgroundTab() {
        mTypeTabIndicatorView.setTextItemGoneOnly(3)
        // Falls back to the style list, notifies the listener with style 0 and highlights the
        // first tab.
        if (3 == mCurrentStyle) {
            // 切换到普通模式
            mTypeTabIndicatorView.setTextItemSelected(0)
            showStyleList()
        }
    }

    /**
     * 隐藏圆角tab
     */
    fun hideRoundTab() {
        mTypeTabIndicatorView.setTextItemGoneOnly(2)
        if (mCurrentStyle == 2) {
            // Falls back to the style list and notifies the listener with style 0.
            showStylePanel()
        }
    }

    /**
     * 显示背景tab
     */
    fun showBackgroundTab() {
        // Only the tab becomes visible; the active panel does not change.
        mTypeTabIndicatorView.setTextItemVisibleOnly(3)
    }

    /**
     * 显示圆角tab
     */
    fun showRoundTab() {
        mTypeTabIndicatorView.setTextItemVisibleOnly(2)
    }


    /**
     * @description 涂鸦菜单点击监听
     */
    interface MenuClickListener {

        /**
         * Receives the new mCurrentStyle whenever a panel is shown.
         */
        fun onStyleSwitched(style: Int)

        /**
         * progress has already been raised to progressMin for the given style.
         */
        fun onSeekProgress(progress: Int, fromUser: Boolean, style: Int)

        fun onSeekEnd()
    }


    companion object {
        /**
         * Resolved once from the application context when the companion is first used, so the
         * titles keep that moment's locale.
         */
        private val tabTitles = arrayOf(
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_type_style),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_type_width),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_type_radius),
            IxsatixApplication.getContext().getString(R.string.scrawl_tab_type_background)
        )

    }
}
