/*
 * Helpers for the video clip editor: converting between timeline milliseconds and thumbnail
 * frames, hashing and naming files, normalizing angles and formatting dates. Also included are
 * debug-only assertions, view haptics, bounds and slide animations, snapping to nearby
 * checkpoints, and exporting image elements to bitmaps on the IO dispatcher. Each function is
 * self-contained; `toMillis` is both the inverse of `millisToFrames` and the source of the
 * snapping range.
 */
package com.ixsatix.video.clip.edit

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.annotation.StringRes
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.dialog.HLGAlertDialog
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.coat.isNeedSaveClipPath
import com.ixsatix.video.clip.edit.model.extension.clipBitmapPath
import com.ixsatix.video.clip.edit.model.snapDistance
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.service.ElementBitmapExporter
import com.ixsatix.video.clip.edit.service.ThumbService
import com.ixsatix.xplayer.XAffineTransform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Every 2000 ms spans `count` frames, multiplied by `scale`; for example 5000 ms with count 10 and
 * scale 1 gives 2.5 × 10 = 25.
 */
internal fun millisToFrames(millis: Long, scale: Float = 1.0f, count: Int = ThumbService.thumbSize): Int {
    return ((millis / 2000f) * count * scale).roundToInt()
}

/**
 * Inverse of `millisToFrames`: 25 frames with count 10 and scale 1 gives 2.5 × 2000 = 5000 ms, and
 * a larger scale shortens the result.
 */
internal fun toMillis(frames: Int, scale: Float = 1.0f, count: Int = ThumbService.thumbSize): Long {
    return (((frames / count.toFloat()) * 2000L) / scale).roundToLong()
}

internal fun String.extension() = substringAfterLast('.', "")

internal fun String.md5Filename() = "${md5()}.${extension()}"

/**
 * Repeatedly adds or subtracts 360 until the value lies in [-180, 180]; for example 540 becomes
 * 180, and -190 becomes 170.
 */
internal fun normalizeAngle(value: Float): Float {
    return if (value in -180f..180f) {
        value
    } else if (value < -180f) {
        normalizeAngle(value + 360f)
    } else {
        normalizeAngle(value - 360f)
    }
}

internal fun formatDate(millis: Long, pattern: String? = "yyyy-MM-dd"): String {
    // A null pattern yields an empty string rather than a formatted date.
    pattern ?: return ""
    val date = Date(millis)
    // Uses the device's default locale, so month and day names vary by system language.
    val version = SimpleDateFormat(pattern).format(date)
    return version
}

internal fun formatDateEnglish(millis: Long, pattern: String? = "dd.MMM.yyyy"): String {
    pattern ?: return ""
    val date = Date(millis)
    // Fixing `Locale.ENGLISH` keeps the `MMM` month abbreviation in English regardless of device
    // language.
    val version = SimpleDateFormat(pattern, Locale.ENGLISH).format(date)
    return version
}

internal fun String.md5(): String {
    val data = MessageDigest.getInstance("MD5").digest(toByteArray())
    // `BigInteger` drops leading zero nibbles, so padding restores the fixed 32-character hex
    // length.
    return BigInteger(1, data).toString(16).padStart(32, '0')
}

internal fun String.unzipFile(): File = File(Config.materialsDir, md5())

fun throwDebugException(source: Any?, msg: String) {
    // Outside debug builds this is a no-op, so callers must not rely on it to halt execution.
    // source is the object that found the fault (only there to say where it came from).
    if (EnvironmentManager.getInstance().isDebug()) {
        throw RuntimeException(msg)
    }
}

fun <T : Any> T.debugRequire(value: Boolean, msg: String = "") {
    if (!value) {
        if (EnvironmentManager.getInstance().isDebug()) throw RuntimeException(msg)
    }
}

internal fun View.vibrate(tryLowProfile: Boolean = false) {
    // Uses a light tick on API 21+ unless the caller asks otherwise; both branches bypass the
    // user's global haptic setting.
    if (Build.VERSION.SDK_INT >= 21 && !tryLowProfile) {
        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    } else {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    }
}

internal val View.bounds: Rect
    get() = Rect(0, 0, width, height)

internal suspend fun View.awaitBounds() = suspendCoroutine<Rect> { continuation ->
    post {
        continuation.resume(bounds)
    }
}

internal val String.fileName: String
    get() {
        // Keeps the text after the last slash and cuts at the first dot: "a/b/c.tar.gz" gives "c",
        // and a name with no dot gives "".
        return substring(lastIndexOf("/") + 1).let {
            val dotIndex = it.indexOf(".")
            if (dotIndex == -1) {
                return ""
            }
            it.substring(0, dotIndex)
        }
    }

internal fun ElementTransform.map(xAffineTransform: XAffineTransform) {
    xAffineTransform.a = a
    xAffineTransform.b = b
    xAffineTransform.c = c
    xAffineTransform.d = d
    xAffineTransform.tx = tx
    xAffineTransform.ty = ty
}

