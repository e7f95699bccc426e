/*
 * Parcelable pair of an image-edit mode string and an activity hash code; @Parcelize builds the
 * parcel code from both constructor properties.
 */
package com.ixsatix.shadowinterface.beans.image

import android.os.Parcelable
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageEditFlutterModel(@Type var type: String, var activityHashCode: Int) :
    Parcelable {

    /**
     * With SOURCE retention only lint checks type against these four values, so any other string
     * still compiles and is carried as is.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(Type.ERASURE, Type.MATERIAL_STORE, Type.MATTING, Type.MATTING_EDIT)
    annotation class Type {
        companion object {
            const val ERASURE = "erasure"
            const val MATERIAL_STORE = "material_store"
            const val MATTING = "matting"
            const val MATTING_EDIT = "matting_edit"
        }
    }
}
