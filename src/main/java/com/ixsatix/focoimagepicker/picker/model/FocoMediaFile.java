package com.ixsatix.focoimagepicker.picker.model;

import com.ixsatix.module.imagepicker.data.MediaFile;
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingTask;

/**
 * One photo slot of an auto-matting template: the tag index it fills, whether the photo is cut out
 * automatically, the picked media file and the state of its matting task. The slot's template
 * image (originImageUrl) is its preview; a finished cutout (mattingPath) replaces the photo.
 */
public class FocoMediaFile {

    public enum MattingStatus {
        MATTING_STATUS_NONE, MATTING_STATUS_LOADING, MATTING_STATUS_SUCCESS, MATTING_STATUS_FAILED
    }

    private final boolean autoMatting;
    private final int index;
    private MediaFile mediaFile;
    private String originImageUrl;
    private String mattingPath;
    private int mattingResultId;
    private int progress;
    private MattingStatus mattingStatus = MattingStatus.MATTING_STATUS_NONE;
    private MattingTask mattingTask;

    public FocoMediaFile(boolean autoMatting, int index) {
        this.autoMatting = autoMatting;
        this.index = index;
    }

    public boolean isAutoMatting() {
        return autoMatting;
    }

    /** The slot is drawn in its matting style when its photo is cut out automatically. */
    public boolean isSelected() {
        return autoMatting;
    }

    public int getIndex() {
        return index;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /** Putting in another photo (or none) starts the slot's matting over. */
    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        mattingPath = null;
        mattingResultId = 0;
        progress = 0;
        mattingStatus = MattingStatus.MATTING_STATUS_NONE;
        mattingTask = null;
    }

    public MediaFile getMediaItem() {
        return mediaFile;
    }

    public String getOriginImageUrl() {
        return originImageUrl;
    }

    public void setOriginImageUrl(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }

    public String getPreviewPath() {
        return originImageUrl;
    }

    public String getMattingPath() {
        return mattingPath;
    }

    public void setMattingPath(String mattingPath) {
        this.mattingPath = mattingPath;
    }

    public String getPhotoPath() {
        return mattingPath;
    }

    public int getMattingResultId() {
        return mattingResultId;
    }

    public void setMattingResultId(int mattingResultId) {
        this.mattingResultId = mattingResultId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMattingProgress(int progress) {
        this.progress = progress;
    }

    public MattingStatus getMattingStatus() {
        return mattingStatus;
    }

    public void setMattingStatus(MattingStatus mattingStatus) {
        this.mattingStatus = mattingStatus;
    }

    public MattingTask getMattingTask() {
        return mattingTask;
    }

    public void setMattingTask(MattingTask mattingTask) {
        this.mattingTask = mattingTask;
    }
}
