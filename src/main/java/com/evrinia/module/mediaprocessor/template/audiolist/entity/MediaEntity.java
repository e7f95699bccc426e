/*
 * Serializable holder that pairs one media item with a playback volume. The volume stays at 1
 * unless the two-argument constructor or the setter supplies another value.
 */
package com.evrinia.module.mediaprocessor.template.audiolist.entity;

import com.evrinia.component.album.bean.MediaData;

import java.io.Serializable;

public class MediaEntity implements Serializable {

    private MediaData mMediaData;

    /**
     * Starts at 1f so the single-argument constructor keeps unit volume; neither the constructor
     * nor the setter checks the range.
     */
    private float mVolume = 1f;

    public MediaEntity(MediaData mediaData) {
        mMediaData = mediaData;
    }

    public MediaEntity(MediaData mediaData, float volume) {
        mMediaData = mediaData;
        mVolume = volume;
    }

    public MediaData getMediaData() {
        return mMediaData;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setMediaData(MediaData mediaData) {
        mMediaData = mediaData;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

}
