/*
 * Extension functions on CreateFragment build the create screen. initView styles the top buttons,
 * wires pull-to-refresh and the content list, and shows a blurred toolbar background once the list
 * has scrolled past 12dp. initHeaderLayout inflates the header only while mHeaderView is null,
 * sizes its banner, cutout, tools and shortcut views, and hands it to mAdapter; later calls only
 * refresh the banner through updateBannerData. The tools button opens ToolsMenuDialog with the
 * screen rects of its first four children and the blur bar height, so the dialog can line up with
 * those views.
 */
package com.pelvivia.pelvivia.ui.create

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.analytics.event.AnalyticsTracker
import com.pelvivia.pelvivia.ui.create.dialog.ToolsMenuDialog
import com.pelvivia.pelvivia.ui.main.injectTemplateAnim
import com.pelvivia.pelvivia.ui.material.MaterialFragment
import com.pelvivia.pelvivia.ui.tutorial.TutorialsActivity
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.pelvivia.search.ui.FocoSearchActivity
import com.ixsatix.focoplatform.base.ext.bindGlideSlide
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView
import com.ixsatix.focoplatform.ext.init
import com.ixsatix.focoplatform.managers.event.registerEvent
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.exposure.ExposureDataFactory
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.utils.setUIViewSize
import eightbitlab.com.blurview.RenderScriptBlur

// Screen bounds (left, top, right, bottom) of the first four children
private fun computeChildRects(viewGroup: ViewGroup): Array<FloatArray> {
  // Always returns four rows of four floats. Rows for missing children stay zero, and children
  // after the fourth are skipped. For example, a group with two children gives rows 2 and 3 as [0,
  // 0, 0, 0].
  val locations = Array(
    4
  ) {
    FloatArray(
      4
    )
  }
  // One Rect is reused for every child, so each row is copied out before the next child is
  // measured.
  val TempViewRect = Rect()
  val count = viewGroup.childCount
  if (count > 0) {
    for (i in 0 until count) {
      val v = viewGroup.getChildAt(i)
      if (i < 4) {
        // Coordinates are in the window's global space, and only the visible part of a clipped
        // child is counted.
        v.getGlobalVisibleRect(TempViewRect)
        locations[i][0] = TempViewRect.left.toFloat()
        locations[i][1] = TempViewRect.top.toFloat()
        locations[i][2] = TempViewRect.right.toFloat()
        locations[i][3] = TempViewRect.bottom.toFloat()
      }
    }
  }
  return locations
}


internal fun CreateFragment.initHeaderLayout() {
  // banner
  if (mHeaderView == null) {
    mHeaderView = View.inflate(context, R.layout.item_create_header, null)
    // 轮播图
    val mRvBanner = mHeaderView?.findViewById<RecyclerView>(R.id.rv_banner)?.also {
      it.setUIViewSize(heightDp = 166f)
      it.setUIViewMargins(topDp = 12f)
      // A horizontal, non-reversed layout makes banner items scroll sideways.
      it.layoutManager =
        LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
      it.adapter = mBannerAdapter
    }

    val btnCutout = mHeaderView?.findViewById<ExposureIxsatixImageView>(R.id.btn_cutout)?.also {
      it.setUIViewSize(widthDp = 237f, heightDp = 95f)
      it.setUIViewMargins(leftDp = 14f, topDp = 18f, bottomDp = 26f)
      it.setUIViewPadding(topDp = 10f)
      it.setOnClickListener {
        // 跳转
        CreateRouter.openCutoutPage(requireActivity(), source = "Create-Cutout")
      }
      // Exposure data files this button under MaterialFragment's simple name, with id 0 and an
      // empty string.
      it.setExposureData(
        ExposureDataFactory.create(
          MaterialFragment::class.java.simpleName, 0L, "",
          "Create-抠图工具"
        )
      )
    }

    mHeaderView?.findViewById<View>(R.id.btn_tools)?.also {
      it.setUIViewSize(widthDp = 95f, heightDp = 95f)
      it.setUIViewMargins(leftDp = 15f, rightDp = 14f)
      it.background = it.shape(-1)
          .setSolidColor(R.color.white).setCornerRadius(14f).build()

      // 设置点击事件
      it.setOnClickListener { view ->
        view?.postDelayed({
          // This runs 50 ms after the click. The clicked view is cast to ViewGroup, so btn_tools
          // must be a ViewGroup. The cast sits outside the try below.
          val locations = computeChildRects(view as ViewGroup)
          // This is the current height of the top blur bar, which is 0 until it has been laid out.
          val topHeight = binding.bottomTopBlur.height

          // If building or showing the dialog fails, the error is printed and dropped. The tools
          // event is still tracked afterwards.
          try {
            ToolsMenuDialog().apply {
              setToolsLayout(view)
              setLocations(locations)
              setTopHeight(topHeight)
            }?.show(requireActivity().supportFragmentManager, "HOEM_TOOLS")
          } catch (e: java.lang.Exception) {
            e.printStackTrace()
          }
          AnalyticsTracker.buttonClick("tools")

        }, 50L)

        // Exposure data is attached on each click, and only when the button implements
        // ExposureDataReceiver.
        if (it is ExposureDataReceiver) {
          it.setExposureData(
            ExposureDataFactory.create(
              MaterialFragment::class.java.simpleName, 0L, "",
              "Create-工具"
            )
          )
        }

      }
    }

    mHeaderView?.findViewById<View>(R.id.iv_photo)?.also {
      it.setUIViewSize(widthDp = 39f, heightDp = 39f)
    }

    mHeaderView?.findViewById<View>(R.id.iv_daily)?.also {
      it.setUIViewSize(widthDp = 39f, heightDp = 39f)
    }

    mHeaderView?.findViewById<View>(R.id.iv_video)?.also {
      it.setUIViewSize(widthDp = 39f, heightDp = 39f)
    }

    mHeaderView?.findViewById<View>(R.id.iv_collage)?.also {
      it.setUIViewSize(widthDp = 39f, heightDp = 39f)
    }

    mHeaderView?.findViewById<View>(R.id.v_line)?.also {
      it.setUIViewMargins(leftDp = 14f, rightDp = 14f)
    }

    // The header reaches the adapter only on the first build. Later calls take the else branch.
    mAdapter.n(mHeaderView, 0)
  } else {
    // The header already exists, so only the banner's visibility and items are refreshed.
    updateBannerData()
  }
}

