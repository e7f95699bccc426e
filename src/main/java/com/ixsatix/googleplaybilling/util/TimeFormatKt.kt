/*
 * Converts an ISO-8601 timestamp with a zone offset into plain text in the device's default time
 * zone, and returns the input unchanged when it does not parse.
 */
package com.ixsatix.googleplaybilling.util

import java.text.SimpleDateFormat

/**
 * 格式化提供的时间字符串。
 *
 * 该方法接收一个带时区偏移的时间字符串，尝试将其转换为本地时间格式。
 * 如果格式转换失败，则返回原时间字符串，并打印异常堆栈。
 *
 * @param transformLocalTime 输入的带时区偏移的时间字符串。
 * @return 转换后的本地时间字符串，或原时间字符串（如果转换失败）。
 */
fun formatLocalTime(transformLocalTime: String): String {
    // 创建一个日期格式化器，用于处理带时区偏移的时间格式
    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX")
    // 创建一个日期格式化器，用于输出本地时间格式
    val localFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    // Text that does not match the pattern makes parse throw, so the catch falls through to
    // returning the input.
    try {
        // 将输入的时间字符串解析为日期对象
        val date = utcFormat.parse(transformLocalTime)!!
        // 将解析得到的日期对象格式化为本地时间字符串
        return localFormat.format(date)
    } catch (e: Exception) {
        // 发生异常时，返回原始时间字符串
        e.printStackTrace()
    }
    return transformLocalTime
}
