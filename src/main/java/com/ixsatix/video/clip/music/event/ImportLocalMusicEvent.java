/*
 * Carries a list of strings as an event payload; the list is stored by reference and can be read
 * or replaced after construction.
 */
package com.ixsatix.video.clip.music.event;

import com.evrinia.daydaytobusiness.bean.Message2;

import java.util.List;

public class ImportLocalMusicEvent extends Message2 {
    private List<String> mResource;

    public ImportLocalMusicEvent(List<String> resource) {
        mResource = resource;
    }

    public List<String> getResource() {
        return mResource;
    }

    public void setResource(List<String> resource) {
        mResource = resource;
    }
}
