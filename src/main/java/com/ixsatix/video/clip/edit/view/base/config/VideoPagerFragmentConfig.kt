/*
 * Holds pager fragment settings: the shared Data plus tab and dragging options, each a nested
 * Parcelable. The outer writeToParcel nests data, dragging and tab as Parcelables, and the parcel
 * constructor reads them back in that same order. It uses defaults whenever a read yields null.
 * Tab and Dragging in turn write their own flags as single bytes.
 */
package com.ixsatix.video.clip.edit.view.base.config

import android.os.Parcel
import android.os.Parcelable

/**
 * The class is a subclass of [VideoFragmentConfig],
 * and hold the data of the pager fragment.
 */
class VideoPagerFragmentConfig() : VideoFragmentConfig {

    override var data = VideoFragmentConfig.Data()

    /**
     * The setters are private, so tab and dragging change only through the parcel constructor;
     * outside code sees either the defaults or the restored instances.
     */
    var tab = Tab()
        private set
    var dragging = Dragging()
        private set

    constructor(parcel: Parcel) : this() {
        this.data = parcel.readParcelable(VideoFragmentConfig.Data::class.java.classLoader) ?: VideoFragmentConfig.Data()
        this.dragging = parcel.readParcelable(Dragging::class.java.classLoader) ?: Dragging()
        this.tab = parcel.readParcelable(Tab::class.java.classLoader) ?: Tab()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Dragging is written before tab, and this order must match the reads in the parcel
        // constructor.
        parcel.writeParcelable(data, flags)
        parcel.writeParcelable(dragging, flags)
        parcel.writeParcelable(tab, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


    class Tab() : Parcelable {
        var scrollable: Boolean = false
            private set
        /**
         * These two have no public getter; only code inside Tab, including the parcel write and
         * restore, can reach them.
         */
        private var indicatorVisible: Boolean = true
        private var underlineVisible: Boolean = true
        var labelVisible: Boolean = false
            private set

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Four bytes in the order scrollable, indicatorVisible, underlineVisible,
            // labelVisible; the constructor below reads them in the same order.
            parcel.writeByte(if (scrollable) 1 else 0)
            parcel.writeByte(if (indicatorVisible) 1 else 0)
            parcel.writeByte(if (underlineVisible) 1 else 0)
            parcel.writeByte(if (labelVisible) 1 else 0)
        }

        constructor(parcel: Parcel) : this() {
            scrollable = parcel.readByte() != 0.toByte()
            indicatorVisible = parcel.readByte() != 0.toByte()
            underlineVisible = parcel.readByte() != 0.toByte()
            labelVisible = parcel.readByte() != 0.toByte()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Tab> {
            override fun createFromParcel(parcel: Parcel): Tab {
                return Tab(parcel)
            }

            override fun newArray(size: Int): Array<Tab?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Dragging() : Parcelable {
        var draggable: Boolean = false
            private set
        /**
         * Readable only inside Dragging; it is carried through the parcel as the byte after
         * draggable.
         */
        private var snappable: Boolean = false

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (draggable) 1 else 0)
            parcel.writeByte(if (snappable) 1 else 0)
        }

        constructor(parcel: Parcel) : this() {
            draggable = parcel.readByte() != 0.toByte()
            snappable = parcel.readByte() != 0.toByte()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Dragging> {
            override fun createFromParcel(parcel: Parcel): Dragging {
                return Dragging(parcel)
            }

            override fun newArray(size: Int): Array<Dragging?> {
                return arrayOfNulls(size)
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<VideoPagerFragmentConfig> {
        override fun createFromParcel(parcel: Parcel): VideoPagerFragmentConfig {
            return VideoPagerFragmentConfig(parcel)
        }

        override fun newArray(size: Int): Array<VideoPagerFragmentConfig?> {
            return arrayOfNulls(size)
        }
    }
}
