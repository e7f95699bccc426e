/*
 * Serializable url and size of a source image; clone's field-by-field copy is enough because every
 * field is a String or Int.
 */
package com.ixsatix.module.ttxs.imageedit.works

import java.io.Serializable

data class SourcePreview(
        var url :String? =null,
        var width:Int=0,
        var height:Int=0):Serializable,Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SourcePreview {
        return super.clone() as SourcePreview
    }
}