internal fun CreateFragment.initListener() {
  binding.btnSearch.setOnClickListener {
    FocoSearchActivity.launch(
      from = requireActivity(),
      btnSearch = binding.btnSearch,
      ivSearch = binding.ivSearch,
      pageSource = "Create-Search"
    )
  }

  binding.btnTutorial.setOnClickListener {
    TutorialsActivity.start(requireActivity())
  }


}

internal fun CreateFragment.initView() {
  // 加入首页观察者
  registerEvent(this, this)
  binding.root.setBackground(this.shape(-1).setSolidColor(R.color.c_f8f8f8).createDrawable())

  // 顶部按钮
  binding.btnSearch.setUIViewSize(widthDp = 40f, heightDp = 36f)
  binding.btnSearch.setUIViewMargins(leftDp = 14f, topDp = 10f, bottomDp = 8f)
  binding.btnSearch.setUIViewPadding(leftDp = 2f)
  binding.btnSearch.setBackground(
    this.shape(-1).parseSolidColor("#CC000000").setCornerRadius(18f).build()
  )

  binding.btnTutorial.setUIViewSize(widthDp = 71f, heightDp = 18f)
  binding.btnTutorial.setUIViewMargins(rightDp = 14f)

  // 错误view
  binding.loadingStatusView.init(refresh = {
    onRefresh(binding.refreshLayout)
  })
  // 设置刷新状态
  binding.refreshLayout.n(true)
  // The fragment is the refresh listener, and the status view's retry calls the same onRefresh.
  binding.refreshLayout.setOnRefreshListener(this)
  binding.rvContent.bindGlideSlide()
  binding.rvContent.layoutManager = LinearLayoutManager(context)
  binding.rvContent.adapter = mAdapter
  mAdapter.isFirstOnly(true)
  mAdapter.setPreLoadNumber(2)
  mAdapter.openLoadAnimation(AdapterAnimation())
  mAdapter.setOnLoadMoreListener(this, binding.rvContent)
  binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {

    // This sums every dy since the listener was added, so it follows the list's total scroll
    // offset.
    private var totalDy = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      totalDy += dy
      // If the total is 10dp, the toolbar background and blur stay gone. At 20dp both show, and
      // the blur is set up again on every later scroll event.
      if (totalDy <= adaptPx(12f)) {
        binding.bgToolbar.visibility = View.GONE
        binding.bottomTopBlur.visibility = View.GONE
      } else {
        binding.bgToolbar.visibility = View.VISIBLE
        binding.bottomTopBlur.visibility = View.VISIBLE
        layoutBlur()
      }
    }
  })
  binding.rvContent.injectTemplateAnim()

  // The blur is configured once up front, before any scrolling has happened.
  layoutBlur()
}

internal fun CreateFragment.layoutBlur() {
  try {
    // Nothing is configured when there is no window or decor view. Any exception is printed and
    // ignored.
    requireActivity().window?.decorView?.let {
      // The blur view blurs the refresh layout's content behind it. It clears each frame with the
      // decor view's background, uses radius 25 and adds a transparent, untinted overlay.
      binding.bottomTopBlur.setupWith(binding.refreshLayout)
        .setFrameClearDrawable(it.background)
        .setBlurAlgorithm(RenderScriptBlur(context))
        .setBlurRadius(25f)
        .setOverlayColor(Color.TRANSPARENT)
    }
  } catch (e: java.lang.Exception) {
    e.printStackTrace()
  }
}

/**
 * 更新banner数据
 */
@SuppressLint("NotifyDataSetChanged")
fun CreateFragment.updateBannerData() {
  // Before initHeaderLayout has inflated the header, this does nothing.
  if (mHeaderView != null) {
    mHeaderView?.findViewById<View>(R.id.rv_banner)
      ?.also { it.visibility = if (this.bannerDatas.isEmpty()) View.GONE else View.VISIBLE }
    mBannerAdapter.notifyDataSetChanged()
  }
}
