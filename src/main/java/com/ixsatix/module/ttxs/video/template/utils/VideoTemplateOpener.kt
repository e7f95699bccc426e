/*
 * Opens a video template editor from a background coroutine. Once VideoKit loads, renderMode picks
 * the 2D or 3D editor activity, which receives the capture model, the frame ratio and the template
 * entity. A failed load is tracked and shown as a toast.
 */
package com.ixsatix.module.ttxs.video.template.utils

import android.content.Context
import android.content.Intent
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.module.ttxs.video.template.R
import com.ixsatix.module.ttxs.video.template.activities.NewTemplateEditActivity
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig
import com.ixsatix.module.ttxs.video.template.templeTemplate.activity.Temple3DTemplateActivity
import com.ixsatix.module.ttxs.video.template.utils.analytics.EditorAnalytics
import com.ixsatix.shadowinterface.model.TemplateEntity
import com.ixsatix.videokit.VideoKit
import com.ixsatix.videokit.template.entity.CaptureModel
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object VideoTemplateOpener {
    private val TAG = "OpenVideoTemplateUtil"

    @JvmStatic
    fun open(context: Context, captureModel: CaptureModel, entity: TemplateEntity?) {
        // GlobalScope ties this work to no lifecycle, so it keeps running even if the caller goes
        // away.
        GlobalScope.launch {
            if (VideoKit.loadSDK()) {
                // renderMode values other than 0 and 1 start no activity and show no error.
                if (captureModel.renderMode == 0){
                    val i = Intent(context, NewTemplateEditActivity::class.java)
                    // Width over height as floats: for example, 1080x1920 gives 0.5625. A zero
                    // height yields Infinity or NaN rather than an exception.
                    val ratio =  captureModel.width * 1.0f / (captureModel.height * 1.0f)
                    i.putExtra("key_config_model", captureModel)
                    i.putExtra("key_frame_ratio", ratio)
                    i.putExtra(VideoEditConfig.templetEntityKey, entity)
                    context.startActivity(i)
                }else if (captureModel.renderMode == 1){
                    val i = Intent(context, Temple3DTemplateActivity::class.java)
                    val ratio =  captureModel.width * 1.0f / (captureModel.height * 1.0f)
                    i.putExtra("key_config_model", captureModel)
                    i.putExtra("key_frame_ratio", ratio)
                    i.putExtra(VideoEditConfig.templetEntityKey, entity)
                    context.startActivity(i)
                }
            } else {
                // With a null entity, the id is reported as the text "null".
                EditorAnalytics.trackLoadError("VideoKit.loadSDK filed",entity?.mTemplateId.toString())
                ToastUtils.show(R.string.video_template_load_sdk_failed)
            }
        }
    }
}
