/*
 * Wraps a RecognitionContent as content; the secondary constructor builds it from the four raw
 * values.
 */
package com.ixsatix.video.clip.edit.model

data class SpeechRecognitionBody
(
        val content : RecognitionContent
){
    constructor(url : String, duration : Long, size: Long, language : String) : this(RecognitionContent(url,duration,size,language))
}
