/*
 * Returns a media file's duration by dispatching on the path's type: video uses
 * MediaDurationReader, audio uses GDMediaUtil divided by 1000, and anything else gives 0.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.painter.core.geometry.MediaDurationReader;
import com.valdelix.util.GDMediaUtil;

/**
 * 获取媒体时长工具类
 */
public class MediaDurationUtil {

    /**
     * 获取媒体时长，不支持的类型返回0
     */
    public static long getDuration(String path) {
        if (MediaUtils.isVideo(path)) {
            return MediaDurationReader.getMediaDuration(path);
        } else if (MediaUtils.isAudio(path)) {
            // Integer division truncates, so for example 1999 becomes 1.
            return GDMediaUtil.getMediaDuration(path)/1000;
        }
        return 0;
    }
}
