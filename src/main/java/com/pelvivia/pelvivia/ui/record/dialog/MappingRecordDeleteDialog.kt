/*
 * A confirmation dialog for deleting mapping records, with its wording chosen by how many records
 * are being deleted. The layout is styled in code when the views are set up. Both buttons send
 * their clicks to onClick, where the delete button first runs the optional callback and then every
 * path dismisses the dialog. The window sits at the top end on tablets and spans the full width at
 * the bottom on phones. The callback must be set through the chaining setter before the user taps
 * delete, or the tap only closes the dialog.
 */
package com.pelvivia.pelvivia.ui.record.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvivia.pelvivia.R
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.core.DeviceUtils
import com.ixsatix.foundations.uikit.dialog.BaseDialogFragment

/**
 * number is the count of records being deleted; any value below 2, including 0 or negative, takes
 * the singular strings.
 */
class MappingRecordDeleteDialog(val number: Int) : BaseDialogFragment() {

    /**
     * Stays null until the setter is called, and a null callback is skipped without error.
     */
    private var unitDeleted: (() -> Unit)? = null

    override fun getLayoutResId(): Int = R.layout.dialog_mapping_record_delete
    override fun getPanelViewId(): Int = R.id.cl_mapping_record_delete

    override fun initViews(rootView: View) {
        rootView.findViewById<ConstraintLayout>(R.id.cl_content)?.apply {
            // The content panel's height, margins and rounded light background are applied here
            // rather than taken from the layout file.
            this.setUIViewSize(heightDp = 200f)
            this.setUIViewMargins(leftDp = 10f, rightDp = 10f, bottomDp = 10f)
            background = shape(-1).setSolidColor(R.color.c_e6f8f8f8).setCornerRadius(16f).createDrawable()
        }
        rootView.findViewById<View>(R.id.v_line)?.apply {
            this.setUIViewMargins(bottomDp = 55f)
        }
        rootView.findViewById<IxsatixTextView>(R.id.tv_delete)?.apply {
            // For example, number 1 gives the singular hint and number 3 gives the plural hint.
            text = context.resources.getString(if (number < 2) R.string.mapping_record_delete_hint else R.string.mapping_record_delete_plural_hint)
        }
        rootView.findViewById<IxsatixTextView>(R.id.btn_delete)?.apply {
            text =
                if (number < 2) context.resources.getString(R.string.mapping_record_delete_odd_number_button_text) else context.resources.getString(R.string.mapping_record_delete_plural_button_text, number)
        }
        rootView.findViewById<IxsatixTextView>(R.id.btn_cancel)?.apply {
            this.setUIViewSize(heightDp = 56f)
            this.setUIViewMargins(leftDp = 10f, rightDp = 10f, bottomDp = 30f)
            background = shape(-1).setSolidColor(R.color.white).setCornerRadius(12f).createDrawable()
        }
    }

    override fun initDatas() {
    }

    override fun initListener(rootView: View) {
        // Both buttons use this fragment as their click listener, so all taps are handled in
        // onClick.
        rootView.findViewById<View>(R.id.btn_delete)?.setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(this)
    }

    override fun setWindowLayoutParam(window: Window) {
        window.apply {
            attributes = attributes.apply {
                // On tablets the 12dp offset is converted to pixels, and with END gravity it is
                // measured from the end edge; phones get a full-width bottom window with its own
                // enter and exit animation style.
                if (DeviceUtils.isTablet(activity)) {
                    this.x = DensityUtils.dp2px(IxsatixApplication.getApplication(), 12f)
                    this.gravity = Gravity.TOP or Gravity.END
                } else {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    this.gravity = Gravity.BOTTOM
                    window.setWindowAnimations(R.style.font_download_dialog_style)
                }
            }
        }
    }

    override fun onClick(view: View) {
        // The callback runs before dismiss, while the dialog is still attached; cancel, or any
        // other id, only dismisses.
        if (R.id.btn_delete == view.id) {
            unitDeleted?.invoke()
        }
        dismiss()
    }

    override fun onExitDialog() {
        // Leaving the dialog this way closes it without running the delete callback.
        dismiss()
    }

    /**
     * Returns this so it can be chained right after construction, as in
     * MappingRecordDeleteDialog(3).setUunitDeletedCallback { ... }.
     */
    fun setUunitDeletedCallback(unit: () -> Unit): MappingRecordDeleteDialog {
        unitDeleted = unit
        return this
    }

}
