/*
 * Shows a help icon with an optional title, both taken from XML attributes, and opens a help page
 * through ImageMarkDamUtils when the icon is tapped. init reads the attributes before inflating,
 * because bindViews applies helpTitle and helpIcon to the inflated views. The icon falls back to
 * mark_workbench_help_ic when no attribute is given.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isGone

import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils
import com.ixsatix.module.ttxs.photoedit.R

class MarkAddLibraryHelpView : RelativeLayout {

    private var helpIcon: Int = R.drawable.mark_workbench_help_ic
    private var helpTitle: String? = null
    private var titleView:TextView? = null
    private var iconView:ImageView? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    fun init(context: Context ,attrs:AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs,R.styleable.MarkAddLibraryHelpView,0,0)
        helpIcon = attributes.getResourceId(R.styleable.MarkAddLibraryHelpView_helpIcon,R.drawable.mark_workbench_help_ic)
        helpTitle = attributes.getString(R.styleable.MarkAddLibraryHelpView_helpTitle)
        attributes.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_photo_edit_add_library_help, this, true)

        bindViews()

        bindClick()
    }

    fun bindClick() {
        // The click listener is set only on the icon, so taps on the title do nothing.
        iconView?.setOnClickListener {
            ImageMarkDamUtils.openHelpPage(context)
        }
    }

    fun bindViews() {
        titleView = findViewById(R.id.tv_help_title)
        iconView = findViewById(R.id.iv_help_icon)
        // When StringUtils.isEmpty reports the title empty, the title view is hidden with GONE so
        // it takes no space; otherwise it shows helpTitle.
        if (StringUtils.isEmpty(helpTitle)) {
            titleView?.isGone = true
        }else{
            titleView?.text = helpTitle
        }
        iconView?.setImageResource(helpIcon)
    }


}
