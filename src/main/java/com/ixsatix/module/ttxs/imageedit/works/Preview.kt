/*
 * Holds a serializable preview record (url, size, optional video with duration, a source preview
 * and nested extra previews) and deep-copies it through clone.
 */
package com.ixsatix.module.ttxs.imageedit.works

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Preview(
        var url :String? =null,
        var width:Int=0,
        var height:Int=0,
        var video:String?=null,
        var duration:Long=0,
        @SerializedName("source_preview")
        var sourcePreview:SourcePreview?=null,
        var extends:List<Preview>? =null) : Serializable,Cloneable {
    @SuppressLint("NewApi")
    public override fun clone(): Preview {
        try {
            (super.clone() as Preview).apply {
                sourcePreview = this@Preview.sourcePreview?.clone()
                // At this point extends is the copy's list, which super.clone leaves shared with
                // the original, so each element is cloned into a new list.
                extends = extends?.map {
                    it.clone()
                }
                return this
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return  Preview()

    }
}
