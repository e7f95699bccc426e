/*
 * Wrapper that carries a single content string, kept by @Keep through code shrinking.
 */
package com.ixsatix.module.ttxs.imageedit.module.matting.request

import androidx.annotation.Keep

@Keep
data class MattingRequest(val content: String)
