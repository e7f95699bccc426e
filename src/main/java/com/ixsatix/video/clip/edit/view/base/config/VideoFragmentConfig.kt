/*
 * Defines the Parcelable config shared by the video fragment configs, whose common settings live
 * in the nested Data class.
 */
package com.ixsatix.video.clip.edit.view.base.config

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The interface will be used when config The VideoXXXFragment.
 *
 * @see Data: This class hold the data which common on all type of fragment.
 */
interface VideoFragmentConfig : Parcelable {

    val data: Data

    /**
     * A class hold the data
     * which common on all type of fragment.
     */
    class Data() : Parcelable {
        var fullscreen: Boolean = false
        /**
         * Always null and never written to the parcel, so it does not survive a round trip.
         */
        val storeOwner: ViewModelStoreOwner? = null
        var swipeEnabled: Boolean = true
        var pinned: Boolean = false

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Each flag is one byte, 1 or 0, in the order fullscreen, swipeEnabled, pinned; the
            // parcel constructor must read the same order, and any non-zero byte reads back as
            // true.
            parcel.writeByte(if (fullscreen) 1 else 0)
            parcel.writeByte(if (swipeEnabled) 1 else 0)
            parcel.writeByte(if (pinned) 1 else 0)
        }

        constructor(parcel: Parcel) : this() {
            fullscreen = parcel.readByte() != 0.toByte()
            swipeEnabled = parcel.readByte() != 0.toByte()
            pinned = parcel.readByte() != 0.toByte()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
