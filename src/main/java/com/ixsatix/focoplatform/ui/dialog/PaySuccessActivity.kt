/*
 * Shows a payment-success screen that callers open through the companion start method. Once
 * content is ready, it styles the status bar, makes the OK button close the screen, and gives five
 * point views solid-colour drawable backgrounds.
 */
package com.ixsatix.focoplatform.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.databinding.ActivityPaySussessBinding
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.utils.shape.shape

class PaySuccessActivity : FocoViewBindingActivity<ActivityPaySussessBinding>() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            // 如果非Activity，需要设置
            if (context !is Activity) {
                // Android requires a new-task flag to start an activity from a non-Activity
                // context, such as an application or service. An Activity context keeps the
                // default task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        transparentStatusBar(true, 0.2f)

        binding.paySuccessOk.setOnClickListener {
            finish()
        }

        // Each drawable is built fresh from the shape helper, so no point view shares a background
        // object with another.
        binding.point1.background = shape(1).parseSolidColor("#6EDBB9").createDrawable()
        binding.point2.background = shape(1).parseSolidColor("#FF9D8B").createDrawable()
        binding.point3.background = shape(1).parseSolidColor("#323335").createDrawable()
        binding.point4.background = shape(1).parseSolidColor("#6EDBB9").createDrawable()
        binding.point5.background = shape(1).parseSolidColor("#C2614F").createDrawable()
    }

}
