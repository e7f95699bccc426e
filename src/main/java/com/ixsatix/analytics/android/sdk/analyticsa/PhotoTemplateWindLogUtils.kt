/*
 * Reports a failure to turn template content into a model as one WARN record under the module
 * "PhotoTemplate". work_id, template_id and fail_reason go into an ordered map, and any that are
 * null are left out.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

object PhotoTemplateWindLogUtils {
  fun parseTemplateContentToModelError(work_id: String?, template_id: String?, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoTemplate")
			.logType("parse_template_content_to_model_error")
			.message("模板content数据转模型失败")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }
}
