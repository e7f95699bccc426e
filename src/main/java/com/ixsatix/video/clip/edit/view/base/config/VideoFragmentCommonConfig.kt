/*
 * Carries only the shared VideoFragmentConfig.Data for fragments that need no extra settings, and
 * writes it to and reads it from a Parcel.
 */
package com.ixsatix.video.clip.edit.view.base.config

import android.os.Parcel
import android.os.Parcelable

/**
 * The class is a subclass of [VideoFragmentConfig],
 * and hold the data which common on all type of fragment.
 */
class VideoFragmentCommonConfig() : VideoFragmentConfig {

    override var data = VideoFragmentConfig.Data()

    constructor(parcel: Parcel) : this() {
        // If the parcel yields null, default flags are used instead of failing.
        this.data = parcel.readParcelable(VideoFragmentConfig.Data::class.java.classLoader) ?: VideoFragmentConfig.Data()
    }

    /**
     * Only data is written, so a round trip keeps just Data's three flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoFragmentCommonConfig> {
        override fun createFromParcel(parcel: Parcel): VideoFragmentCommonConfig {
            return VideoFragmentCommonConfig(parcel)
        }

        override fun newArray(size: Int): Array<VideoFragmentCommonConfig?> {
            return arrayOfNulls(size)
        }
    }
}
