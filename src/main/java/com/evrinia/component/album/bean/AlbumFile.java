/*
 * Media entry for the album that adds a modification time to MediaData's URI and type and caches
 * the duration lookup. createMediaResource picks video or image from the path. The cached duration
 * is computed on first use and cleared whenever modifyUri or update changes the underlying media.
 */
package com.evrinia.component.album.bean;

import android.net.Uri;
import android.os.Parcel;

import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;

import java.io.Serializable;

public class AlbumFile extends MediaData implements Serializable {
    private static final int MS = 1000;
    /**
     * Cached duration, where 0 means not yet computed, so media whose duration really is 0 (such
     * as images) are looked up again on every call. It is not written to the parcel.
     */
    private long mDuration;

    public long dateModified;

    private AlbumFile(String mediaPath, long dateModified, int resourceType) {
        super(mediaPath, resourceType);
        this.dateModified = dateModified;
    }

    protected AlbumFile(Parcel in) {
        super(in);
        // Read after the parent's fields, matching the order that writeToParcel writes them.
        dateModified = in.readLong();
    }

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeLong(dateModified);
    }

    public static AlbumFile createMediaResource(String untrustPath, long dateModified) {
        boolean isVideo = MediaUtils.isVideo(untrustPath);
        // Never yields TYPE_AUDIO: any path that MediaUtils does not report as video is treated as
        // an image.
        int type = isVideo ? TYPE_VIDEO : TYPE_IMAGE;
        return new AlbumFile(untrustPath, dateModified, type);
    }

    public String getFormatDuration() {
        long duration = getMediaDuration();
        // Integer division drops the remainder, so 61500 becomes 61 before formatting.
        return DateUtils.formatDurationHms(duration / MS);
    }

    @Override
    public long getMediaDuration() {
        if (mDuration == 0) {
            mDuration = super.getMediaDuration();
        }
        return mDuration;
    }

    @Override
    public void modifyUri(Uri mUri) {
        super.modifyUri(mUri);
        mDuration = 0;
    }

    public void update(MediaData mediaData) {
        super.update(mediaData);
        mDuration = 0;
    }
}
