/*
 * Holds editor helpers as extension functions. They convert between timeline durations and pixel
 * widths on the frame-count scale of VideoFrameCache, and snap a time to the nearest checkpoint
 * within a pixel tolerance. They also build MD5-based file names, show a bottom confirmation
 * dialog, and add slide and haptic effects to views. The EditActivity helpers route the intent's
 * tab extra to a fragment or action, and start the preview screen. getCheckpoint relies on
 * pixelsToDuration, and md5Filename relies on md5 and extension.
 */
package com.ixsatix.video.clip.edit.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.TranslateAnimation

import androidx.annotation.StringRes

import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.foundations.dialog.HLGAlertDialog.OnDialogClickListener
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkMenuFragment
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.shadowinterface.infra.web.ShadowWebViewNewBridge
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.OpenVideoEditManager
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.model.defaultDuration
import com.ixsatix.video.clip.edit.service.VideoFrameCache
import com.ixsatix.video.clip.edit.view.fragment.CanvasRatioFragment
import com.ixsatix.video.clip.edit.view.fragment.background.BackgroundFragment
import com.ixsatix.video.clip.edit.view.fragment.effect.EffectSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.music.EditMusicSelectFragment
import com.ixsatix.video.clip.edit.view.fragment.stroke.StrokeTipsFragment
import com.ixsatix.video.clip.preview.PreviewActivity

import java.math.BigInteger
import java.security.MessageDigest

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 时间转宽度
 */
fun Long.durationToPixels(ratio: Float = 1F): Int {
    // Every 2000 duration units map to defaultFrameCount pixels, scaled by ratio and rounded. For
    // example, 4000 at ratio 2 gives 4 × defaultFrameCount pixels. pixelsToDuration is the
    // inverse, apart from rounding.
    return ((this.toFloat() / 2000L * VideoFrameCache.defaultFrameCount * ratio).roundToInt())
}

/**
 * 宽度转时间
 */
fun Int.pixelsToDuration(ratio: Float = 1F): Long {
    // Undoes durationToPixels: a larger ratio (zoomed in) means each pixel covers less time. A
    // ratio of 0 divides by zero and yields an infinite float before rounding.
    return ((this.toFloat() / VideoFrameCache.defaultFrameCount * 2000L / ratio).roundToLong())
}

/**
 * 在允许范围内查找离目标最近的时间点
 */
fun List<Long>.getCheckpoint(position: Long, target: Long, ratio: Float): Long? {
    // The current position is kept as the first candidate only if it already lies within the
    // tolerance of target. Otherwise Long.MAX_VALUE marks "no candidate yet".
    var nearestTimePoint = position
    // The tolerance is a fixed pixel width (defaultDuration), turned into time at the current zoom
    // ratio, so the snap distance stays constant on screen.
    val allow: Long = defaultDuration.pixelsToDuration(ratio)
    if (abs(nearestTimePoint - target) > allow) {
        nearestTimePoint = Long.MAX_VALUE
    }
    this.filter {
        abs(it - target) <= allow
    }.forEach { check ->
        if (abs(nearestTimePoint - target) > abs(check - target)) {
            nearestTimePoint = check
        }
    }
    // null means neither the position nor any list point was within the tolerance.
    return if (nearestTimePoint == Long.MAX_VALUE) null else nearestTimePoint
}

fun String.md5(): String {
    // BigInteger with signum 1 reads the digest as positive. toString(16) drops leading zeros, and
    // padStart restores the fixed 32 hex characters.
    val instance: MessageDigest = MessageDigest.getInstance("MD5")
    val digest: ByteArray = instance.digest(this.toByteArray())//计算 MD5 摘要
    return BigInteger(1, digest).toString(16).padStart(32, '0')
}

fun String.md5Filename(): String {
    // Hashes the whole string, including any directory part, and keeps the original extension. A
    // name without a dot yields the hash followed by a bare dot.
    return "${md5()}.${extension()}"
}

fun String.extension(): String {
    // Takes the text after the last dot anywhere in the string, or an empty string when there is
    // none.
    return this.substringAfterLast('.', "")
}

fun Context.showBottomDialog(
    @StringRes title: Int,
    @StringRes content: Int,
    @StringRes confirmBtn: Int,
    confirmListener: OnDialogClickListener,
    @StringRes cancelBtn: Int = R.string.cancel,
    cancelListener: OnDialogClickListener? = null
) {
    // The dialog sits at the bottom. The cancel button text defaults to R.string.cancel, and its
    // listener may be null.
    HLGAlertDialog(this)
        .setTitleText(
            getString(title)
        )
        .setContentText(
            getString(content)
        )
        .setCancelText(
            getString(cancelBtn)
        )
        .setConfirmText(
            getString(confirmBtn)
        )
        .setBottomGravity()
        .setCancelListener(cancelListener)
        .setConfirmListener(confirmListener)
        .show()
}

