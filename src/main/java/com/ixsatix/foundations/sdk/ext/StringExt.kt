package com.ixsatix.foundations.sdk.ext

/**
 * The number the text holds, or 0 when it is null or not an integer.
 */
fun String?.toSafeInt(): Int = this?.trim()?.toIntOrNull() ?: 0
