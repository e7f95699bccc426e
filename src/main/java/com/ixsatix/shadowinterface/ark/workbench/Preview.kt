/*
 * Gson-mapped media preview for a resource: nullable url, partial and full video strings, type and
 * hex, plus integer width and height, parcelled by hand with a companion CREATOR.
 */
package com.ixsatix.shadowinterface.ark.workbench

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Preview(
    @SerializedName("url") val url: String?,
    @SerializedName("partial_video") val partialVideo: String?,
    @SerializedName("width")   val width: Int,
    @SerializedName("height")   val height: Int,
    @SerializedName("type")   val type: String?,
    @SerializedName("video") val video: String?,
    @SerializedName("hex") val hex: String?
) : Parcelable {
    /**
     * Write order is url, partialVideo, width, height, type, video, hex; createFromParcel reads in
     * this exact order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(partialVideo)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(type)
        parcel.writeString(video)
        parcel.writeString(hex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Preview> {
        override fun createFromParcel(parcel: Parcel): Preview {
            // Constructor parameters follow the write order, so these positional reads fill the
            // matching fields.
            return Preview(
                parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Preview?> {
            return arrayOfNulls(size)
        }
    }


}
