/*
 * Groups a url, duration, size and language into one value, which SpeechRecognitionBody wraps as
 * its content.
 */
package com.ixsatix.video.clip.edit.model

data class RecognitionContent (
        var url : String,
        var duration : Long,
        var size: Long,
        var language : String
)
