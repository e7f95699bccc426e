/*
 * Helpers for the day-to-sign screen: merging topic lists, copying quote text, tracking button
 * clicks, saving a bitmap, and sizing and wiring the activity's views. The layout and RecyclerView
 * helpers read the activity's binding, ratio, position and chooseTopicAdapter, so they must run
 * after the binding is set up. addData keeps the first list entry as a fixed "mine" bucket and
 * moves the General and Trending topics into it rather than listing them as rows.
 */
package com.pelvivia.pelvivia.ui.daytosign.ext

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.daytosign.DayToSignActivity
import com.pelvivia.pelvivia.ui.daytosign.bean.ChooseTopicBean
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.getScreenHeight
import com.ixsatix.focoplatform.utils.getStatusBarHeight
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.module.common.configs.AppConfig
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 合并当前的分类和通用的以及trending的分类
 */
fun ArrayList<ChooseTopicBean>.mergeTopicData(data: List<ChooseTopicBean>) {
    // The list must hold at least one entry, since get(0) is read before clearing; that first bean
    // is kept and re-added as the head of the rebuilt list.
    val mine = get(0)
    clear()
    add(mine)

    // Names match case-insensitively. For data [General, Art, Trending] the list becomes [mine,
    // Art], with mine.gemeralData = General and mine.trendingData = Trending; a repeated General
    // overwrites the earlier one.
    data.forEach {
        if (it.name.equals("General", true)) {
            mine.gemeralData = it
        } else if (it.name.equals("Trending", true)) {
            mine.trendingData = it
        } else {
            add(it)
        }
    }
}

/**
 * 复制
 */
fun Context.copyText(text : String) {
    try {
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip adds a fixed attribution suffix after two newlines to the copied quote; any
        // failure is only printed.
        val clipData = ClipData.newPlainText("dayToSign", "$text\n\nFrom the Sample App: links.example/sampleapp")
        cmb.setPrimaryClip(clipData)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun trackButtonClick(form: String, text: String, proportion: String, type: String) {

    // Sends one button_click event with id 29018, carrying the button source and the quote's
    // content, proportion and type.
    GdDataWrapper.newWrapper()
            .eventName("button_click")
            .eventId(29018)
            .fill("button_source", form)
            .fill("quote_content", text)
            .fill("quote_proportion", proportion)
            .fill("quote_type", type)
            .result()
            .track()
}

/**
 * 保存图片
 */
@SuppressLint("CheckResult")
fun Context.saveDayToSignImage(bitmap: Bitmap) {
    try {
        // The cast throws unless the context is a FragmentActivity; the outer catch only covers
        // setup, not work done later inside the subscriber.
        RxPermissions(this as FragmentActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe {
                    // RxPermissions emits true only when every requested permission is granted, so
                    // a partial grant shows the permission hint.
                    if (it) {
                        // Saves at quality 100 into the app image directory, then scanFile makes
                        // the file visible to other apps.
                        val file = ImageUtils.saveBitmap(
                                AppConfig.getInstance().imageDir,
                                true,
                                bitmap,
                                100)
                        FileUtils.scanFile(this, file)
                        ToastHelper.showToast(this, "Image Saved")
                    } else {
                        ToastHelper.showToastRes(this, R.string.permission_hint)
                    }
                }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 初始化布局适配
 */
fun DayToSignActivity.initLayoutAdaptive() {

    transparentStatusBar(true)
    // The isDp = false values are raw pixels: the toolbar takes the top half of the screen, and
    // clGuide starts right below it.
    binding.toolbar.setUIViewSize(heightDp = getScreenHeight() / 2f, adapt = false)
    binding.clGuide.apply {
        background = shape(-1).setCornerRadius(22F).parseSolidColor("#ffffff").createDrawable()
        setUIViewMargins(topDp = getScreenHeight() / 2f, adapt = false)
    }
    binding.vGuide.apply {
        background = shape(-1).setCornerRadius(2.5F).parseSolidColor("#80000000").createDrawable()
        setUIViewSize(38f, 5f)
        setUIViewMargins(topDp = 15F, bottomDp = 15F)
    }
    binding.rvAllClassify.apply {
        background = shape(-1).setCornerRadius(22F).parseSolidColor("#ffffff").createDrawable()
        // Adding the status bar height lets the topic list reach up under the status bar when it
        // is shown.
        setUIViewSize(heightDp = getScreenHeight() / 2f + getStatusBarHeight(), adapt = false)
    }


    binding.btnClose.apply {
        setUIViewSize(40F, 40F)
        setUIViewMargins(15F, 16F)
        setUIViewPadding(5F, 5F, 5F, 5F)
    }
    binding.btnCopy.apply {
        setUIViewSize(44F, 44F)
        setUIViewMargins(topDp = 24F, rightDp = 24F, bottomDp = 26F, adapt = false)
    }
    binding.btnDownload.apply {
        setUIViewMargins(24F)
    }

    binding.cvImage.apply {
        setUIViewMargins(topDp = 24F)
        // A ratio of 1f gets a fixed 285dp square; any other ratio is sized as 9:16 from the
        // height left after the status bar and 301dp, e.g. h = 1600px gives a width of 900px.
        if (ratio == 1f) {
            setUIViewSize(285F, 285F)
        } else {
            val h = getScreenHeight() - getStatusBarHeight() - adaptPx(301f)
            setUIViewSize(h / 16F * 9F, h, false)
        }
    }
    binding.clImageLayout.apply {
        if (ratio == 1f) {
            // The container height follows the same ratio split as cvImage, so the card and its
            // frame stay matched.
            setUIViewSize(heightDp = getStatusBarHeight() + adaptPx(466F), adapt = false)
        } else {
            setUIViewSize(heightDp = getScreenHeight() - adaptPx(120f), adapt = false)
        }
    }

    binding.rootView.apply {
        background = this@initLayoutAdaptive.shape(-1).parseSolidColor("#0E0E0E").createDrawable()
    }
}

/**
 * 初始化选择主题的RecyclerView
 */
fun DayToSignActivity.initRecyclerView() {
    binding.rvAllClassify.run {
        layoutManager = LinearLayoutManager(context)
        adapter = chooseTopicAdapter
        // The list starts hidden, so it must be shown elsewhere before any scrolling can update
        // position.
        visibility = View.GONE
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // position sums every dy, so it tracks the total scroll offset; the guide shows
                // only once the list has scrolled down from its start.
                position += dy
                binding.clGuide.visibility = if ( position > 0) View.VISIBLE else View.GONE
            }
        })
    }
}
