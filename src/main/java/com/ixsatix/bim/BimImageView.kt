/*
 * Reports when the image or background shown by this ImageView is far larger than the view needs.
 * Every image or background setter queues the view as a one-shot idle handler. queueIdle reads the
 * content size and, if layout has not produced one yet, retries on the next pre-draw pass. Each
 * drawable is then compared with the view size and with a screen-based memory limit. Every limit
 * it exceeds is logged and, when the context is an Activity, also shown in an alert with a
 * thumbnail.
 */
package com.ixsatix.bim

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.bumptech.glide.request.SingleRequest

open class BimImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImageView(context, attrs, defStyle), MessageQueue.IdleHandler, ViewTreeObserver.OnPreDrawListener {
    /**
     * Layout-param width minus horizontal padding when positive, otherwise the measured width
     * minus padding; 0 while a layout is pending or no size is known.
     */
    private val targetWidth: Int
        get() {
            val padding = paddingLeft + paddingRight
            //布局参数定义的宽度
            val layoutParamSize = layoutParams.width
            return getTargetDimen(width, layoutParamSize, padding)
        }

    private val targetHeight: Int
        get() {
            val padding = paddingTop + paddingBottom
            //布局参数定义的高度
            val layoutParamSize = layoutParams.height
            return getTargetDimen(height, layoutParamSize, padding)
        }

