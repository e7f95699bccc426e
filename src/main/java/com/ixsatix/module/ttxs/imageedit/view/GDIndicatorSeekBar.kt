/*
 * Wraps an IndicatorSeekBar in an inflated row with a title and a switch button, and forwards seek
 * events and switch touches to one SeekBarListener. Construction inflates the layout, looks up the
 * child views, attaches listeners, and then applies XML attributes for the title text, horizontal
 * padding, and visibility of the title and button. The callbacks read the listener field when each
 * event happens, so setListener can be called after construction, and passing null silences every
 * callback. Progress is read and written directly on the inner seek bar.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.core.view.isVisible

import com.ixsatix.module.ttxs.photoedit.R
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

open class GDIndicatorSeekBar : LinearLayout {

    private val layoutId: Int = R.layout.view_gd_indicator_seekbar

    private var rootLayout: LinearLayout? = null;
    private  var titleView: TextView? = null
    private var switchButton: ImageView? = null
    private var seekBar: IndicatorSeekBar? = null

    // 滚动块监听
    private var listener: SeekBarListener? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // The children exist only after this inflate, so findViews must come next and before the
        // other steps; otherwise the safe calls on null fields would silently do nothing.
        LayoutInflater.from(context).inflate(layoutId, this, true)

        findViews()
        bindListeners()
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GDIndicatorSeekBar)

        val title = typedArray.getString(R.styleable.GDIndicatorSeekBar_isb_title)
        val paddingLeft = typedArray.getDimensionPixelSize(R.styleable.GDIndicatorSeekBar_isb_padding_left, 0)
        val paddingRight = typedArray.getDimensionPixelOffset(R.styleable.GDIndicatorSeekBar_isb_padding_right, 0)
        val rightVisibility =
            typedArray.getInt(R.styleable.GDIndicatorSeekBar_isb_right_visibility, View.VISIBLE)
        val titleVisibility =
            typedArray.getInt(R.styleable.GDIndicatorSeekBar_isb_title_visibility, View.VISIBLE)

        typedArray.recycle()

        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
        }

        // Padding is applied only when both sides are nonzero. Setting just one of the two
        // attributes leaves the layout's padding unchanged, and when padding is applied the
        // vertical padding is reset to 0.
        if (paddingLeft != 0 && paddingRight != 0) {
            rootLayout?.setPadding(paddingLeft, 0, paddingRight, 0)
        }

        // 属性值 0: 可见, 1: 不可见(占位), 其他: 隐藏
        switchButton?.visibility = when (rightVisibility) {
            // The attribute default View.VISIBLE is 0, so an unset attribute maps to visible. Any
            // value other than 0 or 1 hides the view with GONE.
            0 -> View.VISIBLE
            1 -> View.INVISIBLE
            else -> View.GONE
        }

        titleView?.visibility = when (titleVisibility) {
            0 -> View.VISIBLE
            1 -> View.INVISIBLE
            else -> View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        // 进度条变化监听
        seekBar?.setOnSeekChangeListener(object : OnSeekChangeListener {

            // onStartTrackingTouch forwards the bar to onSeekStart and onStopTrackingTouch forwards it to onSeekStop; both assert that
            // the bar is non-null.
            override fun onStartTrackingTouch(bar: IndicatorSeekBar?) {
                listener?.onSeekStart(bar!!)
            }

            override fun onStopTrackingTouch(bar: IndicatorSeekBar?) {
                listener?.onSeekStop(bar!!)
            }


            override fun onSeeking(seekParams: SeekParams) {
                // The bar, progress and fromUser flag are passed through unchanged from
                // SeekParams.
                listener?.onSeekChanged(seekParams.seekBar, seekParams.progress, seekParams.fromUser)
            }
        })

        // 切换按钮触摸监听
        switchButton?.setOnTouchListener { view, e ->


            when (e.action) {
                // The pressed state is set by hand because the touch listener returns true for
                // every event. That consumes the touch, so the view's own press and click handling
                // never runs. Only DOWN and UP are reported to the listener; CANCEL is reported as UP.
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    listener?.onSwitchDown(view)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    listener?.onSwitchUp(view)
                }
            }

            true
        }
    }

    private fun findViews() {
        rootLayout = findViewById(R.id.ll_root)
        seekBar = findViewById(R.id.sb_seekbar)
        titleView = findViewById(R.id.tv_title)
        switchButton = findViewById(R.id.btn_switch)
    }

    /**
     * Returns 0 when the seek bar was not found in the layout.
     */
    fun getProgress() = seekBar?.progress ?: 0

    fun setListener(listener: SeekBarListener?) {
        this.listener = listener
    }

    /**
     * The annotation only documents the 0 to 100 range; the value reaches the seek bar unchecked.
     */
    fun setProgress(@IntRange(from = 0, to = 100) progress: Int) {
        seekBar?.progress = progress
    }

    interface SeekBarListener {

        fun onSeekStart(seekBar: IndicatorSeekBar)

        fun onSeekStop(seekBar: IndicatorSeekBar)

        fun onSeekChanged(seekBar: IndicatorSeekBar, progress: Int, fromUser: Boolean)

        /**
         * The switch callbacks have empty default bodies, so a listener can implement only the
         * three seek methods.
         */
        fun onSwitchDown(view: View) {

        }

        fun onSwitchUp(view: View){

        }
    }

    fun setTitleVisible(show: Boolean) {
        // A hidden title becomes GONE, unlike the XML attribute's INVISIBLE option, so its space
        // collapses.
        titleView?.isVisible = show
    }
}
