/*
 * Shows a full-width, top-anchored dialog that lists MarkEditTitleItem entries. Items and listener
 * are set through chained setters before the dialog is first shown, since onCreate builds the
 * adapter from items at that moment. Picking an item reports its type to the listener and closes
 * the dialog; tapping the root view closes it too. dismiss clears the listener, so no callback
 * arrives after closing.
 */
package com.ixsatix.module.ttxs.imageedit.view.title

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsatix.module.ttxs.imageedit.util.EditSettings
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.DialogMarkEditTitleBinding

class MarkEditTitleDialog(activity: Activity) : Dialog(activity, R.style.EditTitleDialogStyle) {

    private val binding: DialogMarkEditTitleBinding by lazy {
        DialogMarkEditTitleBinding.inflate(layoutInflater)
    }

    private var items: List<MarkEditTitleItem>? = null
    private var listener: MarkEditTitleListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        applyWindowStyle()
        setupContent()
    }

    override fun onStart() {
        super.onStart()
        // Dimming is set in onStart, so it is applied again each time the dialog starts.
        window?.attributes?.dimAmount = 0.6f
    }

    override fun dismiss() {
        super.dismiss()
        listener = null
    }

    fun setItems(data: List<MarkEditTitleItem>): MarkEditTitleDialog {
        items = data
        return this
    }

    fun setListener(listener: MarkEditTitleListener): MarkEditTitleDialog {
        this.listener = listener
        return this
    }

    private fun setupContent() {
        val adapter = MarkEditTitleAdapter(items)
        binding.rvContent.layoutManager = LinearLayoutManager(context)
        binding.rvContent.adapter = adapter
        adapter.setOnItemClickListener { _, view, position ->
            val itemType = items?.get(position)?.type ?: return@setOnItemClickListener
            // Type 1 clears the crop-grid dot flag that MarkEditTitleLayout checks when it shows
            // the crop-grid button.
            if (ITEM_TYPE_MASK_MOVE == itemType) {
                EditSettings.setCropGridDotShown(false)
            }
            listener?.onItemClick(view, itemType)
            // Called after the callback, because dismiss clears the listener.
            dismiss()
        }
        binding.llRootView.setOnClickListener { dismiss() }
    }

    private fun applyWindowStyle() {
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.TOP
        // The edited attributes are assigned back so that width and gravity take effect.
        window?.attributes = layoutParams
    }

    interface MarkEditTitleListener {
        fun onItemClick(view: View?, type: Int)
    }

    companion object {
        private const val ITEM_TYPE_MASK_MOVE = 1
    }
}
