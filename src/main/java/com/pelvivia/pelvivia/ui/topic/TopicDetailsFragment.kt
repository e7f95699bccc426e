/*
 * Shows one topic's modules as swipeable pages of list fragments, with an optional tab strip,
 * three sort buttons shared by all pages and a bottom banner. onViewCreated reads the topic id,
 * title, source and jump module id from string arguments, then initData observes the view model's
 * content and load state and reloads. Each changed module list goes through setData, which
 * rebuilds the tabs through setTab and installs a new pager adapter. Sort clicks restyle the
 * buttons and push the chosen sort to every TopicListFragment. onResume attaches or removes the
 * banner container on the activity's content root.
 */
package com.pelvivia.pelvivia.ui.topic

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ads.AdManagerHolder
import com.pelvivia.pelvivia.databinding.FragmentTopicDetailsBinding
import com.pelvivia.pelvivia.image.ObjectComparer
import com.pelvivia.pelvivia.ui.topic.viewdel.TopicDetailsViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.ext.updateContentStatus
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.magicindicator.ViewPagerHelper as IndicatorHelper
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.CommonNavigator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as NavigatorAdapter
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as TitleIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as TitleView
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import com.ixsatix.mobads.banner.BannerAdListener
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.pelvivia.pelvivia.ads.isTopicBannerEnabled

class TopicDetailsFragment : FocoViewBindingFragment<FragmentTopicDetailsBinding>() {

    companion object {
        /**
         * The sort values are passed unchanged to TopicListFragment.onSortRefresh. mSortType
         * starts with the same value as SORT_TYPE_ALL, so tapping All before any other sort is
         * ignored by onSortClick.
         */
        const val SORT_TYPE_TOP = "hot"
        const val SORT_TYPE_NEW = "publish_time"
        const val SORT_TYPE_ALL = ""

        /**
         * Argument key for the module to open first; like the other arguments it is read as a
         * string and parsed to an Int.
         */
        const val MODULE_ID = "module_id"

    }

    /**
     * Stays 0 when the argument is absent or fails to parse; initData then shows an error toast
     * and finishes the activity.
     */
    private var mTopicId: Int = 0
    /**
     * 0 means no jump was requested; setTab only jumps when this id matches a module after the
     * first one.
     */
    private var mJumpModuleId: Int = 0
    private var mTopicTitle: String? = null
    private var mSourceFrom = ""
    private var mSortType = ""
    /**
     * Last module list handed to setTab; the content observer compares against it to skip
     * rebuilding for equivalent data.
     */
    private val mData by lazy { ArrayList<TopicDetailsBean.ModuleBean>() }

    /**
     * Lazy, so the topic id is captured on first access. initData returns before touching it when
     * mTopicId is 0, and it runs only after onViewCreated has parsed the arguments.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[TopicDetailsViewModel::class.java].apply {
            setTopicId(mTopicId)
        }
    }

    /**
     * Full-width, wrap-height container with bottom gravity that holds the banner; it is added to
     * the activity's root view rather than to this fragment's view.
     */
    private val asdGroup by lazy {
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM
        FrameLayout(requireContext()).apply {
            setBackgroundColor(Color.TRANSPARENT)
            this.layoutParams = layoutParams
        }
    }

