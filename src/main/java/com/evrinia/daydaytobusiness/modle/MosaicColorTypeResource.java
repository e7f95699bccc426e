/*
 * Wraps a mosaic resource whose content block may be absent. Each getter goes through getContent,
 * so a missing block is logged with the resource's mark_id and then replaced by a default value.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.model.Resource;

public class MosaicColorTypeResource extends Resource {

    public Content content;

    public static final int REPEAT = 0;
    public static final int GRID = 1;
    public static final int BLUR = 2;
    public static final int BRUSH = 3;

    public static class Content {
        public String effect;
        public String thumb;
        public int type;
        public String tileImage;
    }

    public Content getContent() {
        // Returns null after logging, so callers of this method must still check the result.
        if (content == null) {
            Logger.log("马赛克资源content字段缺失 资源Id：" + mark_id);
        }
        return content;
    }

    public String getEffect() {
        if (getContent() == null) {
            return "";
        }
        return content.effect;
    }

    public String getThumb() {
        if (getContent() == null) {
            return "";
        }
        return content.thumb;
    }

    public String getTileImage() {
        if (getContent() == null) {
            return "";
        }
        return content.tileImage;
    }

    public int getType() {
        if (getContent() == null) {
            // -1 lies outside REPEAT through BRUSH (0 to 3), so missing content can't be mistaken
            // for REPEAT.
            return -1;
        }
        return content.type;
    }
}
