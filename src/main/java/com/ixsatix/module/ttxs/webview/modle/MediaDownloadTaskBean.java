/*
 * Serializable holder for two untyped lists of download tasks, one for images and one for videos.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;
import java.util.List;

public class MediaDownloadTaskBean implements Serializable{

    /**
     * Elements are plain Object, so callers cast them to the task type they expect.
     */
    private List<Object> imageDownloadTaskList;
    private List<Object> videoDownloadTaskList;

    public List<Object> getImageDownloadTaskList() {
        return imageDownloadTaskList;
    }

    public List<Object> getVideoDownloadTaskList() {
        return videoDownloadTaskList;
    }

    public void setImageDownloadTaskList(List<Object> imageDownloadTaskList) {
        this.imageDownloadTaskList = imageDownloadTaskList;
    }

    public void setVideoDownloadTaskList(List<Object> videoDownloadTaskList) {
        this.videoDownloadTaskList = videoDownloadTaskList;
    }

    /**
     * String concatenation calls each list's toString, and a null list prints as "null".
     */
    @Override
    public String toString() {
        return "MediaDownloadTaskBean{" +
                "imageDownloadTaskList=" + imageDownloadTaskList +
                ", videoDownloadTaskList=" + videoDownloadTaskList +
                '}';
    }
}