/**
 * 返回吸附范围内离 pos 最近的检查点（start 也参与比较），没有则返回 null
 */
internal fun List<Long>.getCheckpoint(start: Long, pos: Long, ratio: Float): Long? {
    // `Long.MAX_VALUE` serves as the "nothing found" marker, and `start` competes only if it is
    // itself within range. With range 100, start 0, pos 50 and checkpoints [120, 40], start stays
    // at distance 50, 120 (distance 70) loses, and 40 (distance 10) wins.
    val validRange = toMillis(snapDistance, ratio)
    var distance = start
    if (abs(distance - pos) > validRange) {
        distance = Long.MAX_VALUE
    }
    val checkpoints = filter { abs(it - pos) <= validRange }
    checkpoints.forEach {
        // Strict comparison means ties keep the earlier candidate, with `start` first.
        if (abs(distance - pos) > abs(it - pos)) {
            distance = it
        }
    }
    return distance.takeIf { it != Long.MAX_VALUE }
}

/**
 * 保存抠图图片到本地文件
 */
internal suspend fun ImageBoxElementModel.saveClipBitmap() = withContext(Dispatchers.IO) {
    debugRequire(isNeedSaveClipPath, "调用saveClipBitmap需要判断isNeedSaveClipPath")
    // Scaling the clone by the inverse of the image's x-scale undoes that scaling in the export.
    val scale = abs(1f / imageTransform.scaleX)
    // Changes are made on a clone so the live element's url, scale and cache flag stay untouched.
    val clonedElement = clone().apply {
        url = DownloadService.resolveLocalPath(url)
        onParentScale(scale, scale)
        disabledCache = true
    }
    val bitmap = ElementBitmapExporter.exportElementBitmap(clonedElement)
    // When export yields no bitmap, nothing is written and the call finishes silently.
    if (bitmap != null) {
        FileUtils.saveBitmap(bitmap, url?.clipBitmapPath(uuid.toString()).toString())
    }
}

/**
 * 保存图片元素到本地文件
 */
internal suspend fun ImageBoxElementModel.saveImageBoxElement(string: String) = withContext(Dispatchers.IO) {
    val scale = abs(1f / imageTransform.scaleX)
    val clonedElement = clone().apply {
        url = DownloadService.resolveLocalPath(url)
        onParentScale(scale, scale)
        disabledCache = true
    }
    var finalPath = string
    // If export fails, `finalPath` keeps the requested path even though no file was written there.
    ElementBitmapExporter.exportElementBitmap(clonedElement)?.let { bitmap ->
        finalPath = FileUtils.saveBitmap(bitmap, string)
    }
    return@withContext finalPath
}


internal inline fun Context.showBottomDialog(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes confirm: Int,
    confirmAction: HLGAlertDialog.OnClickListener?,
    @StringRes cancel: Int = R.string.cancel,
    cancelAction: HLGAlertDialog.OnClickListener? = null
) {
    HLGAlertDialog(this)
        .setTitle(getString(title))
        .setMessage(getString(message))
        .setNegativeText(getString(cancel))
        .setPositiveText(getString(confirm))
        .setBottomStyle()
        .setNegativeListener(cancelAction)
        .setPositiveListener(confirmAction)
        .show()
}

internal inline fun View.slideInUp(duration: Long = 250, listener: Animation.AnimationListener? = null) {
    // Runs only when the view is not already visible, so repeated calls do not restart the
    // animation.
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
        val animate = TranslateAnimation(0f, 0f, height.toFloat(), 0f).also {
            listener?.let { _listener -> it.setAnimationListener(_listener) }
        }
        animate.duration = duration
        startAnimation(animate)
    }
}

internal inline fun View.slideOutDown(duration: Long = 200, listener: Animation.AnimationListener? = null) {
    if (visibility == View.VISIBLE) {
        // Visibility becomes GONE before the animation starts, so the animation plays as the view
        // is being hidden; callbacks are forwarded to the optional listener.
        visibility = View.GONE
        val animate = TranslateAnimation(0f, 0f, 0f, height.toFloat()).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    listener?.onAnimationRepeat(animation)
                }

                override fun onAnimationEnd(animation: Animation?) {
                    listener?.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animation?) {
                    listener?.onAnimationStart(animation)
                }
            })
        }
        animate.duration = duration
        startAnimation(animate)
    }
}


fun RectF.scaleToFit(rectF: RectF): RectF {
    return Matrix().let { matrix->
        val dest = RectF(this)
        // CENTER keeps the aspect ratio and centers the result; for example, 100×50 mapped into a
        // 200×200 square becomes 200×100, placed 50 down from the top.
        matrix.setRectToRect(this, rectF, Matrix.ScaleToFit.CENTER)
        matrix.mapRect(dest)
        dest
    }
}
