/*
 * Reports PainterEditor failures, exception captures and timing measurements as structured log
 * events, one method per event kind. Each method copies its arguments into a fresh map keyed by
 * the argument names, then passes that map through a new GdLogDataWrapper chain that fixes the
 * module, log type, message and level, and ends with onTrackLog. The object holds no fields, so
 * calls share no state and can arrive in any order. Several event kinds have overloads with
 * different attribute sets that all report under one logType string.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

/**
 * A stateless singleton: every method builds its own local map and wrapper, so nothing carries
 * over from one call to the next.
 */
object PainterEditorWindLogUtils {

    /**
     * Reported at INFO, not WARN, like the other capture-style events ninepatchLoadSizeError and
     * simplePainterLoaderThreadError.
     */
    fun drawFilterBitmapSizeError(error_message: String?, element_json: String?) {
        // The map's value type is non-null Any, so a nullable argument cannot be put directly. The
        // ?.let guard leaves the key out when the argument is null. For example,
        // drawFilterBitmapSizeError(null, "{}") produces a map with only "element_json".
        val attributes = mutableMapOf<String, Any>().apply {
            error_message?.let { put("error_message", it) }
            element_json?.let { put("element_json", it) }
        }
        // The map is fully built before the chain starts, so attributes() receives a map that
        // already holds every key. onTrackLog comes last, after module, type, message and level
        // are set on the same wrapper.
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("draw_filter_bitmap_size_error")
            .message("捕获drawFilterBitmap中可能抛出的异常")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Takes the same three attributes as the MediaStore variant below but reports under its own
     * logType, so the two copy paths can be told apart downstream.
     */
    fun exportCopyFileFail(fail_reason: String?, src_path: String?, dest_path: String?) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            src_path?.let { put("src_path", it) }
            dest_path?.let { put("dest_path", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("export_copy_file_fail")
            .message("导出过程拷贝文件失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Same attribute keys and WARN level as exportCopyFileFail. Only the logType and message
     * differ.
     */
    fun exportCopyFileToAlbumByMediastoreFail(
        fail_reason: String?,
        src_path: String?,
        dest_path: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            src_path?.let { put("src_path", it) }
            dest_path?.let { put("dest_path", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("export_copy_file_to_album_by_mediastore_fail")
            .message("导出过程通过MediaStore拷贝文件到相册失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * The Int dimensions are always put and boxed as Int values, so a zero width or height still
     * appears in the map. An overload further down reports the same logType and adds valid_mem and
     * valid_disk.
     */
    fun exportImageSaveBitmapToFileFail(
        fail_reason: String?,
        bitmap_width: Int,
        bitmap_height: Int,
        file_path: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            // Primitive arguments have no null case and are put unconditionally. A payload from
            // this method therefore always holds both bitmap_width and bitmap_height, even when
            // file_path and fail_reason are absent.
            put("bitmap_width", bitmap_width)
            put("bitmap_height", bitmap_height)
            file_path?.let { put("file_path", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("export_image_save_bitmap_to_file_fail")
            .message("导出过程保存bitmap到文件失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * cover_config_json is forwarded as the caller's string. Nothing here parses it or checks its
     * size.
     */
    fun exportWatermarkDrawFail(fail_reason: String?, cover_config_json: String?) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            cover_config_json?.let { put("cover_config_json", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("export_watermark_draw_fail")
            .message("导出过程水印绘制失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * With a null url and a null fail_reason, the event is still sent with an empty attribute map.
     */
    fun gifExportDownloadFilesFail(fail_reason: String?, url: String?) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            url?.let { put("url", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("gif_export_download_files_fail")
            .message("gif导出过程下载文件失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Both attributes are optional, so a render failure can be reported with neither the filter id
     * nor the url.
     */
    fun imageFilterRenderFail(filter_id: String?, filter_url: String?) {
        val attributes = mutableMapOf<String, Any>().apply {
            filter_id?.let { put("filter_id", it) }
            filter_url?.let { put("filter_url", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_filter_render_fail")
            .message("图框元素滤镜层渲染异常")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * The only method here that reports at ERROR level. Note that width and height are Long here,
     * while the bitmap-save methods take Int.
     */
    fun imageGlideLoadError(error_msg: String?, url: String?, width: Long, height: Long) {
        val attributes = mutableMapOf<String, Any>().apply {
            error_msg?.let { put("error_msg", it) }
            url?.let { put("url", it) }
            // Because the parameters are Long, the values are boxed as Long. A consumer that
            // groups by value type will see these differently from the Int bitmap_width fields
            // elsewhere.
            put("width", width)
            put("height", height)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_glide_load_error")
            .message("SimplePainterLoader通过glide加载bitmap失败")
            .level("ERROR")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Per-element export failure. page_pos and is_click_save are primitives and always present,
     * while the element identity fields and url appear only when non-null.
     */
    fun imagePainterinfoElementExportFail(
        editor_type: String?,
        element_class_name: String?,
        element_id: String?,
        fail_reason: String?,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        is_click_save: Boolean,
        url: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            element_class_name?.let { put("element_class_name", it) }
            element_id?.let { put("element_id", it) }
            fail_reason?.let { put("fail_reason", it) }
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            // page_pos is put as given, with no range check. A caller passing -1 or a value past
            // the last page sends exactly that number.
            put("page_pos", page_pos)
            put("is_click_save", is_click_save)
            url?.let { put("url", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_element_export_fail")
            .message("标记/海报模板画布中元素导出失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    @Deprecated("该日志方法已废弃！")
    fun imagePainterinfoExportFail(
        editor_type: String?,
        export_type: String?,
        fail_reason: String?,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        is_click_save: Boolean
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            export_type?.let { put("export_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            put("page_pos", page_pos)
            put("is_click_save", is_click_save)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_export_fail")
            .message("标记/海报模板画布导出失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Reports a slow canvas export. Total duration_ms and the single slowest element's class name,
     * id and render time come from the caller. This method does not compare any of them against a
     * limit.
     */
    fun imagePainterinfoExportTooLargeDuration(
        editor_type: String?,
        is_success: Boolean,
        export_type: String?,
        fail_reason: String?,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        duration_ms: Long,
        max_render_duration_element_class_name: String?,
        max_render_duration_element_id: String?,
        max_element_render_duration_ms: Long,
        is_click_save: Boolean
    ) {
        // In a LinkedHashMap, which mutableMapOf returns, keys iterate in the order they are put.
        // Here is_success always sorts second, and the optional editor_type key comes first only
        // when present.
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            put("is_success", is_success)
            export_type?.let { put("export_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            put("page_pos", page_pos)
            put("duration_ms", duration_ms)
            // The put is split over several lines only because the key is long. It behaves like
            // the single-line guards around it.
            max_render_duration_element_class_name?.let {
                put(
                    "max_render_duration_element_class_name",
                    it
                )
            }
            max_render_duration_element_id?.let { put("max_render_duration_element_id", it) }
            // Always put, so a caller with no per-element timing still sends the number it passed,
            // for example 0L, beside a missing element id.
            put("max_element_render_duration_ms", max_element_render_duration_ms)
            put("is_click_save", is_click_save)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_export_too_large_duration")
            .message("标记/海报模板画布中导出耗时太久")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Template load timing. The caller supplies load_detail_duration, load_resources_duration and
     * total_duration separately. total_duration is not computed from the other two, so detail 120
     * plus resources 380 need not yield a total of 500.
     */
    fun loadTemplateDuration(
        is_success: Boolean,
        is_cancelled: Boolean,
        editor_type: String?,
        fail_reason: String?,
        load_detail_duration: Long,
        load_resources_duration: Long,
        total_duration: Long,
        resource_count: Int,
        template_id: String?,
        template_json_len: Long
    ) {
        // The success and cancel flags are both always put, so a payload can carry
        // is_success=false together with is_cancelled=true and no fail_reason at all.
        val attributes = mutableMapOf<String, Any>().apply {
            put("is_success", is_success)
            put("is_cancelled", is_cancelled)
            editor_type?.let { put("editor_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            put("load_detail_duration", load_detail_duration)
            put("load_resources_duration", load_resources_duration)
            put("total_duration", total_duration)
            put("resource_count", resource_count)
            template_id?.let { put("template_id", it) }
            put("template_json_len", template_json_len)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("load_template_duration")
            .message("加载模板耗时")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Mirrors loadTemplateDuration field for field, except that works_json_len and work_id replace
     * template_json_len and template_id, and it uses its own logType.
     */
    fun loadWorksDuration(
        is_success: Boolean,
        is_cancelled: Boolean,
        editor_type: String?,
        fail_reason: String?,
        load_detail_duration: Long,
        load_resources_duration: Long,
        total_duration: Long,
        resource_count: Int,
        works_json_len: Long,
        work_id: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            put("is_success", is_success)
            put("is_cancelled", is_cancelled)
            editor_type?.let { put("editor_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            put("load_detail_duration", load_detail_duration)
            put("load_resources_duration", load_resources_duration)
            put("total_duration", total_duration)
            put("resource_count", resource_count)
            // works_json_len is a caller-measured Long and is put as received, with no unit
            // conversion.
            put("works_json_len", works_json_len)
            work_id?.let { put("work_id", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("load_works_duration")
            .message("加载作图记录耗时")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Unlike the bitmap-save methods, this one takes Long bitmap dimensions. The same attribute
     * names can therefore arrive as Long from this event and as Int from the export events.
     */
    fun ninepatchLoadSizeError(
        error_message: String?,
        ninepatch_info_json: String?,
        bitmap_width: Long,
        bitmap_height: Long
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            error_message?.let { put("error_message", it) }
            ninepatch_info_json?.let { put("ninepatch_info_json", it) }
            // Dimensions are put even when the optional error fields are null, so a zero-sized
            // bitmap still reports width and height as 0.
            put("bitmap_width", bitmap_width)
            put("bitmap_height", bitmap_height)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("ninepatch_load_size_error")
            .message("捕获NinePatchBaseRenderer中可能抛出的异常")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Twenty-four-parameter form of the save/export timing event. An overload below takes the same
     * parameters plus has_product_matting and sends the same logType.
     */
    fun saveExportDuration(
        start_time: Long,
        end_time: Long,
        total_duration: Long,
        work_id: String?,
        template_id: String?,
        editor_type: String?,
        export_types: String?,
        pages: Int,
        login_duration: Long,
        fetch_risk_duration: Long,
        pre_save_duration: Long,
        save_duration: Long,
        payment_duration: Long,
        export_total_duration: Long,
        export_detail_duration: String?,
        is_success: Boolean,
        is_degrade: Boolean,
        is_cancelled: Boolean,
        fail_reason: String?,
        degrade_type: Int,
        degrade_message: String?,
        max_canvas_width: Long,
        max_canvas_height: Long,
        max_canvas_size: Long
    ) {
        // Every primitive is put without any cross-check. With start_time 1000 and end_time 4500,
        // total_duration is still whatever the caller passes, not 3500 computed here. The same
        // applies to export_total_duration against the step durations.
        val attributes = mutableMapOf<String, Any>().apply {
            // The start_time and end_time values are forwarded as raw Longs. Their unit and clock
            // are set by the caller.
            put("start_time", start_time)
            put("end_time", end_time)
            put("total_duration", total_duration)
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            editor_type?.let { put("editor_type", it) }
            export_types?.let { put("export_types", it) }
            put("pages", pages)
            put("login_duration", login_duration)
            put("fetch_risk_duration", fetch_risk_duration)
            put("pre_save_duration", pre_save_duration)
            put("save_duration", save_duration)
            put("payment_duration", payment_duration)
            put("export_total_duration", export_total_duration)
            export_detail_duration?.let { put("export_detail_duration", it) }
            put("is_success", is_success)
            put("is_degrade", is_degrade)
            put("is_cancelled", is_cancelled)
            fail_reason?.let { put("fail_reason", it) }
            // degrade_type is always present, even when is_degrade is false. A consumer must read
            // the flag to know whether the numeric type means anything.
            put("degrade_type", degrade_type)
            degrade_message?.let { put("degrade_message", it) }
            put("max_canvas_width", max_canvas_width)
            put("max_canvas_height", max_canvas_height)
            put("max_canvas_size", max_canvas_size)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("save_export_duration")
            .message("记录用户点击save到全部导出完成，完整的导出时长")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * file_size and valid_disk are Double values put as given, which lets the payload compare the
     * needed space with the free space at the moment of failure.
     */
    fun saveImageToFileError(
        fail_reason: String?,
        file_path: String?,
        file_size: Double,
        valid_disk: Double
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            file_path?.let { put("file_path", it) }
            // A Double key with no null case is always present, so a file_size of 0.0 is reported
            // rather than omitted.
            put("file_size", file_size)
            put("valid_disk", valid_disk)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("save_image_to_file_error")
            .message("写入图片到文件失败")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * The stack trace is carried as one optional string. When it is null, the event goes out with
     * an empty map.
     */
    fun simplePainterLoaderThreadError(stack_trace: String?) {
        val attributes = mutableMapOf<String, Any>().apply {
            stack_trace?.let { put("stack_trace", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("simple_painter_loader_thread_error")
            .message("SimplePainterLoader在主线程调用了sync方法")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * This overload differs from the earlier one only by valid_mem and valid_disk. Kotlin picks
     * the overload from the argument list, and both report the same logType and message.
     */
    fun exportImageSaveBitmapToFileFail(
        fail_reason: String?,
        valid_mem: Double,
        valid_disk: Double,
        bitmap_width: Int,
        bitmap_height: Int,
        file_path: String?
    ) {
        // valid_mem is put before the bitmap size, so in insertion order the memory and disk
        // readings come right after fail_reason.
        val attributes = mutableMapOf<String, Any>().apply {
            fail_reason?.let { put("fail_reason", it) }
            put("valid_mem", valid_mem)
            put("valid_disk", valid_disk)
            put("bitmap_width", bitmap_width)
            put("bitmap_height", bitmap_height)
            file_path?.let { put("file_path", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("export_image_save_bitmap_to_file_fail")
            .message("导出过程保存bitmap到文件失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Deprecated overload that adds valid_mem and valid_disk to the seven-argument form. It sends
     * the same logType as every other imagePainterinfoExportFail.
     */
    @Deprecated("该日志方法已废弃！")
    fun imagePainterinfoExportFail(
        editor_type: String?,
        export_type: String?,
        fail_reason: String?,
        valid_mem: Double,
        valid_disk: Double,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        is_click_save: Boolean
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            export_type?.let { put("export_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            put("valid_mem", valid_mem)
            put("valid_disk", valid_disk)
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            put("page_pos", page_pos)
            put("is_click_save", is_click_save)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_export_fail")
            .message("标记/海报模板画布导出失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Deprecated overload that adds an optional app_status string after the fields of the previous
     * form.
     */
    @Deprecated("该日志方法已废弃！")
    fun imagePainterinfoExportFail(
        editor_type: String?,
        export_type: String?,
        fail_reason: String?,
        valid_mem: Double,
        valid_disk: Double,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        is_click_save: Boolean,
        app_status: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            export_type?.let { put("export_type", it) }
            fail_reason?.let { put("fail_reason", it) }
            put("valid_mem", valid_mem)
            put("valid_disk", valid_disk)
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            put("page_pos", page_pos)
            put("is_click_save", is_click_save)
            // app_status is the last key, and only when non-null. A payload without it cannot be
            // told apart by key set from one sent by the nine-argument overload.
            app_status?.let { put("app_status", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_export_fail")
            .message("标记/海报模板画布导出失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * Extends the earlier saveExportDuration with has_product_matting. Since that flag is a
     * Boolean, it is always present in payloads from this overload and never in payloads from the
     * other.
     */
    fun saveExportDuration(
        start_time: Long,
        end_time: Long,
        total_duration: Long,
        work_id: String?,
        template_id: String?,
        editor_type: String?,
        export_types: String?,
        pages: Int,
        login_duration: Long,
        fetch_risk_duration: Long,
        pre_save_duration: Long,
        save_duration: Long,
        payment_duration: Long,
        export_total_duration: Long,
        export_detail_duration: String?,
        is_success: Boolean,
        is_degrade: Boolean,
        is_cancelled: Boolean,
        fail_reason: String?,
        degrade_type: Int,
        degrade_message: String?,
        max_canvas_width: Long,
        max_canvas_height: Long,
        max_canvas_size: Long,
        has_product_matting: Boolean
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            put("start_time", start_time)
            put("end_time", end_time)
            put("total_duration", total_duration)
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            editor_type?.let { put("editor_type", it) }
            export_types?.let { put("export_types", it) }
            put("pages", pages)
            put("login_duration", login_duration)
            put("fetch_risk_duration", fetch_risk_duration)
            put("pre_save_duration", pre_save_duration)
            put("save_duration", save_duration)
            put("payment_duration", payment_duration)
            put("export_total_duration", export_total_duration)
            export_detail_duration?.let { put("export_detail_duration", it) }
            put("is_success", is_success)
            put("is_degrade", is_degrade)
            put("is_cancelled", is_cancelled)
            fail_reason?.let { put("fail_reason", it) }
            put("degrade_type", degrade_type)
            degrade_message?.let { put("degrade_message", it) }
            put("max_canvas_width", max_canvas_width)
            put("max_canvas_height", max_canvas_height)
            put("max_canvas_size", max_canvas_size)
            // Put last, so it is the final key in iteration order for this event.
            put("has_product_matting", has_product_matting)
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("save_export_duration")
            .message("记录用户点击save到全部导出完成，完整的导出时长")
            .level("INFO")
            .attributes(attributes)
            .onTrackLog()
    }

    /**
     * The one imagePainterinfoExportFail without a deprecation mark. Along with the older fields,
     * it also reports the file size and extension and the total memory and disk beside the valid
     * figures.
     */
    fun imagePainterinfoExportFail(
        editor_type: String?,
        export_type: String?,
        file_size: Double,
        file_extension: String?,
        fail_reason: String?,
        valid_mem: Double,
        valid_disk: Double,
        total_mem: Double,
        total_disk: Double,
        work_id: String?,
        template_id: String?,
        page_pos: Int,
        is_click_save: Boolean,
        app_status: String?
    ) {
        val attributes = mutableMapOf<String, Any>().apply {
            editor_type?.let { put("editor_type", it) }
            export_type?.let { put("export_type", it) }
            // file_size is put unconditionally and placed before the optional file_extension, so
            // the size appears even when the extension is unknown.
            put("file_size", file_size)
            file_extension?.let { put("file_extension", it) }
            fail_reason?.let { put("fail_reason", it) }
            put("valid_mem", valid_mem)
            put("valid_disk", valid_disk)
            put("total_mem", total_mem)
            put("total_disk", total_disk)
            work_id?.let { put("work_id", it) }
            template_id?.let { put("template_id", it) }
            put("page_pos", page_pos)
            put("is_click_save", is_click_save)
            app_status?.let { put("app_status", it) }
        }
        GdLogDataWrapper.newWrapper()
            .module("PainterEditor")
            .logType("image_painterinfo_export_fail")
            .message("标记/海报模板画布导出失败")
            .level("WARN")
            .attributes(attributes)
            .onTrackLog()
    }
}
