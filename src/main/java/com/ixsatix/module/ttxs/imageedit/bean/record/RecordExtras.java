/*
 * Gathers loose metadata for a record: local path, remote url, title, type, source id, file size
 * and timestamp. All fields are public, and only some have setters.
 */
package com.ixsatix.module.ttxs.imageedit.bean.record;

public class RecordExtras {
    public String path;
    public String url;
    /**
     * Stays 0 unless the field is assigned directly, since it has no setter.
     */
    public long timestamp = 0L;
    public long fileSize;
    public String title;
    public int type;
    public int sourceId;

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
