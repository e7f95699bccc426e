/*
 * Click handler for the warning thumbnail. When a path was captured, it puts the path on the
 * clipboard as plain text and shows a toast with it; otherwise it shows a toast saying no path was
 * captured.
 */
package com.ixsatix.bim

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.elrolix.handler.wrapper.ToastUtils

internal class PathCopyListener(private val imageView: ImageView, private val activity: Activity, private val bimImageView: BimImageView, private val drawable: Drawable, private val path: String) : View.OnClickListener {
    override fun onClick(v: View) {
        if (path.isNotEmpty()) {
            // The as? cast yields null if the service is not a ClipboardManager; the copy is then
            // skipped, but the success toast still shows.
            val manager = imageView.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            manager?.setPrimaryClip(ClipData.newPlainText("Label", path))
            ToastUtils.show(Toast.makeText(imageView.context, "复制Path成功:$path", Toast.LENGTH_LONG))
        } else {
            ToastUtils.show(Toast.makeText(imageView.context, "没有抓取Path", Toast.LENGTH_LONG))
        }
    }
}
