/*
 * Shows the single-purchase success dialog page. start() launches it from any context. setupViews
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
import com.ixsatix.focoplatform.databinding.ActivityPaySingleSussessBinding
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.utils.shape.shape

class PaySingleSuccessActivity : FocoViewBindingActivity<ActivityPaySingleSussessBinding>() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PaySingleSuccessActivity::class.java)
            // Outside an Activity there is no current task, so the launch needs
            // FLAG_ACTIVITY_NEW_TASK.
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
                this@PaySingleSuccessActivity.shape(-1).parseSolidColor("#99000000").createDrawable()
        }

        // OK only finishes the page; nothing is returned to the caller.
        binding.paySuccessOk.setOnClickListener {
            finish()
        }

        // Each dot builds its drawable with DrawableBuilder.oval using the same argument 1; only
        // the color differs, and point1 and point4 use the same one.
        binding.point1.apply {
            background =
                this@PaySingleSuccessActivity.shape(1).parseSolidColor("#6EDBB9").createDrawable()
        }

        binding.point2.apply {
            background =
                this@PaySingleSuccessActivity.shape(1).parseSolidColor("#FF9D8B").createDrawable()
        }

        binding.point3.apply {
            background =
                this@PaySingleSuccessActivity.shape(1).parseSolidColor("#323335").createDrawable()
        }

        binding.point4.apply {
            background =
                this@PaySingleSuccessActivity.shape(1).parseSolidColor("#6EDBB9").createDrawable()
        }

        binding.point5.apply {
            background =
                this@PaySingleSuccessActivity.shape(1).parseSolidColor("#C2614F").createDrawable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every API level except O gets a fixed portrait orientation, applied before
        // super.onCreate builds the page.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }
}
