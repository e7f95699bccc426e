/*
 * Base type for editable template elements. It stores the fields they share, such as id, type,
 * timing, preview path and edit priority, and each subclass fixes type through the constructor.
 */
package com.ixsatix.module.ttxs.video.template.data;

import java.io.Serializable;

//element 基类
public class VideoEditElementResource implements Serializable {
    /**
     * Type strings that the image, video and text subclasses pass to this constructor.
     */
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    public static final String TEXT_TYPE = "text";
    public static final String TEXT_ALIGN_CENTER = "center";
    public static final String TEXT_ALIGN_LEFT = "left";
    public static final String TEXT_ALIGN_RIGHT = "right";
    public String id;
    public String type;
    public String refId;
    public int vidoeStartTime;//视频开始位置，无特殊要求默认0
    public boolean freeze;

    public int showTime;
    public String previewImagePath;//预览图

    public int editPriority;//元素编辑优先级

    public String textLinkTo;//textlinkto:指定文本内容跟随指定的图片内容走

    public VideoEditElementResource(String type) {
        this.type = type;
    }
}
