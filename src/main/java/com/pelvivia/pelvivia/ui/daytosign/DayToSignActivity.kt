/*
 * Shows a daily sign screen: a view model supplies a task (image plus copy text) and a topic list,
 * and the activity renders both and wires its buttons. initView sets up layout and list, attaches
 * click handlers, then observes the view model and asks it to refresh. Each task emission sizes
 * and loads the result image; the load callback stores the bitmap and paints the root background
 * from the image's colour. Copy, download and refresh read the current taskBean, and download
 * needs a loaded bitmap. Analytics events go out on clicks, topic loads and every resume.
 */
package com.pelvivia.pelvivia.ui.daytosign

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.databinding.ActivityDayToSignBinding
import com.pelvivia.pelvivia.ui.daytosign.adapter.ChooseTopicAdapter
import com.pelvivia.pelvivia.ui.daytosign.bean.ChooseTopicBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.bean.ResultImage
import com.pelvivia.pelvivia.ui.daytosign.ext.copyText
import com.pelvivia.pelvivia.ui.daytosign.ext.initLayoutAdaptive
import com.pelvivia.pelvivia.ui.daytosign.ext.initRecyclerView
import com.pelvivia.pelvivia.ui.daytosign.ext.mergeTopicData
import com.pelvivia.pelvivia.ui.daytosign.ext.saveDayToSignImage
import com.pelvivia.pelvivia.ui.daytosign.ext.trackButtonClick
import com.pelvivia.pelvivia.ui.daytosign.vm.DayToSignHomeVM
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.getScreenHeight
import com.ixsatix.focoplatform.utils.getStatusBarHeight
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.imageloader.ImageLoadListener

class DayToSignActivity : FocoViewBindingActivity<ActivityDayToSignBinding>() {
    /**
     * Frame shape chosen in renderResultImage: starts at 2 and is set to 1 when the image gets the
     * square frame; readable from outside but written only in this class.
     */
    var ratio = 2F
        private set

    private val homeVM by lazy { ViewModelProvider(this).get(DayToSignHomeVM::class.java) }
    /**
     * Latest task from the view model; null until the first non-null emission, and every button
     * handler reads it at click time.
     */
    private var taskBean: DayToSignTaskBean? = null
    /**
     * Backing list for the topic adapter, seeded with one entry of itemType 1 before any topics
     * are merged in.
     */
    private val chooseTopicData by lazy { arrayListOf<ChooseTopicBean>(ChooseTopicBean().apply { itemType = 1 }) }
    val chooseTopicAdapter by lazy { ChooseTopicAdapter(chooseTopicData) }
    var position = 0
    /**
     * Set by ImageLoadCallback on a successful load and cleared when a new task arrives; the
     * download button checks it before saving.
     */
    private var backgroundBitmap: Bitmap? = null

    override fun onContentReady() {
        initLayoutAdaptive()
        initRecyclerView()
        initViewEvent()
        observeViewModel()
    }

    private fun renderResultImage() {
        val resultImage = taskBean?.resultImage ?: return
        val VIEW_MAX_HEIGHT_DP = 196
        // Height is the screen minus the status bar and 301 dp; e.g. a 2400 px screen, 100 px
        // status bar and 3x density give 2400 - 100 - 903 = 1397 px, and the width becomes 1397 /
        // 16 * 9 ≈ 785 px, a 9:16 frame.
        var ivHeight =
            (getScreenHeight() - getStatusBarHeight() - adaptPx((VIEW_MAX_HEIGHT_DP + 20 + 85).toFloat())).toFloat()
        var ivWidth = ivHeight / 16F * 9F
        ratio = 2F

        // Images wider than 9:16 are shown in a square frame
        if (resultImage.height * 1F / resultImage.width < 16F / 9F) {
            // A 1080x1080 image gives 1.0 < 1.78, so both sides become 285 dp; a 1080x1920 image
            // gives exactly 1.78 and keeps the tall frame.
            ivWidth = adaptPx(285f)
            ivHeight = adaptPx(285f)
            ratio = 1F
        }
        // Runs a second time, now after ratio has been settled for this image.
        initLayoutAdaptive()
        ImageLoader.loadRoundImage(
            binding.ivIamge,
            12,
            resultImage.url,
            ivWidth.toInt(),
            ivHeight.toInt(),
            ImageView.ScaleType.CENTER_CROP,
            ImageLoadCallback(resultImage, this)
        )
    }

