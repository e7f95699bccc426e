/*
 * Java wrapper over a native media engine. The constructor creates the engine and stores its
 * handle, and almost every public method forwards to a private native method. Alongside the native
 * state, the class keeps Java lists of the tracks in the main video sequence and in the overlay,
 * plus a separate cover track, so that a track ID can be resolved back to its GDTrack object.
 * Adding, inserting, moving, replacing and removing update those lists and then the native engine,
 * so the two stay in step only when every change goes through these methods. release() frees the
 * engine and empties the Java state. The static block loads the "valdelix" native library when the
 * class is first used.
 */
package com.valdelix.player;

import android.util.Log;

import com.ixsatix.illusion.IDGenerator;
import com.ixsatix.illusion.target.GDXRenderTarget;
import com.valdelix.player.listener.GDPlayerEventAdapter;
import com.valdelix.player.listener.GDPlayerEventCallback;

import java.util.ArrayList;
import java.util.List;

public class GDMediaEngine {
    /**
     * Each constant carries the int code exchanged with native code: 0 for NORMAL, 200 to 217 for
     * the motion transitions, and 5000 or 5002 for the color transitions.
     */
    public enum TransitionType {
        NORMAL(0),
        TRANSITION_FADE(200),
        TRANSITION_DIFFUSION(201),
        TRANSITION_MUSSEL_OPEN(202),
        TRANSITION_MUSSEL_CLOSE(203),
        TRANSITION_PUSH_UP(204),
        TRANSITION_PUSH_DOWN(205),
        TRANSITION_PUSH_LEFT(206),
        TRANSITION_PUSH_RIGHT(207),
        TRANSITION_SLIDE_UP(208),
        TRANSITION_SLIDE_DOWN(209),
        TRANSITION_SLIDE_LEFT(210),
        TRANSITION_SLIDE_RIGHT(211),
        TRANSITION_SWEEP_UP(212),
        TRANSITION_SWEEP_DOWN(213),
        TRANSITION_SWEEP_LEFT(214),
        TRANSITION_SWEEP_RIGHT(215),
        TRANSITION_ZOOM_IN(216),
        TRANSITION_ZOOM_OUT(217),
        TRANSITION_COLOR_BLACK(5000),
        TRANSITION_COLOR_WHITE(5002);

        int value;

        TransitionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant carries an int code, starting at -1 for DEFAULT and running 0 to 7 for the
     * effects.
     */
    public enum VoxType {
        DEFAULT(-1), // 原声
        ECHO(0), // 回音
        MINIONS(1), // 小黄人
        FATNERD(2), // 大叔
        MAN(3), // 男人
        GIANTMAN(4), // 巨人
        ROBOT(5), // 机器人
        BODHISATTVA(6), // 菩萨
        HILLECHOS(7);  // 山谷回声

        int value;

        VoxType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every native call passes this handle. release() resets it to 0, so calls made after
     * release pass 0 instead of the freed value.
     */
    private long mNativePtr = 0;
    /**
     * The cover track sits outside both lists. getTrack checks it first, and getAllTrack leaves it
     * out unless it was also added to a list.
     */
    private GDTrack mCoverTrack = null;
    /**
     * The order of this list matches the native video sequence, so the int indexes passed to
     * insert and move mean the same position on both sides.
     */
    private List<GDTrack> mTracksInVideo = new ArrayList<>();
    private List<GDTrack> mTracksInOverlay = new ArrayList<>();

    public GDMediaEngine() {
        mNativePtr = createMediaEngine();
    }

    /**
     * A null track is ignored. Otherwise the track is appended to the Java list first and then
     * attached natively through its own handle.
     */
    public void addTrackToOverlay(GDTrack track) {
        if (track == null) {
            return;
        }

        mTracksInOverlay.add(track);
        nativeAddTrackToOverlay(mNativePtr, track.getNativePtr());
    }

    public void addTrackToVideo(GDTrack track) {
        if (track == null) {
            return;
        }
        mTracksInVideo.add(track);
        nativeAddTrackToVideo(mNativePtr, track.getNativePtr());
    }

    public void disableAllTrackAudio() {
        nativeDisableAllTrackAudio(mNativePtr);
    }

    public void disableAllTrackAudioExcept(long trackId) {
        nativeDisableAllTrackAudioExcept(mNativePtr, trackId);
    }

    public void disableAllTrackExcept(long trackId) {
        nativeDisableAllTrackExcept(mNativePtr, trackId);
    }

    public void dump() {
        dump(mNativePtr);
    }

    public void enableAllTrack() {
        nativeEnableAllTrack(mNativePtr);
    }

