/*
 * Holds one frame's image path in an ObservableField that the constructor creates empty, so
 * data-bound views can observe it when it is set.
 */
package com.ixsatix.video.clip.edit.model;

import androidx.databinding.ObservableField;

import java.io.Serializable;

public class FrameEntity implements Serializable {

    private ObservableField<String> mFramePath;

    public FrameEntity() {
        mFramePath = new ObservableField<>();
    }

    public ObservableField<String> getFramePath() {
        return mFramePath;
    }

}
