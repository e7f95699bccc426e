package com.ixsatix.shadowinterface.ark.platform;

import java.io.Serializable;
import java.util.List;

/**
 * The medias a web page asks to preview (JSON from the page's JS bridge) and which one is shown
 * first.
 */
public class MediaModel implements Serializable {
    public List<Media> medias;
    public int currentIndex;

    public static class Media implements Serializable {
        public String url;
        public String type;

        public boolean isVideo() {
            return "video".equals(type);
        }
    }
}
