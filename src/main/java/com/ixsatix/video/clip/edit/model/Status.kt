/*
 * A general load state, separate from SpeechRecognitionStatus and its integer codes.
 */
package com.ixsatix.video.clip.edit.model

enum class Status {
    Idle, Loading, Loaded, Error
}
