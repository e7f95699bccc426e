/*
 * Reports photo-editor events to the tracking pipeline, one method per event type, and each call
 * emits a single log record through GdLogDataWrapper. Every method copies its arguments into a new
 * insertion-ordered map. Null strings are left out, while Boolean, Int, Long and Double values are
 * always written. The map is then chained with the module "PhotoEdit", a fixed log type, message
 * and level, and onTrackLog is called last. The methods share no state, so they can be called in
 * any order.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

object PhotoEditWindLogUtils {
  /**
   * Logged at WARN. Each of the three keys is left out when its argument is null, so a call with
   * all nulls still sends an event, with an empty attribute map.
   */
  fun autoMattingImageError(error: String?, from: String?, record: String?) {
    // A LinkedHashMap keeps keys in insertion order, here error, from, record. Its Any value type
    // does not allow null, which is why each nullable argument is checked before it is put.
    val attributes = linkedMapOf<String, Any>()
    if (error != null) { attributes["error"] = error }
    if (from != null) { attributes["from"] = from }
    if (record != null) { attributes["record"] = record }
    // Only the attributes change from call to call. The module, log type, message and level are
    // constants of this method, so editing them changes how every event of this kind is
    // classified.
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("auto_matting_image_error")
			.message("自动抠图异常")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * The time arrives as a String, so any formatting or unit is up to the caller. It is passed
   * through unchanged at INFO level.
   */
  fun autoMattingImageSpendTime(time: String?, from: String?, record: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (time != null) { attributes["time"] = time }
    if (from != null) { attributes["from"] = from }
    if (record != null) { attributes["record"] = record }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("auto_matting_image_spend_time")
			.message("自动抠图耗时")
			.level("INFO")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * Older overload that takes durations as Double. It writes the key durationSeconds, where the
   * Long overload below writes duration_ms under the same log type, so records from the two cannot
   * be compared on one duration key. Calls with Double arguments bind here and raise a deprecation
   * warning. Integer literals cannot become Double, so they resolve to the Long overload.
   */
  @Deprecated(message = "该日志方法已废弃！")
  fun damfsWorkRecordUploadTime(is_success: Boolean, editor_type: String?, work_type: String?, is_create: Boolean, work_id: String?, template_id: String?, is_click_save: Boolean, is_reupload: Boolean, generate_image_urls_duration: Double, upload_content_duration: Double, durationSeconds: Double, duration_more_than_5s: Boolean, metadata_json_len: Int, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    // Non-null parameters are always written, so false and 0 appear in the record instead of the
    // key being left out.
    attributes["is_success"] = is_success
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (work_type != null) { attributes["work_type"] = work_type }
    attributes["is_create"] = is_create
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    attributes["is_click_save"] = is_click_save
    attributes["is_reupload"] = is_reupload
    attributes["generate_image_urls_duration"] = generate_image_urls_duration
    attributes["upload_content_duration"] = upload_content_duration
    attributes["durationSeconds"] = durationSeconds
    // This flag is not computed from durationSeconds, so the caller must keep the two consistent.
    // For example, 6.2 should come with true, but 3.0 with true is still sent exactly as given.
    attributes["duration_more_than_5s"] = duration_more_than_5s
    attributes["metadata_json_len"] = metadata_json_len
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("damfs_work_record_upload_time")
			.message("DAMFS作图记录上传耗时")
			.level("INFO")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * isExist is always written, so false is kept in the record, while imagePath may be missing.
   */
  fun imageCreatePainterInfoError(imagePath: String?, isExist: Boolean) {
    val attributes = linkedMapOf<String, Any>()
    if (imagePath != null) { attributes["imagePath"] = imagePath }
    attributes["isExist"] = isExist
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("image_create_painter_info_error")
			.message("画布创建图片宽高获取失败")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * Logged at ERROR. incomplete_urls is a single String, so joining several URLs into it is left
   * to the caller.
   */
  fun materialContainsIncompleteUrl(material_id: String?, incomplete_urls: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (material_id != null) { attributes["material_id"] = material_id }
    if (incomplete_urls != null) { attributes["incomplete_urls"] = incomplete_urls }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("material_contains_incomplete_url")
			.message("素材（含模板，模板也算一个素材）里头含有不完整的url")
			.level("ERROR")
			.attributes(attributes)
			.onTrackLog()
  }

  fun parseContentToElementError(material_id: String?, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (material_id != null) { attributes["material_id"] = material_id }
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("parse_content_to_element_error")
			.message("content 素材转成元素失败")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * error_code is an Int and is always written, so a code of 0 still appears in the record. Every
   * other field is dropped when null.
   */
  fun productionProcessError(editor_type: String?, error_type: String?, error_code: Int, error_msg: String?, work_id: String?, template_id: String?, ids: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (error_type != null) { attributes["error_type"] = error_type }
    attributes["error_code"] = error_code
    if (error_msg != null) { attributes["error_msg"] = error_msg }
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    if (ids != null) { attributes["ids"] = ids }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("production_process_error")
			.message("作品制作链路异常")
			.level("ERROR")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * count is written as passed and is never checked against the contents of incomplete_urls, so
   * the two can disagree.
   */
  fun workContainsIncompleteUrl(editor_type: String?, work_id: String?, count: Int, incomplete_urls: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (work_id != null) { attributes["work_id"] = work_id }
    attributes["count"] = count
    if (incomplete_urls != null) { attributes["incomplete_urls"] = incomplete_urls }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("work_contains_incomplete_url")
			.message("作图记录存在不完整的URLs")
			.level("ERROR")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * Carries the same work identifiers as workRecordUploadTime but no timings. is_create and
   * is_click_save are always present.
   */
  fun workRecordUploadSaveCacheFail(editor_type: String?, work_type: String?, is_create: Boolean, work_id: String?, template_id: String?, is_click_save: Boolean, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (work_type != null) { attributes["work_type"] = work_type }
    attributes["is_create"] = is_create
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    attributes["is_click_save"] = is_click_save
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("work_record_upload_save_cache_fail")
			.message("作图记录上传过程写本地缓存失败")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * Splits upload time into image-URL generation, resources, previews and content. The parts and
   * durationSeconds are written as given, with no check that they add up, and
   * duration_more_than_5s is not derived from durationSeconds either.
   */
  fun workRecordUploadTime(is_success: Boolean, editor_type: String?, work_type: String?, is_create: Boolean, work_id: String?, template_id: String?, is_click_save: Boolean, is_reupload: Boolean, generate_image_urls_duration: Double, upload_resources_duration: Double, upload_previews_duration: Double, upload_content_duration: Double, durationSeconds: Double, duration_more_than_5s: Boolean, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    attributes["is_success"] = is_success
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (work_type != null) { attributes["work_type"] = work_type }
    attributes["is_create"] = is_create
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    attributes["is_click_save"] = is_click_save
    attributes["is_reupload"] = is_reupload
    attributes["generate_image_urls_duration"] = generate_image_urls_duration
    attributes["upload_resources_duration"] = upload_resources_duration
    attributes["upload_previews_duration"] = upload_previews_duration
    attributes["upload_content_duration"] = upload_content_duration
    attributes["durationSeconds"] = durationSeconds
    attributes["duration_more_than_5s"] = duration_more_than_5s
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("work_record_upload_time")
			.message("作图记录上传耗时")
			.level("INFO")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * Current DAMFS overload, with Long durations and the total under duration_ms. For example, a
   * 6200 ms upload is sent as duration_ms 6200, not as a number of seconds. metadata_json_len is
   * always written.
   */
  fun damfsWorkRecordUploadTime(is_success: Boolean, editor_type: String?, work_type: String?, is_create: Boolean, work_id: String?, template_id: String?, is_click_save: Boolean, is_reupload: Boolean, generate_image_urls_duration: Long, upload_content_duration: Long, duration_ms: Long, duration_more_than_5s: Boolean, metadata_json_len: Int, fail_reason: String?) {
    val attributes = linkedMapOf<String, Any>()
    attributes["is_success"] = is_success
    if (editor_type != null) { attributes["editor_type"] = editor_type }
    if (work_type != null) { attributes["work_type"] = work_type }
    attributes["is_create"] = is_create
    if (work_id != null) { attributes["work_id"] = work_id }
    if (template_id != null) { attributes["template_id"] = template_id }
    attributes["is_click_save"] = is_click_save
    attributes["is_reupload"] = is_reupload
    attributes["generate_image_urls_duration"] = generate_image_urls_duration
    attributes["upload_content_duration"] = upload_content_duration
    attributes["duration_ms"] = duration_ms
    attributes["duration_more_than_5s"] = duration_more_than_5s
    attributes["metadata_json_len"] = metadata_json_len
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    GdLogDataWrapper.newWrapper()
			.module("PhotoEdit")
			.logType("damfs_work_record_upload_time")
			.message("DAMFS作图记录上传耗时")
			.level("INFO")
			.attributes(attributes)
			.onTrackLog()
  }
}
