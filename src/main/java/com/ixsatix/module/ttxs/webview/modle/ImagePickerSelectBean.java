/*
 * Result of picking one local image or video, with its dimensions and image id.
 */
package com.ixsatix.module.ttxs.webview.modle;

public class ImagePickerSelectBean {
    //本地文件路径
    public String nativePath;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean isVideo;
    public int height;
    public int width;
    //图片id
    public String image;

    public ImagePickerSelectBean(String nativePath, Boolean isVideo,int height,int width,String image) {
        this.nativePath = nativePath;
        this.isVideo = isVideo;
        this.height = height;
        this.width = width;
        this.image = image;
    }
}