    /**
     * Nested class with an explicit activity reference; it can still write the activity's private
     * backgroundBitmap because Kotlin lets nested classes reach the outer class's private members.
     */
    class ImageLoadCallback(
        private val image: ResultImage,
        private val activity: DayToSignActivity
    ) : ImageLoadListener<Bitmap> {
        override fun onSuccess(bitmap: Bitmap?, isFromCache: Boolean) {
            // Keeps the loaded bitmap, which may be null, for the download button, then sets the
            // root background to a solid fill of the image's hex colour.
            activity.backgroundBitmap = bitmap
            activity.binding.rootView.background =
                activity.shape(-1).parseSolidColor(image.hex).createDrawable()
        }

        override fun onError(exception: Exception?) {
        }
    }

    private fun observeViewModel() {
        homeVM.run {
            // Null emissions are ignored, so the previous task and image stay on screen.
            dayToSignData.observe(this@DayToSignActivity, Observer { data ->
                if (data != null) {
                    taskBean = data
                    backgroundBitmap = null
                    renderResultImage()
                }
            })
            chooseTopicData.observe(this@DayToSignActivity, Observer { data ->
                this@DayToSignActivity.chooseTopicData.mergeTopicData(data)
                chooseTopicAdapter.notifyDataSetChanged()
                // The topic list becomes visible only once topic data has arrived.
                binding.rvAllClassify.visibility = View.VISIBLE
                GdDataWrapper.newWrapper().eventName("quote_loaded").eventId(29032)
                    .fill("source", "日签首页")
                    .result()
                    .track()

            })
            refresh()
        }
    }

    private fun initViewEvent() {
        binding.run {
            btnClose.setOnClickListener {
                finish()
            }
            btnRefresh.setOnClickListener {
                homeVM.getDayToSignInfo()
                // Tracking falls back to empty strings when no task is loaded; the size field
                // reads like "1080,1920".
                trackButtonClick("日签首页_刷新",
                    taskBean?.resultCopywriting?.topic?.main ?: "",
                    taskBean?.resultImage?.run { "${width},${height}" } ?: "", ""
                )
            }
            btnCopy.setOnClickListener {
                // Copy does nothing until a task with a topic exists.
                val topic = taskBean?.resultCopywriting?.topic ?: return@setOnClickListener
                copyText(topic.main)

                ToastHelper.showToast(it.context, "Text Copied")
                trackButtonClick("日签首页_复制",
                    topic.main,
                    taskBean?.resultImage?.run { "${width},${height}" } ?: "", ""
                )
            }
            btnDownload.setOnClickListener {
                // Saving needs both a loaded bitmap and a topic; with a bitmap but no topic the
                // click is silently ignored.
                if (backgroundBitmap != null) {
                    val topic = taskBean?.resultCopywriting?.topic
                    if (topic != null) {
                        saveDayToSignImage(
                            backgroundBitmap!!
                        )

                        trackButtonClick(
                            "日签首页_下载",
                            topic.main,
                            taskBean?.resultImage?.run { "${width},${height}" } ?: "",
                            ""
                        )
                    }
                } else {
                    ToastHelper.showToast(it.context, "Network Error")
                }
            }
            btnAdd.setOnClickListener {
                CreateDaySignActivity.start(this@DayToSignActivity,"home")
                GdDataWrapper.newWrapper().eventName("button_click").eventId(29018)
                    .fill("button_source", "日签首页_自定义").result()
                    .track()
            }
            vMask.background = this@DayToSignActivity.shape(-1).setCornerRadius(12.0f)
                .setGradient(R.color.c_4A000000, R.color.c_00000000, 90).createDrawable()

            tvFeedback.setOnClickListener {
                FlutterRouter.openWebPage(
                    this@DayToSignActivity,
                    "https://feedback.example/page"
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from another screen counts as a new visit.
        GdDataWrapper.newWrapper().eventName("page_visit").eventId(29003).fill("source", "日签首页")
            .result()
            .track()
    }
}
