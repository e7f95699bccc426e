/*
 * An export is a GIF with a size value or a video with a definition; GIFs use 10 fps, videos 30.
 */
package com.ixsatix.video.clip.edit.model.media

sealed class ExportType {
    data class Gif(var size: Long = 1048576L) : ExportType()
    data class Video(val definition: Definition = Definition.P720) : ExportType()

    fun getFps():Int{
        return if(this is Gif){
            10
        } else {
            30
        }
    }
}
