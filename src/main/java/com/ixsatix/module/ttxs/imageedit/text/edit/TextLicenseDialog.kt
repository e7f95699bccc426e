/*
 * Shows a centered, title-less notice about a text font's license and can open an offline page
 * with the details. A caller builds it with createDialog, may pass a URL with setDetailsUrl, and
 * then calls show. The stored URL is read twice. onCreateDialog reads it once to choose the notice
 * text, and the details button reads it again when clicked. The URL must therefore be set before
 * the dialog is created, or the wrong text is shown.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ixsatix.foundations.sdk.language.LanguageHelper
import com.ixsatix.module.ttxs.imageedit.common.base.BaseDialogFragment
import com.ixsatix.module.ttxs.imageedit.util.LicenseRegistry
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.shadowinterface.manager.ShadowManager

class TextLicenseDialog : BaseDialogFragment() {

    companion object {

        @JvmStatic
        fun createDialog(): TextLicenseDialog = TextLicenseDialog()

    }

    /**
     * Base name of the offline details page; the details button adds a language-dependent suffix
     * to it.
     */
    private var mLicenseUrl: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touching outside does not close the dialog, so the user leaves through one of the
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_text_license_tip)
        // initView looks up views in the layout, so it must run after setContentView has inflated
        // it.
        initView(dialog)
        initWindow(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        val lessonContent = getString(
            if (LicenseRegistry.isDiandianLicense(mLicenseUrl))
                R.string.mark_text_license_content_gnu_font
            else
                R.string.mark_text_license_content_google_font
        )
        // 内容
        dialog.findViewById<TextView>(R.id.tv_license_content).text = lessonContent

        // 我知道了
        dialog.findViewById<TextView>(R.id.tv_know).setOnClickListener {
            dismiss()
        }

        // 查看详情
        dialog.findViewById<TextView>(R.id.tv_check_details).setOnClickListener {
            // With a null URL, the click only dismisses the dialog.
            mLicenseUrl?.let {
                // For example, a URL "x" opens "x.html" when the language is "zh", and
                // "x_foco.html" for any other language.
                val postfix = if ("zh" == LanguageHelper.getInstance().getLanguage(context)) {
                    ".html"
                } else {
                    "_foco.html"
                }
                ShadowManager.getWebViewBridge()
                    .openOfflinePage(context, "common", "$it$postfix", "", true, false)
            }
            dismiss()
        }
    }

    private fun initWindow(dialog: Dialog) {
        val window = dialog.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //关联DecorView布局参数
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                //宽、高
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    fun setDetailsUrl(licenseUrl: String?): TextLicenseDialog {
        mLicenseUrl = licenseUrl
        return this
    }

    /**
     * commitAllowingStateLoss lets show run even after the host's state was saved; in that case
     * the added dialog may be missing after a restore.
     */
    fun show(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction()
            .add(this, "TextLicense")
            .commitAllowingStateLoss()
    }

}