    init {
        // Detaching drops both pending callbacks, but attaching queues nothing, so a check starts
        // only from a setter called while the view is attached.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                viewTreeObserver.removeOnPreDrawListener(this@BimImageView)
                Looper.myQueue().removeIdleHandler(this@BimImageView)
            }
        })
    }

    /**
     * Returning false unregisters the handler after one run, so each requeue gives one check; a
     * zero dimension defers the check to the pre-draw pass.
     */
    override fun queueIdle(): Boolean {
        try {
            if (!isAttachedToWindow) {
                return false
            }
            val width = targetWidth
            val height = targetHeight
            if (height == 0 || width == 0) {
                viewTreeObserver.addOnPreDrawListener(this)
            } else {
                checkDrawables(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onPreDraw(): Boolean {
        // Removing the listener first makes it one-shot; queueIdle adds it again if a size is
        // still 0.
        viewTreeObserver.removeOnPreDrawListener(this)
        queueIdle()
        return true
    }

    private fun checkDrawables(measuredWidth: Int, measuredHeight: Int) {
        val picture = drawable
        val background = background
        if (picture != null) {
            checkDrawable(picture, "图片", measuredWidth, measuredHeight)
        }
        if (background != null) {
            checkDrawable(background, "背景", measuredWidth, measuredHeight)
        }
    }

    /**
     * Example: a width param of 200 with padding 20 gives 180; MATCH_PARENT (-1) gives a negative
     * value, so with no pending layout a measured width of 1080 gives 1060.
     */
    private fun getTargetDimen(viewSize: Int, paramSize: Int, paddingSize: Int): Int {
        val adjustedSize = paramSize - paddingSize
        if (adjustedSize > 0) {
            return adjustedSize
        }
        if (isLayoutRequested) {
            return 0
        }
        val viewSize2 = viewSize - paddingSize
        if (viewSize2 > 0) {
            return viewSize2
        }
        return if (!isLayoutRequested && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            0 // 宽或者高为Wrap_content.
        } else 0
    }

    /**
     * Each exceeded limit (memory, width over 1.5x the view, height over 1.5x the view) warns on
     * its own, so one drawable can raise up to three dialogs.
     */
    private fun checkDrawable(drawable: Drawable, tag: String, measuredWidth: Int, measuredHeight: Int) {
        //按照原始大小
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        var path = ""
        if (tag == "图片") {
            // For the image only, the path is read by reflection from the model field of the Glide
            // SingleRequest stored in the view's tag; a non-String model or any failure leaves it
            // empty.
            val customViewTaget = getTag(R.id.glide_custom_view_target_tag)
            if (customViewTaget is SingleRequest<*>) {
                try {
                    val declaredField = customViewTaget.javaClass.getDeclaredField("model")
                    declaredField.isAccessible = true
                    val model = declaredField.get(customViewTaget)
                    if (model is String) {
                        path = model
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are not
        // checked.
        if (measuredWidth > 0 && measuredHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {

            logError("info " + tag + "--> bitmap(" + drawableWidth + " x " + drawableHeight + ") view:(" + measuredWidth + " x " + measuredHeight + ")  path=$path", BimLogTag.logTag)
            val memSize = getBitmapByteSize(drawable)
            // The limit is screen width x height x 1.5 x 4 bytes, which is 12,441,600 on a 1080 x
            // 1920 screen, so a 2000 x 2000 ARGB_8888 bitmap (16,000,000 bytes) is reported.
            if (memSize > getScreenBufferSize(4)) {
                logError("图片加载不合法，${tag}大小 -> $memSize path-> $path", BimLogTag.logTag)
                showWarning(drawableWidth, drawableHeight, measuredWidth, measuredHeight,
                        RuntimeException("Bitmap size too large size=" + memSize * 1.0f / 1024 / 1024 + "M"), drawable, path)
            }

            // 设定超过此比例则调试提示
            val dangerValue = 1.5f

            // Example: a 200 px view allows a drawable up to 300 px wide, so a 301 px drawable
            // warns.
            if (measuredWidth * dangerValue < drawableWidth) {
                logError("图片加载不合法, 控件宽度 -> $measuredWidth , ${tag}宽度 -> $drawableWidth " + "drawable -> $drawable path-> $path", BimLogTag.logTag)
                showWarning(drawableWidth, drawableHeight, measuredWidth, measuredHeight,
                        RuntimeException("drawable width too large drawableWidth=$drawableWidth viewWidth=$measuredWidth"), drawable, path)
            }
            if (measuredHeight * dangerValue < drawableHeight) {
                logError("图片加载不合法, 控件高度 -> $measuredHeight , ${tag}高度 -> $drawableHeight " + "drawable -> $drawable path-> $path", BimLogTag.logTag)
                showWarning(drawableWidth, drawableHeight, measuredWidth, measuredHeight,
                        RuntimeException("drawable height too large drawableHeight=$drawableHeight viewHeight=$measuredHeight"), drawable, path)
            }
        }
    }

    /**
     * 获取图片所占用的内存大小
     */
    private fun getBitmapByteSize(drawable: Drawable): Int {
        // Bitmaps report their real allocation; other drawables count 4 bytes per pixel, or 2 if
        // opaque, so a translucent 100 x 100 drawable gives 40,000.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap.byteCount
        } else {
            if (drawable.opacity != PixelFormat.OPAQUE) 4 * drawable.intrinsicWidth * drawable.intrinsicHeight else 2 * drawable.intrinsicWidth * drawable.intrinsicHeight
        }
    }

    private fun showWarning(drawableWidth: Int, drawableHeight: Int, viewWidth: Int, viewHeight: Int,
                            throwable: Throwable, drawable: Drawable, path: String) {
        // The exception is never thrown; it supplies the message and a stack trace captured inside
        // this check.
        logError("bitmap(" + drawableWidth + " x " + drawableHeight + ") view:(" + viewWidth + " x " + viewHeight + ") " + "\npath: " + path + "  \ncall stack trace: " + Log.getStackTraceString(throwable), BimLogTag.logTag)
        // Outside an Activity context the warning is only logged.
        if (context is Activity) {
            val activity = context as Activity
            val imageView = ImageView(context)
            imageView.tag = "#warn#"
            imageView.layoutParams = ViewGroup.MarginLayoutParams(activity.dip2px(50f), activity.dip2px(50f))
            imageView.setImageDrawable(drawable)
            imageView.setOnClickListener(PathCopyListener(imageView, activity, this, drawable, path))

            activity.handleHint("", imageView)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        requeueIdleCheck()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        requeueIdleCheck()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        requeueIdleCheck()
    }

    /**
     * Removing before adding keeps a single registration across repeated setter calls and cancels
     * any pre-draw wait left from an earlier check.
     */
    private fun requeueIdleCheck() {
        // A view whose tag is the string #warn# is never checked.
        if (tag != null && tag is String && tag == "#warn#") {
            return
        }

        if (isAttachedToWindow) {
            viewTreeObserver.removeOnPreDrawListener(this)
            Looper.myQueue().removeIdleHandler(this)
            Looper.myQueue().addIdleHandler(this)
        }
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        requeueIdleCheck()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        requeueIdleCheck()
    }

    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        requeueIdleCheck()
    }
}