    public void enableAllTrackAudio() {
        nativeEnableAllTrackAudio(mNativePtr);
    }

    public void export() {
        export(mNativePtr);
    }

    /**
     * Builds a new list each time, video tracks first and then overlay tracks, so callers can
     * change it without affecting the engine.
     */
    public List<GDTrack> getAllTrack() {
        List<GDTrack> result = new ArrayList<>();
        result.addAll(mTracksInVideo);
        result.addAll(mTracksInOverlay);
        return result;
    }

    public GDTrack getCoverTrack() {
        return mCoverTrack;
    }

    public long getCurrentTime() {
        return nativeGetCurrentTime(mNativePtr);
    }

    public long getDuration() {
        return nativeGetDuration(mNativePtr);
    }

    /**
     * Searches the cover track, then the video list, then the overlay list, and returns the first
     * match or null. Every getID() call is a native query.
     */
    public GDTrack getTrack(long trackId) {
        if (mCoverTrack != null && mCoverTrack.getID() == trackId) {
            return mCoverTrack;
        }
        for (GDTrack track : mTracksInVideo) {
            if (track.getID() == trackId) {
                return track;
            }
        }
        for (GDTrack track : mTracksInOverlay) {
            if (track != null && track.getID() == trackId) {
                return track;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so adding or removing through it skips the matching native
     * call.
     */
    public List<GDTrack> getTracksInOverlay() {
        return mTracksInOverlay;
    }

    public List<GDTrack> getTracksInVideo() {
        return mTracksInVideo;
    }

    /**
     * Codes outside 200 to 5002 return NORMAL directly; 0 is one of these. Codes inside that range
     * with no matching constant, such as 5001, fall through the loop to NORMAL. For example, 206
     * passes the range check and matches TRANSITION_PUSH_LEFT.
     */
    public TransitionType getVideoTransitionType(int index) {
        int temp = nativeGetVideoTransitionType(mNativePtr, index);

        if (temp < TransitionType.TRANSITION_FADE.getValue() || temp > TransitionType.TRANSITION_COLOR_WHITE.getValue()) {
            return TransitionType.NORMAL;
        } else {
            // native returns the transition value, not the enum ordinal
            for (TransitionType type : TransitionType.values()) {
                if (type.getValue() == temp) {
                    return type;
                }
            }
            return TransitionType.NORMAL;
        }
    }

    /**
     * Nothing happens unless the native handle is positive, which is never true after release().
     * An index outside 0 to size makes List.add throw before the native call is made.
     */
    public void insertTrackToVideo(int index, GDTrack track) {
        if (mTracksInVideo != null && mNativePtr > 0) {
            mTracksInVideo.add(index, track);
            nativeInsertTrackToVideo(mNativePtr, index, track.getNativePtr());
        }
    }

    public boolean isPaused() {
        return nativeIsPaused(mNativePtr);
    }

    public boolean isPlaying() {
        return nativeIsPlaying(mNativePtr);
    }

    /**
     * The removal happens before the insert, so targetIndex counts positions in the shortened
     * list. Example: moving index 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A]. An index
     * beyond the list throws before the native call.
     */
    public void moveTrackInVideoPosition(int fromIndex, int targetIndex) {
        // 仅用于媒体层的的轨道交换
        if (fromIndex >= 0 && targetIndex >= 0) {
            mTracksInVideo.add(targetIndex, mTracksInVideo.remove(fromIndex));
            nativeMoveTrackInVideoPosition(mNativePtr, fromIndex, targetIndex);
        }
    }

    public void pause() {
        pause(mNativePtr);
    }

    /**
     * A second call returns at the zero check. Otherwise it resets IDGenerator, frees the native
     * engine, zeroes the handle, and drops every Java track reference.
     */
    public void release() {
        if (mNativePtr == 0) {
            return;
        }
        IDGenerator.reset();

        release(mNativePtr);
        mNativePtr = 0;
        mCoverTrack = null;
        mTracksInVideo.clear();
        mTracksInOverlay.clear();
    }

    public void removeTrack(long trackId) {
        removeTrack(getTrack(trackId));
    }

    /**
     * The track is taken from the video list if it is there, otherwise from the overlay list.
     * Native removal then uses the track's ID. A matching cover track is left in place.
     */
    public void removeTrack(GDTrack track) {
        if (track == null) {
            return;
        }
        if (mTracksInVideo.contains(track)) {
            mTracksInVideo.remove(track);
        } else {
            mTracksInOverlay.remove(track);
        }
        if (track != null) {
            nativeRemoveTrack(mNativePtr, track.getID());
        }
    }

    /**
     * The new track takes the old one's index in whichever list held it, and takes the cover slot
     * too if the old track was the cover. If the ID is not known on the Java side, only the native
     * replacement happens.
     */
    public void replaceTrack(long trackId, GDTrack track) {
        GDTrack old = getTrack(trackId);
        nativeReplaceTrack(mNativePtr, trackId, track.getNativePtr());
        if (old != null) {
            int i = mTracksInVideo.indexOf(old);
            if (i >= 0) {
                mTracksInVideo.set(i, track);
            }
            i = mTracksInOverlay.indexOf(old);
            if (i >= 0) {
                mTracksInOverlay.set(i, track);
            }
            if (mCoverTrack == old) {
                mCoverTrack = track;
            }
        }
    }

    public void seekTo(long time, boolean waitForceRefresh) {//单位ms
        seekTo(mNativePtr, time, waitForceRefresh);
    }

    public void setCoverTrack(GDTrack track) {
        mCoverTrack = track;
        // A null track clears the Java field and is sent to native code as -1.
        nativeSetCoverTrack(mNativePtr, track != null ? track.getNativePtr() : -1);
    }

    /**
     * The adapter is passed where the native method expects a GDPlayerEventCallback, so
     * GDPlayerEventAdapter must be a subtype of it.
     */
    public void setEventCallback(GDPlayerEventAdapter cb) {
        setEventCallback(mNativePtr, cb);
    }

    public void setFreePicturePixels(boolean freePicturePixels) {
        nativeSetFreePicturePixels(mNativePtr, freePicturePixels);
    }

    public void setLoop(boolean loop) {
        nativeSetLoop(mNativePtr, loop);
    }

    public void setRenderTarget(GDXRenderTarget target) {
        if (target == null) {
            // A null target is sent to native code as -1.
            setRenderTarget(mNativePtr, -1);
        } else {
            setRenderTarget(mNativePtr, target.getNativePtr());
        }
    }

    public void setTrackAudioDisabled(long trackId, boolean audioDisabled) {
        setTrackAudioDisabled(getTrack(trackId), audioDisabled);
    }

    /**
     * The native call is skipped when the track is missing or already reports the requested state.
     * That check is itself a native read.
     */
    public void setTrackAudioDisabled(GDTrack track, boolean audioDisabled) {
        if (track == null || track.isAudioDisabled() == audioDisabled) {
            return;
        }

        nativeSetTrackAudioDisabled(mNativePtr, track.getID(), audioDisabled);
    }

    public void setTrackDisabled(long trackId, boolean disabled) {
        setTrackDisabled(getTrack(trackId), disabled);
    }

    /**
     * Same rule as the audio variant: a null track, or one already in the requested state, causes
     * no native call.
     */
    public void setTrackDisabled(GDTrack track, boolean disabled) {
        if (track == null || track.isDisabled() == disabled) {
            return;
        }
        nativeSetTrackDisabled(mNativePtr, track.getID(), disabled);
    }

    /**
     * This and the next setters forward the ID without a Java lookup, so IDs unknown to the Java
     * lists still reach native code.
     */
    public void setTrackDuration(long trackId, long duration) {
        nativeSetTrackDuration(mNativePtr, trackId, duration);
    }

    public void setTrackFileStartTime(long trackId, long fileStartTime) {
        nativeSetTrackFileStartTime(mNativePtr, trackId, fileStartTime);
    }

    // 画中画 - 轨道填满FG时间
    public void setTrackInOverlayRepeat(long trackId, boolean repeat) {
        nativeSetTrackInOverlayRepeat(mNativePtr, trackId, repeat);
    }

    // 画中画 - 轨道放在FG时间轴上的位置
    public void setTrackInOverlayStartTimeInTimeline(long trackId, long startTimeInTimeline) {
        nativeSetTrackInOverlayStartTimeInTimeline(mNativePtr, trackId, startTimeInTimeline);
    }

    public void setTrackPath(long trackId, String path) {
        setTrackPath(getTrack(trackId), path);
    }

    public void setTrackPath(GDTrack track, String path) {
        if (track == null) {
            return;
        }

        nativeSetTrackPath(mNativePtr, track.getID(), path);
    }

    public void setTrackSpeed(long trackId, float speed) {
        nativeSetTrackSpeed(mNativePtr, trackId, speed);
    }

    public void setTrackVolume(long trackId, float volume) {
        // Clamps the volume to 0 to 1. For example, -0.2 becomes 0, 1.5 becomes 1 and 0.7 passes
        // unchanged. NaN fails both comparisons and is passed through as it is.
        if (volume < 0){
            volume = 0;
        }else if(volume >1){
            volume = 1;
        }
        nativeSetTrackVolume(mNativePtr, trackId, volume);
    }

    public void setTrackVoxType(long trackId, VoxType voxType) {
        // TODO 变声
    }

    public void setVideoTransitionType(int index, TransitionType type) {
        // Uses 1000 as the transition duration.
        setVideoTransitionType(index, type, 1000);
    }

    public void setVideoTransitionType(int index, TransitionType type, long duration) {
        // A null type throws when getValue() is called, before anything is sent to native code.
        nativeSetVideoTransitionType(mNativePtr, index, type.getValue(), duration);
    }

    public void start() {
        start(mNativePtr);
    }

    public void stop() {
        stop(mNativePtr);
    }

    public void touchSeekDown() {
        touchSeekDown(mNativePtr);
    }

    public void touchSeekTo(long time) {
        touchSeekTo(mNativePtr, time);
    }

    public void touchSeekUp(long time) {
        touchSeekUp(mNativePtr, time);
    }

    private native long createMediaEngine();

    private native void dump(long nativePtr);

    private native void export(long nativePtr);

    private native void nativeAddTrackToOverlay(long nativePtr, long trackPtr);

    private native void nativeAddTrackToVideo(long nativePtr, long trackPtr);

    private native void nativeDisableAllTrackAudio(long nativePtr);

    private native void nativeDisableAllTrackAudioExcept(long nativePtr, long trackId);

    private native void nativeDisableAllTrackExcept(long nativePtr, long trackId);

    private native void nativeEnableAllTrack(long nativePtr);

    private native void nativeEnableAllTrackAudio(long nativePtr);

    private native long nativeGetCurrentTime(long nativePtr);

    private native long nativeGetDuration(long nativePtr);

    private native int nativeGetVideoTransitionType(long nativePtr, int index);

    private native void nativeInsertTrackToVideo(long nativePtr, int index, long trackPtr);

    private native boolean nativeIsPaused(long nativePtr);

    private native boolean nativeIsPlaying(long nativePtr);

    private native void nativeMoveTrackInVideoPosition(long nativePtr, int fromIndex, int targetIndex);

    private native void nativeRemoveTrack(long nativePtr, long trackId);

    private native void nativeReplaceTrack(long nativePtr, long trackId, long trackPtr);

    private native void nativeSetCoverTrack(long nativePtr, long trackPtr);

    private native void nativeSetFreePicturePixels(long nativePtr, boolean freePicturePixels);

    private native void nativeSetLoop(long nativePtr, boolean loop);

    private native void nativeSetTrackAudioDisabled(long nativePtr, long trackId, boolean disabled);

    private native void nativeSetTrackDisabled(long nativePtr, long trackId, boolean disabled);

    private native void nativeSetTrackDuration(long nativePtr, long trackId, long duration);

    private native void nativeSetTrackFileStartTime(long nativePtr, long trackId, long fileStartTime);

    private native void nativeSetTrackInOverlayRepeat(long nativePtr, long trackId, boolean repeat);

    private native void nativeSetTrackInOverlayStartTimeInTimeline(long nativePtr, long trackId, long startTimeInTimeline);

    private native void nativeSetTrackPath(long nativePtr, long trackId, String path);

    private native void nativeSetTrackSpeed(long nativePtr, long trackId, float speed);

    private native void nativeSetTrackVolume(long nativePtr, long trackId, float volume);

    private native void nativeSetVideoTransitionType(long nativePtr, int index, int type, long duration);

    private native void pause(long nativePtr);

    private native void release(long nativePtr);

    private native void seekTo(long nativePtr, long time, boolean waitForceRefresh);

    private native void setEventCallback(long nativePtr, GDPlayerEventCallback cb);

    private native void setRenderTarget(long nativePtr, long ptr);

    private native void start(long nativePtr);

    private native void stop(long nativePtr);

    private native void touchSeekDown(long nativePtr);

    private native void touchSeekTo(long nativePtr, long time);

    private native void touchSeekUp(long nativePtr, long time);

    static {
        // Both Exception and Error are caught, so a failed load is logged rather than stopping
        // class initialization. Any later native method call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("valdelix");
        } catch (Exception e) {
            Log.e(GDMediaEngine.class.getName(), "Error occurred. loading native library failed! " + e);
        } catch (Error e) {
            Log.e(GDMediaEngine.class.getName(), "Error occurred. loading native library failed! " + e);
        }
    }
}
