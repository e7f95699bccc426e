/*
 * Base media record holding a URI built from a file path plus a resource type. It is parcelable,
 * and subclasses append their own fields after the two written here. Paths are percent-encoded
 * before parsing and read back through getPath. The duration is looked up only for the audio and
 * video types.
 */
package com.evrinia.component.album.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsatix.foundations.sdk.core.MediaUtils;

import java.io.Serializable;

public class MediaData implements Parcelable, Serializable {

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 0;
    public static final String TAG = MediaData.class.getSimpleName();

    private Uri mUri;
    private int mResType;

    public MediaData(String originalPath, int resType) {
        // Uri.encode also escapes '/', ':', '?' and '#', so the whole string parses as a path and
        // getPath decodes it back to the original; for example "/a b.mp4" round-trips unchanged.
        mUri = Uri.parse(Uri.encode(originalPath));
        this.mResType = resType;
    }

    protected MediaData(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mResType = in.readInt();
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    public int getResourceType() {
        return mResType;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getMediaPath() {
        // Returns an empty string rather than null when no URI is set.
        return mUri != null ? mUri.getPath() : "";
    }

    public long getMediaDuration() {
        if (mResType == TYPE_AUDIO || mResType == TYPE_VIDEO) {
            return MediaUtils.getDuration(getMediaPath());
        }
        // Images, and any type value other than 0 or 1, report a duration of 0.
        return 0L;
    }

    public void modifyPath(String mediaPath) {
        this.mUri = Uri.parse(Uri.encode(mediaPath));
    }

    public void modifyUri(Uri mUri) {
        // Unlike modifyPath and update, this stores the URI as given, so getMediaPath returns
        // whatever path it carries.
        this.mUri = mUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mUri, i);
        parcel.writeInt(mResType);
    }

    public void update(MediaData mediaData) {
        mUri = Uri.parse(Uri.encode(mediaData.getMediaPath()));
        mResType = mediaData.getResourceType();
    }
}
