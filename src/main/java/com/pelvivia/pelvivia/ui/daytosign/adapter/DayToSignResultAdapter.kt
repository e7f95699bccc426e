/*
 * Binds each day-sign result to a list row. It sizes the card and image from the image's aspect
 * ratio, loads a rounded image, keeps the loaded bitmap per task id, and wires the copy, download
 * and refresh buttons, each of which reports a tracked click. Download reads the bitmap store, so
 * it can only save after that row's image load has succeeded. showRefresh controls the refresh and
 * mask visibility and also picks the tracking event names, and sourcePage is passed with every
 * event.
 */
package com.pelvivia.pelvivia.ui.daytosign.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.ext.copyText
import com.pelvivia.pelvivia.ui.daytosign.ext.saveDayToSignImage
import com.pelvivia.pelvivia.ui.daytosign.ext.trackButtonClick
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener
import com.ixsatix.focoplatform.utils.shape.shape

/**
 * 日签结果adapter
 */
class DayToSignResultAdapter(data: MutableList<DayToSignTaskBean>) :
    BaseQuickAdapter<DayToSignTaskBean, BaseViewHolder>(
        R.layout.item_daytosign_result, data
    ) {

    /**
     * 是否展示刷新按钮
     */
    var showRefresh = false

    /**
     * Bitmaps keyed by task id. They are written only by the image-load success callback and read
     * by the download button, and nothing in this adapter removes entries.
     */
    private val bitmapCache = mutableMapOf<String, Bitmap>()

    /**
     * 刷新回调
     */
    var onClickRefresh: (taskBean: DayToSignTaskBean) -> Unit = {}

    /**
     * 埋点上报的来源页面
     */
    var sourcePage: String = ""

    override fun convert(holder: BaseViewHolder, taskBean: DayToSignTaskBean) {
        // Rows alternate by position parity: even positions get the darker fill and odd positions
        // the lighter one. A successful image load later replaces this fill with the image's hex
        // color.
        holder.itemView.background = if (holder.layoutPosition % 2 == 0) {
            holder.itemView.shape(-1).parseSolidColor("#080808")
                .createDrawable()
        } else holder.itemView.shape(-1).parseSolidColor("#0E0E0E")
            .createDrawable()

        // The card gets the same size the image view gets below, so the image fits its container.
        holder.getView<View?>(R.id.cv_image)?.let { cvImage ->
            taskBean.resultImage?.run {
                // The height/width ratio picks the shape. For example, 1080x1920 gives about 1.78,
                // which is not below 1920/1080, so the size stays 194x344 dp; 1080x1080 gives 1.0,
                // so the size becomes 194x194 dp.
                val rate = height * 1.0f / width
                var imageViewWidth = adaptPx(194f)
                var imageViewHeight = adaptPx(344f)
                if (rate < 1920 * 1.0f / 1080) {
                    imageViewWidth = adaptPx(194f)
                    imageViewHeight = adaptPx(194f)
                }
                cvImage.setUIViewSize(imageViewWidth, imageViewHeight, false)
            }
        }

        // The old drawable is cleared before loading, because a recycled holder could otherwise
        // show another task's image while this one loads.
        holder.getView<AppCompatImageView?>(R.id.iv_iamge)?.let { imageView ->
            imageView.setImageDrawable(null)
            // 图片
            taskBean.resultImage?.run {
                val rate = height * 1.0f / width
                var imageViewWidth = adaptPx(194f)
                var imageViewHeight = adaptPx(344f)
                if (rate < 1920 * 1.0f / 1080) {
                    imageViewWidth = adaptPx(194f)
                    imageViewHeight = adaptPx(194f)
                }
                imageView.setUIViewSize(imageViewWidth, imageViewHeight, false)

                // The image is requested at the computed pixel size, with a corner radius of 12
                // and center-crop scaling.
                ImageLoader.loadRoundImage(
                    imageView, 12,
                    url, imageViewWidth.toInt(), imageViewHeight.toInt(),
                    ImageView.ScaleType.CENTER_CROP,
                    object :
                        ImageLoadListener<Bitmap> {
                        override fun onSuccess(resource: Bitmap?, isLocalCache: Boolean) {
                            resource?.let {
                                // Storing the bitmap here is what makes the download button work
                                // for this task.
                                bitmapCache[taskBean.id] = it
                                // The alternating row fill is replaced with the image's hex color.
                                holder.itemView.background =
                                    imageView.shape(-1)
                                        .parseSolidColor(
                                            taskBean.resultImage!!.hex
                                        )
                                        .createDrawable()
                            }
                        }

                        // A failed load stores no bitmap, so download for this task falls through
                        // to the network error toast.
                        override fun onError(e: Exception?) {
                        }

                    })
            }
        }
        //复制
        holder.getView<AppCompatImageView?>(R.id.btn_copy)?.setOnClickListener { v ->
            taskBean.resultCopywriting?.topic?.run {
                // This only runs when a topic exists: it copies the topic's main text and tracks
                // it with the image size as "width,height".
                v.context.copyText(main)
                ToastHelper.show(v.context, "Text Copied")
                trackButtonClick(
                    if (showRefresh) "日签生成页_复制" else "日签自定义生成页_复制",
                    main,
                    taskBean.resultImage?.run { "${width},${height}" } ?: "",
                    sourcePage)
            }
        }

        //下载
        holder.getView<AppCompatImageView?>(R.id.btn_download)?.setOnClickListener { v ->
            val bitmap = bitmapCache[taskBean.id]
            // A missing bitmap means this task's image has not loaded successfully.
            if (bitmap != null) {
                taskBean.resultCopywriting?.topic?.run {
                    v.context.saveDayToSignImage(bitmap)
                    trackButtonClick(
                        if (showRefresh) "日签生成页_下载" else "日签自定义生成页_下载",
                        main,
                        taskBean.resultImage?.run { "${width},${height}" } ?: "",
                        sourcePage)
                }
            } else {
                ToastHelper.show(v.context, "Network Error")
            }
        }
        //刷新
        holder.getView<View?>(R.id.btn_refresh)?.run {
            // Refresh is shown only in the showRefresh mode; otherwise it is removed from the
            // layout.
            visibility = if (showRefresh) View.VISIBLE else View.GONE
            setOnClickListener {
                // The callback runs before tracking, and a missing topic or image is sent as an
                // empty string.
                onClickRefresh(taskBean)
                trackButtonClick(
                    if (showRefresh) "日签生成页_刷新" else "日签自定义生成页_刷新",
                    taskBean.resultCopywriting?.topic?.main ?: "",
                    taskBean.resultImage?.run { "${width},${height}" } ?: "",
                    sourcePage)
            }

        }
        // The mask follows the refresh visibility and draws a gradient at 90 degrees, from
        // translucent black to transparent, with 12 corners.
        holder.getView<View?>(R.id.v_mask)?.run {
            visibility = if (showRefresh) View.VISIBLE else View.GONE
            background = this.shape(-1).setCornerRadius(12f)
                .setGradient(R.color.c_4A000000, R.color.c_00000000, 90)
                .createDrawable()
        }


    }

}
