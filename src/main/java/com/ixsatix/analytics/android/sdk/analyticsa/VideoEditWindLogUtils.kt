/*
 * Reports video-editor failures. Each method builds a new ordered attribute map, skips null
 * strings, and sends one record under the module "VideoEdit" with a fixed log type and level
 * through GdLogDataWrapper.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

object VideoEditWindLogUtils {
  /**
   * duration_ms and audio_duration_ms are Longs and are always written, so 0 is sent rather than
   * left out. No relation between the two is checked.
   */
  fun recognizeFailed(fail_reason: String?, duration_ms: Long, audio_duration_ms: Long, audio_url: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (fail_reason != null) { attributes["fail_reason"] = fail_reason }
    attributes["duration_ms"] = duration_ms
    attributes["audio_duration_ms"] = audio_duration_ms
    if (audio_url != null) { attributes["audio_url"] = audio_url }
    GdLogDataWrapper.newWrapper()
			.module("VideoEdit")
			.logType("recognize_failed")
			.message("智能字幕识别失败")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }

  /**
   * code and consumeTime are always present. The message parameter goes into the attributes under
   * the key message and is separate from the fixed text passed to the wrapper's message call.
   */
  fun smartEraseFailed(code: Int, message: String?, stage: String?, videoId: String?, consumeTime: Long) {
    val attributes = linkedMapOf<String, Any>()
    attributes["code"] = code
    if (message != null) { attributes["message"] = message }
    if (stage != null) { attributes["stage"] = stage }
    if (videoId != null) { attributes["videoId"] = videoId }
    attributes["consumeTime"] = consumeTime
    GdLogDataWrapper.newWrapper()
			.module("VideoEdit")
			.logType("smart_erase_failed")
			.message("视频编辑器智能消除失败日志")
			.level("ERROR")
			.attributes(attributes)
			.onTrackLog()
  }

  fun videoRenderElementBitmap(error: String?, elementName: String?) {
    val attributes = linkedMapOf<String, Any>()
    if (error != null) { attributes["error"] = error }
    if (elementName != null) { attributes["elementName"] = elementName }
    GdLogDataWrapper.newWrapper()
			.module("VideoEdit")
			.logType("video_render_element_bitmap")
			.message("视频渲染平面元素失败日志上报")
			.level("WARN")
			.attributes(attributes)
			.onTrackLog()
  }
}
