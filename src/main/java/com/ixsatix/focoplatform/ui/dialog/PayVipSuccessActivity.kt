/*
 * Shows the VIP purchase success dialog page. start() launches it from any context. setupViews
 * dims the background, lets the OK button close the page and paints five small dots with oval
 * drawables in fixed colors.
 */
package com.ixsatix.focoplatform.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.databinding.ActivityPayVipSussessBinding
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.utils.shape.shape

class PayVipSuccessActivity : FocoViewBindingActivity<ActivityPayVipSussessBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PayVipSuccessActivity::class.java)
            // A non-Activity context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        transparentStatusBar(darkFont = true, alpha = 0.2f)

        binding.root.apply {
            background =
                this@PayVipSuccessActivity.shape(-1).parseSolidColor("#99000000").createDrawable()
        }

        // OK only finishes the page; no result goes back to the caller.
        binding.paySuccessOk.setOnClickListener {
            finish()
        }

        // All five dots use DrawableBuilder.oval with the same argument 1 and differ only by
        // color; point1 and point4 share one color.
        binding.point1.apply {
            background =
                this@PayVipSuccessActivity.shape(1).parseSolidColor("#6EDBB9").createDrawable()
        }

        binding.point2.apply {
            background =
                this@PayVipSuccessActivity.shape(1).parseSolidColor("#FF9D8B").createDrawable()
        }

        binding.point3.apply {
            background =
                this@PayVipSuccessActivity.shape(1).parseSolidColor("#323335").createDrawable()
        }

        binding.point4.apply {
            background =
                this@PayVipSuccessActivity.shape(1).parseSolidColor("#6EDBB9").createDrawable()
        }

        binding.point5.apply {
            background =
                this@PayVipSuccessActivity.shape(1).parseSolidColor("#C2614F").createDrawable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced on every API level except O, and the request is made before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }
}
