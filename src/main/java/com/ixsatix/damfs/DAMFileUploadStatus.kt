/*
 * Public upload states, including FAILED and UNKNOWN outcomes for callers.
 */
package com.ixsatix.damfs

enum class DAMFileUploadStatus {

    UPLOADING,
    AVAILABLE,
    UNAVAILABLE,
    FAILED,
    UNKNOWN
}
