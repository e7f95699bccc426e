/*
 * Unchecked exception that carries only a message; @Keep preserves it when code is shrunk.
 */
package com.ixsatix.analytics.android.sdk.check

import androidx.annotation.Keep

@Keep
class WindDataCheckException(
        message: String
) : RuntimeException(message)
