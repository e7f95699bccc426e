/*
 * Gson-mapped request types for matting: the top-level request carries scene, an optional source
 * id and a content string, and the nested classes describe user strokes, creation settings and a
 * refresh request.
 */
package com.ixsatix.module.ttxs.photoedit.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MattingRequest implements Serializable {
    /**
     * Default feathering radius, 4.
     */
    public static final int MATTING_FEATHER_RADIUS = 4;

    public String scene;
    @SerializedName("id_from")
    public Integer idFrom = null;
    public String content;


    public static class MattingContent implements Serializable {
        public int featheringRadius;
        public List<UserMattingLine> lines;
    }


    public static class UserMattingLine implements Serializable {
        public static final String ACTION_KEEP = "keep";
        public static final String ACTION_ERASER = "eraser";
        /**
         * The three constants are the values expected in action.
         */
        public static final String ACTION_DROP = "drop";

        public String action;
        public String color;
        public int alpha; //透明度
        public int size;//宽度
        /**
         * Boxed Integer array, so entries can be null, unlike an int array.
         */
        public Integer[] points;
    }

    public static class MattingCreateContent implements Serializable {
        public String sourceImage;
        public int imageWidth;//宽度
        public int imageHeight;//高度
        public int featheringRadius;//毛边
        public int brushSize;//画笔宽度
        public String hasIntelligentMatting;// 智能模式
        public String hasCircleMatting;
        public String backgroundColor;// 背景颜色
    }


    public static class MattingRefreshRequest implements Serializable {

        public String content;

        @SerializedName("result_image")
        public String resultImage;

        /**
         * Carried as JSON key download_count; the int defaults to 0 when not set.
         */
        @SerializedName("download_count")
        public int downloadCount;
    }
}