fun View.slideInUp(duration: Long = 250, listener: AnimationListener? = null) {
    // The animation runs only when the view is not yet visible, so repeated calls on a shown view
    // do nothing. The view is made visible first so it slides from one height below into place.
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
        val animate = TranslateAnimation(
            0f,
            0f,
            this.height.toFloat(),
            0f
        )
        listener?.let { animate.setAnimationListener(listener) }
        animate.duration = duration
        this.startAnimation(animate)
    }
}

fun View.slideOutDown(duration: Long = 200, listener: AnimationListener? = null) {
    // Only a visible view is animated. The wrapper listener below is always installed, because
    // hiding the view depends on the end callback.
    if (this.visibility == View.VISIBLE) {
        val animate = TranslateAnimation(
            0f,
            0f,
            0f,
            this.height.toFloat()
        )
        animate.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animation?) {
                listener?.onAnimationEnd(animation)
                // The caller's onAnimationEnd runs first, while the view is still VISIBLE. Only
                // afterwards is it set to GONE.
                this@slideOutDown.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }

        })
        animate.duration = duration
        this.startAnimation(animate)
    }
}

fun View.vibrate(isSupport: Boolean = false) {
    // A light CLOCK_TICK is used on API 21+ unless isSupport is true; otherwise LONG_PRESS is
    // used. FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when the system haptic setting
    // is off.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        && !isSupport
    ) {
        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    } else {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    }
}

fun EditActivity.openRoutingTab() {
    // A missing extra defaults to 0, which matches no branch, so nothing opens.
    when (intent.getIntExtra("tab_selected", 0)) {
        // 配乐
        3 -> {
            showFragment(EditMusicSelectFragment.create(), addToBackStack = true)
        }
        // 播放
        1 -> {
            editViewModel.playerHelper.start()
        }
        // 背景
        13 -> {
            showFragment(BackgroundFragment.newInstance(), addToBackStack = true)
        }
        // 水印
        10 -> {
            showFragment(
                WatermarkMenuFragment.newInstance(
                    editViewModel.coverHelper.clipWidth,
                    13
                ), addToBackStack = true
            )
        }
        // 贴纸
        11 -> {
            showFragment(
                StickerMenuFragment.newInstance(
                    editViewModel.coverHelper.clipWidth,
                    13, true
                ), addToBackStack = true
            )
        }
        // 画幅
        14 -> {
            showFragment(CanvasRatioFragment.newInstance(), addToBackStack = true)
        }
        // 特效
        12 -> {
            showFragment(EffectSelectFragment.create(), addToBackStack = true)
        }
        // 按参数中的功能打开
        17 -> {
            // A missing or differently typed routing_parameter becomes null, and then nothing
            // happens. Only the "stroke" function is handled, and it is shown without the
            // addToBackStack argument that the other branches pass.
            val parameter =
                intent.getSerializableExtra("routing_parameter")
                        as? OpenVideoEditManager.SerializableMapData
            val function = parameter?.map?.get("function") as? String
            when (function) {
                "stroke" -> {
                    showFragment(StrokeTipsFragment.newInstance())
                }
            }
        }
        // 打开网页
        16 -> {
            val parameter =
                intent.getSerializableExtra("routing_parameter")
                    as? OpenVideoEditManager.SerializableMapData

            // The url is opened only if it is a String. It uses the application context, not this
            // activity.
            parameter?.map?.get("url")?.let {
                if (it is String) {
                    ShadowManager.getWebViewBridge()
                        .openWebPage(IxsatixApplication.getContext(), it, "")

                }
            }
        }

    }
}

fun EditActivity.startPreview(path: String, duration: Long, ratio: Float) {
    val intent = Intent(this, PreviewActivity::class.java)
    intent.putExtra("path", path)
    intent.putExtra("currentTime", duration)
    intent.putExtra("ratio", ratio)
    // Request code 7000 lets onActivityResult tell this preview result apart. The extras carry the
    // video path, the current time and the aspect ratio.
    startActivityForResult(intent, 7000)
    // Must run right after startActivityForResult so the fade replaces the default transition.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

/**
 * 是否是动画贴纸
 */
fun StickElementModel.isDynamic(): Boolean {
    // True only for the exact value "apng". A null resourceType gives false, because == is
    // null-safe.
    return "apng" == resourceType
}