    /**
     * Requested once, on first access from addBannerAds, and needs the fragment to be attached to
     * an activity. A failed load detaches the container, while a completed load gives it a grey
     * background and pads the fragment's root so the content ends above the banner.
     */
    private val adView by lazy {

        AdManagerHolder.adManager.let {

            it.loadBanner(activity!!, object : BannerAdListener {

                override fun onAdFailed(errorCode: Int) {
                    super.onAdFailed(errorCode)
                    removeBannerAds()
                }

                override fun onAdCompleted() {

                    asdGroup.setBackgroundColor(Color.parseColor("#E2E2E2"))
                    binding.root.apply {
                        // 50dp converted to pixels for the bottom padding, for example 150px at a
                        // density of 3.0.
                        val padding = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            50F,
                            this@TopicDetailsFragment.resources.displayMetrics
                        ).toInt()
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            padding
                        )
                    }
                }

            })
        }
    }

    private fun addBannerAds() {
        // Already attached, so repeated onResume calls do not add the container twice.
        if (asdGroup.parent != null) {
            return
        }

        if (asdGroup.parent == null && adView != null) {
            (adView?.parent as? ViewGroup)?.removeView(adView)
            asdGroup.addView(adView)

            // The container goes onto the first child of the activity's content frame; if any step
            // of that lookup is null, nothing is added.
            val decorView = activity?.window?.decorView
            val contentView = decorView?.findViewById<FrameLayout>(android.R.id.content)
            val rootView = contentView?.getChildAt(0) as? ViewGroup
            rootView?.addView(asdGroup)
        }

    }

    private fun removeBannerAds() {
        (asdGroup.parent as? ViewGroup)?.removeView(asdGroup)
    }

    /**
     * Needs mTopicId to be already parsed by onViewCreated.
     */
    private fun initData() {
        if (mTopicId == 0) {
            ToastUtils.show(R.string.topic_data_error)
            activity?.finish()
            return
        }
        viewModel.apply {
            contentDataLiveData.observe(viewLifecycleOwner, {
                // Null modules count as an empty list. Equal data returns early, so the pager and
                // its page fragments are not recreated.
                if (mData.isNotEmpty() && ObjectComparer.areEquivalent(mData, it.modules ?: ArrayList<TopicDetailsBean.ModuleBean>())) {
                    return@observe
                }
                setData(it.modules ?: ArrayList())
            })
            loadContentDataState.observe(viewLifecycleOwner, {
                // Switches the loading view between its states and the content.
                binding.loadingStatusView.updateContentStatus(it, binding.llContent)
            })
        }.reload()
    }

    private fun initSortBtn() {
        binding.apply {
            tvAll.setOnClickListener { onSortClick(SORT_TYPE_ALL) }
            tvTop.setOnClickListener { onSortClick(SORT_TYPE_TOP) }
            tvNew.setOnClickListener { onSortClick(SORT_TYPE_NEW) }
        }
    }

    /**
     * Re-tapping the active sort does nothing. Otherwise the three labels and dots are restyled so
     * that only the chosen one is highlighted.
     */
    private fun onSortClick(type: String) {
        if (mSortType != type) {
            mSortType = type
            binding.apply {
                tvAll.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (type == SORT_TYPE_ALL) R.color.c_212121 else R.color.c_9d9d9d
                    )
                )
                vAllDots.visibility = if (type == SORT_TYPE_ALL) View.VISIBLE else View.GONE
                tvTop.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (type == SORT_TYPE_TOP) R.color.c_212121 else R.color.c_9d9d9d
                    )
                )
                vTopDots.visibility = if (type == SORT_TYPE_TOP) View.VISIBLE else View.GONE
                tvNew.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (type == SORT_TYPE_NEW) R.color.c_212121 else R.color.c_9d9d9d
                    )
                )
                vNewDots.visibility = if (type == SORT_TYPE_NEW) View.VISIBLE else View.GONE

                // Runs only after setData has installed an adapter, so clicks before the first
                // data arrives only change the button styles.
                vpTopic.adapter?.apply {
                    // The refresh goes to the page fragments the child fragment manager holds,
                    // including pages restored after a configuration change.
                    for (f in childFragmentManager.fragments) {
                        if (f is TopicListFragment) {
                            f.onSortRefresh(mSortType)
                        }
                    }
                }
            }
        }
    }

    private fun setData(data: List<TopicDetailsBean.ModuleBean>) {
        // setTab runs first so mData holds the new list before the pages are built.
        setTab(data)
        // One page fragment per module is created up front; getItem returns these same instances.
        val fragments = data.map {
            TopicListFragment.newInstance(mTopicTitle, mTopicId, it, mSourceFrom)
        }
        binding.vpTopic.apply {
            adapter = object :
                FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

            }
            // Keeps every page alive so a sort refresh reaches all of them. For 3 modules the
            // limit is 3; ViewPager raises values below 1 to 1.
            offscreenPageLimit = fragments.size
        }
    }

    private fun setTab(topicModule: List<TopicDetailsBean.ModuleBean>) {
        mData.clear()
        mData.addAll(topicModule)
        // Clears the listeners from an earlier call so that onPageSelected handlers do not pile up
        // when the data changes.
        binding.vpTopic.clearOnPageChangeListeners()
        binding.txtMagicIndicator.visibility =
            if (topicModule.size > 1) View.VISIBLE else View.GONE
        // With zero or one module the tab strip is hidden, and no exposure tracking or jump takes
        // place.
        if (topicModule.size <= 1) {
            return
        }

        val commonNavigator = CommonNavigator(context).apply {
            scrollPivotX = 0.65f
            adapter = object : NavigatorAdapter() {

                override fun getCount(): Int = topicModule.size

                override fun getTitleView(context: Context, index: Int): TitleView {
                    val commonPagerTitleView = CommonPagerTitleView(context)
                    val titleLayout =
                        LayoutInflater.from(context).inflate(R.layout.topic_pager_txt_title_layout, null)
                    val title = titleLayout.findViewById<IxsatixTextView>(R.id.tv_title)
                    title.text = topicModule[index].title
                    commonPagerTitleView.setContentView(titleLayout)
                    commonPagerTitleView.setOnPagerTitleChangeListener(object :
                        CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            title.setTextColor(ContextCompat.getColor(context, R.color.black_303030))
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            title.setTextColor(ContextCompat.getColor(context, R.color.gray_acacac))
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }
                    })

                    titleLayout.apply {
                        // Tapping a tab selects the matching page.
                        commonPagerTitleView.setOnClickListener { binding.vpTopic.currentItem = index }
                    }
                    return commonPagerTitleView
                }

                override fun getIndicator(context: Context): TitleIndicator {
                    val lin = LinePagerIndicator(context)
                    lin.mode = 1
                    // Offset of 16dp and line height of 2dp, converted to pixels for the current
                    // density.
                    lin.xOffset = DensityUtils.dp2px(context, 16F).toFloat() //偏移
                    lin.lineHeight = DensityUtils.dp2px(context, 2F).toFloat()
                    lin.startInterpolator = AccelerateInterpolator()
                    lin.endInterpolator = DecelerateInterpolator(2.0f)
                    lin.setColors(ContextCompat.getColor(context, R.color.black_303030))
                    return lin
                }
            }
            //viewpager和 indicator 绑定
            IndicatorHelper.bind(binding.txtMagicIndicator, binding.vpTopic)

            binding.vpTopic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Each page selection records an exposure for that module's title.
                    val bean = topicModule[position]
                    trackExpose(bean.title)
                }
            })

            // The first tab is tracked here directly, because the initial page does not trigger
            // onPageSelected.
            val firstTitle = topicModule[0].title
            trackExpose(firstTitle)
        }

        binding.txtMagicIndicator.navigator = commonNavigator
        commonNavigator.scrollView!!.setScrollViewListener { _, x, y, _, _ ->
            commonNavigator.scrollView!!.scrollTo(x, y)
        }

        if (mJumpModuleId == 0) {
            return
        }
        // indexOfFirst gives -1 when no module matches, and index 0 is skipped because the pager
        // already starts there. For module ids [5, 9, 12] and a jump id of 12 the index is 2. The
        // jump is posted because setData assigns the adapter only after setTab returns.
        val jumpIndex = mData.indexOfFirst { it.id == mJumpModuleId }
        if (jumpIndex > 0 && mData.size > jumpIndex) {
            binding.vpTopic.post {
                binding.vpTopic.setCurrentItem(jumpIndex, false)
            }
        }
    }

    private fun trackExpose(source: String?) {
        // The topic id is sent as a string.
        AnalyticsEvents.exposeTopic(source, "$mTopicId", mTopicTitle).track()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume so a change in the flag takes effect. When it is off, the
        // container is removed and the bottom padding added by the banner is cleared.
        if (isTopicBannerEnabled()) {

            addBannerAds()
        } else {
            removeBannerAds()
            binding.root.apply {
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        if (context != null) {
            // The toolbar is pushed down by the status bar height, and the content by 48dp plus
            // that height. For example, at a density of 3.0 with a 72px status bar the content
            // margin is 144 + 72 = 216px.
            val topMargin = DensityUtils.getStatusBarHeight(context)
            binding.clToolbar.apply {
                val layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    this.topMargin = topMargin
                }
                this.layoutParams = layoutParams
            }
            binding.llContent.apply {
                val layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    this.topMargin = DensityUtils.dp2px(context, 48F) + topMargin
                }
                this.layoutParams = layoutParams
            }
        }
        // Parsing stops at the first failure. A bad topic_id leaves both ids at 0, so initData
        // finishes the activity, while a bad module id keeps the parsed topic id and jumps
        // nowhere.
        try {
            mTopicTitle = arguments?.getString("topic_title")
            mSourceFrom = arguments?.getString("source_from") ?: ""
            mTopicId = arguments?.getString("topic_id")?.let {
                Integer.parseInt(it)
            } ?: 0
            mJumpModuleId = arguments?.getString(MODULE_ID)?.let {
                Integer.parseInt(it)
            } ?: 0
        } catch (e: Exception) {
            Logger.error("TopicDetailsActivity Integer.parseInt Error")
            e.printStackTrace()
        }

        binding.tvTitle.text = mTopicTitle

        binding.ivClose.setOnClickListener { activity?.finish() }
        // The retry action on the status view reloads through viewModel.refresh.
        binding.loadingStatusView.init { viewModel.refresh() }

        // Must run after the arguments are parsed, because it checks mTopicId and first creates
        // the view model with that id.
        initData()
        //初始化排序按钮
        initSortBtn()
    }


}
