/*
 * Java handle for one native track, created inside an engine identified by its native handle,
 * either from a file path and type or from a Bitmap. For every type except AUDIO, the constructor
 * wraps the track's native source in a GDXSource, creates a GDXLayer with an ID from IDGenerator,
 * attaches the source to it, and adds the layer to the native track. That order matters, because
 * the source pointer exists only once the track has been created. PICTURE tracks also send their
 * EXIF rotation in degrees. Type, path, source and layer are cached in Java fields; every other
 * getter queries native code on each call.
 */
package com.valdelix.player;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;

import com.ixsatix.illusion.GDXLayer;
import com.ixsatix.illusion.IDGenerator;
import com.ixsatix.illusion.source.GDXSource;

import java.io.IOException;

public class GDTrack {
    public enum TrackType {
        /**
         * Each constant carries the int code sent to native code. APNG uses 8, so codes 6 and 7
         * are not used.
         */
        UNKNOWN(0), AUDIO(1), VIDEO(2), PICTURE(3), PIXEL(4), GIF(5), APNG(8);
        int value;

        TrackType(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

    }

    /**
     * Holds -1 until the native create call returns a handle.
     */
    private long mNativePtr = -1;

    private TrackType mType;
    private String mFilePath;
    private GDXSource mSource;
    private GDXLayer mLayer;

    /**
     * engine is the native engine handle. pos, st and duration are passed unchanged to native
     * code. Non-picture tracks always get orientation 0, and AUDIO tracks get no source or layer.
     */
    public GDTrack(long engine, String path, TrackType type, long pos, long st, long duration) {
        mType = type;
        mFilePath = path;
        mNativePtr = nativeCreateTrack(engine, path, type.getValue(), pos, st, duration);
        if (mType != TrackType.AUDIO) {
            mSource = new GDXSource(nativeGetSourcePtr(mNativePtr));
            mLayer = new GDXLayer(IDGenerator.getID());
            mLayer.setSource(mSource);
            nativeAddLayer(mNativePtr, mLayer.getNativePtr());
        }

        nativeSetOrientation(mNativePtr, mType == TrackType.PICTURE ? getExifOrientation() : 0);
    }

    /**
     * The type is always PIXEL here, so the source and layer are always created. The start time is
     * passed as 0, no file path is stored (getFilePath returns null), and no orientation is sent.
     */
    public GDTrack(long engine, Bitmap p, long pos, long duration) {
        mType = TrackType.PIXEL;
        mNativePtr = nativeCreateBitmapTrack(engine, p, mType.getValue(), pos, 0, duration);
        if (mType != TrackType.AUDIO) {
            mSource = new GDXSource(nativeGetSourcePtr(mNativePtr));
            mLayer = new GDXLayer(IDGenerator.getID());
            mLayer.setSource(mSource);
            nativeAddLayer(mNativePtr, mLayer.getNativePtr());
        }
    }

    public long getDuration() {
        return nativeGetDuration(mNativePtr);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileStartTime() {
        return nativeGetFileStartTime(mNativePtr);
    }

    public long getID() {
        return nativeGetTrackID(mNativePtr);
    }

    public GDXLayer getLayer() {
        return mLayer;
    }

    /**
     * Package-private, so only classes in this package, such as GDMediaEngine, can pass the raw
     * handle to native code.
     */
    long getNativePtr() {
        return mNativePtr;
    }

    public GDXSource getSource() {
        return mSource;
    }

    public float getSpeed() {
        return nativeGetTrackSpeed(mNativePtr);
    }

    public long getStartTimeInTimeline() {
        return nativeGetStartTimeInTimeline(mNativePtr);
    }

    public TrackType getType() {
        return mType;
    }

    public boolean isAudioDisabled() {
        return nativeIsAudioDisabled(mNativePtr);
    }

    public boolean isDisabled() {
        return nativeIsDisabled(mNativePtr);
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. A missing tag (-1), any other value, or an IOException while reading
     * (which is logged) gives 0.
     */
    private int getExifOrientation() {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(mFilePath);
        } catch (IOException ex) {
            Log.e("GDTrack", "cannot read exi: f" + ex);
        }

        if (ei != null) {
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    private native void nativeAddLayer(long engine, long layer);

    private native long nativeCreateBitmapTrack(long engine, Bitmap p, int type, long pos, long st, long duration);

    private native long nativeCreateTrack(long engine, String path, int type, long pos, long st, long duration);

    private native long nativeGetDuration(long ptr);

    private native long nativeGetFileStartTime(long ptr);

    private native long nativeGetSourcePtr(long ptr);

    private native long nativeGetStartTimeInTimeline(long ptr);

    private native long nativeGetTrackID(long ptr);

    private native float nativeGetTrackSpeed(long ptr);

    private native boolean nativeIsAudioDisabled(long ptr);

    private native boolean nativeIsDisabled(long ptr);

    private native void nativeSetOrientation(long ptr, int or);
}
