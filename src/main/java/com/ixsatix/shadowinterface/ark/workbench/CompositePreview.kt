/*
 * Gson-mapped preview descriptor with a nullable url and integer width and height, made Parcelable
 * by hand: writeToParcel writes the three fields in order, and CREATOR reads them back in the same
 * order.
 */
package com.ixsatix.shadowinterface.ark.workbench

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CompositePreview(
    @SerializedName("url") val url: String?,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CompositePreview> {
        override fun createFromParcel(parcel: Parcel): CompositePreview {
            // Parcels hold no field names, so these reads must follow writeToParcel's order
            // exactly.
            return CompositePreview(parcel.readString(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<CompositePreview?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }


}
