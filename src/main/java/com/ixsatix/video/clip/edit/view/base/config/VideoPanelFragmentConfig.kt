/*
 * Holds panel fragment settings: the shared Data plus a Loading block that
 * BaseVideoPanelFragment.configUI applies to its refresh layout. Both parts are nested as
 * Parcelables, written data first and then loading, and read back in that order. Defaults are used
 * when a read yields null.
 */
package com.ixsatix.video.clip.edit.view.base.config

import android.os.Parcel
import android.os.Parcelable

/**
 * The class is a subclass of [VideoFragmentConfig],
 * and hold the data of the panel fragment.
 */
class VideoPanelFragmentConfig() : VideoFragmentConfig {

    override var data = VideoFragmentConfig.Data()

    /**
     * The setter is private, so loading is replaced only when restoring from a parcel.
     */
    var loading = Loading()
        private set

    constructor(parcel: Parcel) : this() {
        this.data = parcel.readParcelable(VideoFragmentConfig.Data::class.java.classLoader) ?: VideoFragmentConfig.Data()
        this.loading = parcel.readParcelable(Loading::class.java.classLoader) ?: Loading()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
        parcel.writeParcelable(loading, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Loading() : Parcelable {
        /**
         * Defaults are overlay false and visible true; configUI passes overlay to three
         * refresh-layout calls and visible to a fourth.
         */
        var overlay: Boolean = false
            private set
        var visible: Boolean = true
            private set

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Two bytes, overlay then visible, matching the read order in the parcel constructor;
            // any non-zero byte reads back as true.
            parcel.writeByte(if (overlay) 1 else 0)
            parcel.writeByte(if (visible) 1 else 0)
        }

        constructor(parcel: Parcel) : this() {
            overlay = parcel.readByte() != 0.toByte()
            visible = parcel.readByte() != 0.toByte()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                return Loading(parcel)
            }

            override fun newArray(size: Int): Array<Loading?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoPanelFragmentConfig> {
        override fun createFromParcel(parcel: Parcel): VideoPanelFragmentConfig {
            return VideoPanelFragmentConfig(parcel)
        }

        override fun newArray(size: Int): Array<VideoPanelFragmentConfig?> {
            return arrayOfNulls(size)
        }
    }
}
