/*
 * Receives reporting calls from Flutter and forwards them to native sinks. Dart crashes are
 * logged, and when a stack trace is present they are rebuilt into a FlutterException with
 * Java-style frames for the crash-report bridge. Log calls go to Logger, "umeng" events go to the
 * container bridge, and "wind" events go to SensorsDataAPI after their properties are adjusted.
 * None of the methods reply through result.
 */
package com.ixsatix.flutter.plugin

import android.text.TextUtils
import com.ixsatix.analytics.android.sdk.SensorsDataAPI
import com.ixsatix.flutter.container.GDFlutterActivity
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * 上报 plugin，支持自定义事件上报、捕获异常
 */
internal class ReportPlugin {
    fun reportCrash(call: MethodCall, result: MethodChannel.Result) {
        val stackTrace = call.argument<String>("stackTrace")
        val message = call.argument<String>("message")
        Logger.info(TAG, "crash begin----------------------------")
        Logger.info(TAG, message)
        Logger.info(TAG, "----------------------------")
        Logger.info(TAG, stackTrace)
        Logger.info(TAG, "crash end----------------------------")
        // The message and trace are always logged first; only a non-empty trace is parsed and
        // sent.
        if (TextUtils.isEmpty(stackTrace)) return
        reportError(message, stackTrace!!)
    }

    fun reportLog(call: MethodCall, result: MethodChannel.Result) {
        val logType = call.argument<Int>("level")
        val logTag = call.argument<String>("type")
        val tag = call.argument<String>("module")
        val msg = call.argument<String>("message")
        // A missing level counts as 0 and logs only the message at debug level. Level 1 logs the
        // "module" value and then the message at info level. Other levels log nothing, and the
        // "type" argument is not used in any branch.
        when (logType ?: 0) {
            0 -> Logger.debug(TAG, msg)
            1 -> {
                Logger.info(TAG, tag)
                Logger.info(TAG, msg)
            }
        }
    }

    fun reportUmeng(call: MethodCall, result: MethodChannel.Result) {
        val eventId = call.argument<String>("event")
        // The properties map must be present, since !! throws when it is missing.
        val data = call.argument<Map<String, String>>("properties")!!
        ShadowManager.getContainerBridge().reportUmeng(eventId, data)
    }

    fun reportWind(call: MethodCall, result: MethodChannel.Result) {
        val eventName = call.argument<String>("event")
        var eventId = call.argument<Int>("eventId")
        val properties = call.argument<Map<String, Any>>("properties")
        // As with umeng, missing properties make !! throw before anything is tracked.
        val jsonObject = JSONObject(properties!!)
        try {
            // An eventId of exactly 0 is replaced by the "eventId" property, which optInt gives as
            // 0 when absent. A null eventId stays null and is sent as the text "null".
            if (eventId != null && eventId == 0) {
                eventId = jsonObject.optInt("eventId")
            }
            //兼容处理
            if (jsonObject.has("query")) {
                // The value is copied to "uri_query", and "query" itself is kept.
                jsonObject.put("uri_query", jsonObject["query"])
            }
            // When no page is given, the top Flutter activity's containerUrl is used.
            if (!jsonObject.has("page")) {
                val activity = GDFlutterActivity.getTopActivity()
                jsonObject.put("page", activity.containerUrl)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        SensorsDataAPI.sharedInstance().track(eventName, eventId.toString() + "", jsonObject)
    }

    /**
     * Splits the Dart trace on '#' and parses each frame. For "0 main
     * (package:app/main.dart:12:5)", the method is "0 main", the file is "package:app/main.dart"
     * and the line is 12. Empty pieces are skipped, so the leading split before the first '#' adds
     * no frame.
     */
    private fun reportError(message: String?, stackString: String) {
        val lines = stackString.split("#".toRegex()).toTypedArray()
        val elements: MutableList<StackTraceElement> = ArrayList()
        for (i in lines.indices) {
            if (TextUtils.isEmpty(lines[i])) continue
            var method: String? = null
            var fileName: String? = null
            var lineNumber = -1
            val items = lines[i].split(" \\(".toRegex()).toTypedArray()
            if (items.isNotEmpty()) {
                method = items[0]
                if (items.size < 2) {
                    // A frame with no " (" part ends the whole loop, so later frames are dropped
                    // while frames read so far are kept.
                    break
                }
                val file = items[1].replace(")", "").split("\\.dart:".toRegex()).toTypedArray()
                if (file.isNotEmpty()) {
                    // Without ".dart:", the whole text is the file name and the line number stays
                    // -1.
                    if (file.size == 1) {
                        fileName = file[0]
                    } else {
                        fileName = file[0] + ".dart"
                        // The first run of digits not starting with zero is taken as the line, so
                        // "12:5" gives 12.
                        val intMatcher = Pattern.compile("[1-9]\\d*")
                        val matcher = intMatcher.matcher(file[1])
                        if (matcher.find()) {
                            val lineNumStr = matcher.group()
                            lineNumber = lineNumStr.toInt()
                        }
                    }
                }
            }
            val element = StackTraceElement("Dart", method, fileName, lineNumber)
            elements.add(element)
        }
        val exception = FlutterException(message)
        // With no parsed frames, the exception keeps the Java stack trace it got at construction.
        if (elements.size > 0) {
            exception.stackTrace = elements.toTypedArray()
        }
        ShadowManager.getCrashReportBridge().postCatchedException(exception)
    }

    /**
     * Carries the Dart message; reportError replaces its stack trace with the parsed Dart frames.
     */
    class FlutterException(message: String?) : RuntimeException(message)

    companion object {
        private const val TAG = "ReportPlugin"

        // methods
        private const val METHOD_UMENG = "umeng"
        private const val METHOD_WIND = "wind"
        private const val METHOD_LOG = "log"
        private const val METHOD_CRASH = "crash"
    }
}
