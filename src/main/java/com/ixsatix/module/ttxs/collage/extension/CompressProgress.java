/*
 * Progress of converting one video for the collage editor: its size in bytes and the percent done.
 */
package com.ixsatix.module.ttxs.collage.extension;

public class CompressProgress {
    private long fileSize;
    private int percent;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
