/*
 * Holds the player's stage as one integer code, plus a pending-start flag and a stored seek
 * position, and answers which actions fit the current code. The codes are ordered so that several
 * checks are ranges: PREPARED(2) through COMPLETED(5) counts as active and may stop or seek, and
 * IDLE(0) through STOPPED(6) may release, which leaves out ERROR(-1) and RELEASED(7). The setters
 * overwrite the code with no transition check, so the caller controls the order.
 */
package com.evrinia.module.mediatoolkit.videoplayer;

import java.util.concurrent.atomic.AtomicInteger;

public class PlayerState {
    // status code
    public final static int STATE_ERROR = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_COMPLETED = 5;
    public final static int STATE_STOPPED = 6;
    public final static int STATE_RELEASED = 7;

    /**
     * Starts at IDLE, and reset returns it there.
     */
    private AtomicInteger state = new AtomicInteger(STATE_IDLE);

    // seek pending
    private int seekPending = 0;
    /**
     * -1 means no stored seek; ComplexMediaPlayer applies any other value after prepare and then
     * sets it back to -1.
     */
    private int seekPosition = -1;


    // set states
    public void reset() {
        this.state.set(STATE_IDLE);
    }

    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    public void setError() {
        this.state.set(STATE_ERROR);
    }

    public void setPreparing() {
        this.state.set(STATE_PREPARING);
    }

    public void setPrepared() {
        this.state.set(STATE_PREPARED);
    }

    public void setPlaying() {
        this.state.set(STATE_PLAYING);
    }

    public void setPaused() {
        this.state.set(STATE_PAUSED);
    }

    public void setCompleted() {
        this.state.set(STATE_COMPLETED);
    }

    public void setStopped() {
        this.state.set(STATE_STOPPED);
    }

    public void setReleased() {
        this.state.set(STATE_RELEASED);
    }


    // get states
    public synchronized boolean isPreparing() {
        return this.state.get() == STATE_PREPARING;
    }

    public synchronized boolean isActive() {
        return this.state.get() >= STATE_PREPARED && this.state.get() <= STATE_COMPLETED;
    }

    public synchronized boolean isPaused() {
        return this.state.get() == STATE_PAUSED;
    }

    public synchronized boolean isPlayingState() {
        return this.state.get() == STATE_PLAYING;
    }

    public synchronized boolean isError() {
        return this.state.get() == STATE_ERROR;
    }

    public synchronized boolean isReleased() {
        return this.state.get() == STATE_RELEASED;
    }

    public void markSeekPending() {
        // Only this exact value reads as pending; clearSeekPending returns it to 0.
        this.seekPending = 99;
    }

    public boolean isSeekPending() {
        return this.seekPending == 99;
    }

    public void clearSeekPending() {
        this.seekPending = 0;
    }

    public int getSeekPosition() {
        return this.seekPosition;
    }

    // controls
    public synchronized boolean canInitialize() {
        // IDLE passes too, so a caller that needs RELEASED only must also check isReleased.
        return (this.state.get() == STATE_RELEASED) || (this.state.get() == STATE_IDLE);
    }

    public synchronized boolean canPrepare() {
        // STOPPED is included because a stopped MediaPlayer must be prepared again before it can
        // start.
        return (this.state.get() == STATE_STOPPED) || (this.state.get() == STATE_IDLE);
    }

    public synchronized boolean canStop() {
        return this.state.get() >= STATE_PREPARED && this.state.get() <= STATE_COMPLETED;
    }

    public synchronized boolean canSeek() {
        return this.state.get() >= STATE_PREPARED && this.state.get() <= STATE_COMPLETED;
    }

    public synchronized boolean canRelease() {
        // The range stops below RELEASED, so release cannot run twice in a row, and below IDLE, so
        // ERROR needs its own check.
        return this.state.get() >= STATE_IDLE && this.state.get() <= STATE_STOPPED;
    }
}
