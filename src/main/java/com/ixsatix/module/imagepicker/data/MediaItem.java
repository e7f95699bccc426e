/*
 * Mutable record for one image or video row read from MediaStore, filled through the loaders'
 * setters and read by FolderGrouper for sorting and bucketing.
 */
package com.ixsatix.module.imagepicker.data;

public class MediaItem {
    private String path;
    private String mimeType;
    /**
     * Only VideoLoader sets this; it stays 0 for images.
     */
    private long duration;
    private long dateTaken;
    private long dateModified;
    /**
     * Boxed Integer; FolderGrouper unboxes it into an int SparseArray key.
     */
    private Integer bucketId;
    private String bucketName;
    /**
     * VideoLoader sets this true on every video and ImageLoader leaves it false, and FolderGrouper
     * reads it to split items into video and image sub-lists.
     */
    private boolean selected;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBucketId(Integer bucketId) {
        this.bucketId = bucketId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getPath() {
        return path;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Integer getBucketId() {
        return bucketId;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getDuration() {
        return duration;
    }

    public long getDateModified() {
        return dateModified;
    }
}
