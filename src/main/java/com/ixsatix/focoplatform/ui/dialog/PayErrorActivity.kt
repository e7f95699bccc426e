/*
 * Shows a payment-failure dialog page that carries the failed payment's data string from start()
 * through the "pay_data" extra. setupViews dims the background, wires the FAQ link, close and
 * retry buttons, and records an expose event. Each button records an action event with the same
 * title and source and then finishes. Retry hands the saved data back to the pay bridge after the
 * page has been asked to finish.
 */
package com.ixsatix.focoplatform.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.databinding.ActivityPayErrorBinding
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.focoplatform.managers.getTopActivity
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.foundations.sdk.thread.ThreadUtils as ThreadHelper
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.focoplatform.utils.shape.shape

class PayErrorActivity : FocoViewBindingActivity<ActivityPayErrorBinding>() {
    
    companion object {
        fun start(context: Context, data: String) {
            val intent = Intent(context, PayErrorActivity::class.java).apply {
                putExtra("pay_data", data)
            }
            // A context that is not an Activity has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var payData: String? = null

    /**
     * Action events share the title with the expose event; source is read from
     * WindSharedInfoManager at the moment of tracking.
     */
    private fun trackDialogAction(action: String) {
        GdDataWrapper.newWrapper()
            .eventName("dialog_action")
            .eventId(29028)
            .fill("title", "支付失败弹窗")
            .fill("action_type", action)
            .fill("source", WindSharedInfoManager.getInstance().source)
            .result()
            .track()
    }

    private fun trackDialogExpose() {
        GdDataWrapper.newWrapper()
            .eventName("dialog_expose")
            .eventId(29027)
            .fill("title", "支付失败弹窗")
            .fill("source", WindSharedInfoManager.getInstance().source)
            .result()
            .track()
    }

    override fun onContentReady() {
        super.onContentReady()
        payData = intent.getStringExtra("pay_data")
        transparentStatusBar(darkFont = true, alpha = 0.2f)

        binding.root.apply {
            background =
                this@PayErrorActivity.shape(-1).parseSolidColor("#99000000").createDrawable()
        }

        binding.howToPay.apply {
            // 下划线
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            // 抗锯齿
            paint.isAntiAlias = true

            setOnClickListener {
                FlutterRouter.open(this@PayErrorActivity, "foco-design/pay-faq.html")
                trackDialogAction("进入FAQ")
                finish()
            }
        }

        binding.close.setOnClickListener {
            trackDialogAction("关闭")
            finish()
        }

        binding.tryAgain.setOnClickListener {
            val data = payData
            // When no pay_data extra was given, the retry button does nothing: no event and no
            // finish.
            data?.let {
                trackDialogAction("重试")
                finish()
                // The pay action runs 300 ms later and looks up the top activity only then, after
                // finish() on this page was requested.
                ThreadHelper.postDelayed(Runnable {
                    ShadowManager.getPayBridge().onPayAction(getTopActivity(), it)
                }, 300)
            }
        }
        trackDialogExpose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked on every API level except O, and it is set before super.onCreate
        // runs.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }
}
