/*
 * Builds a compound control by inflating a layout with a seek bar and a value label into itself,
 * then passing seek bar events on to one optional listener. initView must run in this order:
 * inflate, find the views, bind the listener, then apply the XML attributes, which write into the
 * found views. Reordering these steps would touch lateinit fields before they are set. The label
 * is never updated from the progress on its own; callers set it through setRightText, for example
 * from onProgressChanged.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.ixsatix.module.ttxs.photoedit.R

class ScrawlProgressSeekView : LinearLayout {

    private var valueText: TextView? = null
    /**
     * While this is null, seek bar events are dropped.
     */
    private var listener: ProgressSeekListener? = null
    private lateinit var seekBar : SeekBar
    private lateinit var rootLayout: LinearLayout

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // attachToRoot = true adds the inflated views as children of this LinearLayout.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_painter_scrawl_size_seek_view, this, true)
        findViews()
        bindSeekBarListener()
        applyStyledAttrs(context, attrs)
    }

    private fun applyStyledAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GDProgressSeekView)
        val title = ta.getString(R.styleable.GDProgressSeekView_psvTitle)
        val defaultProcess = ta.getInteger(R.styleable.GDProgressSeekView_psvDefaultProcess, 0)
        val progressDrawable = ta.getDrawable(R.styleable.GDProgressSeekView_psvProgressDrawable)
        val progressThumb = ta.getDrawable(R.styleable.GDProgressSeekView_psvProgressThumb)
        val paddingLeft = ta.getDimensionPixelSize(R.styleable.GDProgressSeekView_psvPaddingLeft, 0)
        val paddingRight = ta.getDimensionPixelOffset(R.styleable.GDProgressSeekView_psvPaddingRight, 0)
        ta.recycle()
        // The default value goes only into the label; the seek bar keeps the progress set in the
        // layout.
        valueText?.text = defaultProcess.toString()
        progressDrawable?.let {
            seekBar.progressDrawable = it
        }
        progressThumb?.let {
            seekBar.thumb = it
        }
        // Padding applies only when both sides are nonzero; e.g. left 16 with right 0 keeps the
        // layout's own padding. When it does apply, top and bottom padding are set to 0.
        if (paddingLeft != 0 && paddingRight != 0) {
            rootLayout.setPadding(paddingLeft, 0, paddingRight, 0)
        }
    }

    private fun bindSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is passed through unchanged, so the listener can tell drags apart from
                // setProgress calls.
                listener?.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                listener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    private fun findViews() {
        rootLayout = findViewById(R.id.ll_root)
        seekBar = findViewById(R.id.sb_painterSizeSeekBar)
        valueText = findViewById(R.id.tv_painterSizeSeek_value)
    }

    fun getProgress(): Int {
        return seekBar.progress
    }

    fun setListener(listener: ProgressSeekListener?) {
        this.listener = listener
    }

    fun setProgress(progress: Int) {
        // SeekBar reports a changed value to onProgressChanged with fromUser false, so the
        // listener is called here as well.
        seekBar.progress = progress
    }

    fun setRightText(text: String?) {
        // A null value clears the label.
        valueText?.text = text
    }

    /**
     * Mirrors SeekBar.OnSeekBarChangeListener, so callers need not depend on the inner seek bar.
     */
    interface ProgressSeekListener {
        fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(seekBar: SeekBar)
        fun onStopTrackingTouch(seekBar: SeekBar)
    }
}
