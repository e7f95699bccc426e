/*
 * Serializable data holder for one material, with public fields and a nested Preview for its
 * preview media; isVip turns the integer vip flag into a boolean.
 */
package com.ixsatix.shadowinterface.beans.video;

import java.io.Serializable;

public class MaterialBean implements Serializable {

    /**
     * Preview is an inner, non-static class, so creating one needs an enclosing MaterialBean
     * instance.
     */
    public class Preview implements Serializable {
        public int width;
        public int height;
        public int duration;
        public String url;
        public String type;
        public String image;
        public String video;
        public String hex;
    }

    public int id;
    public int deleted;
    public int designer_id;
    public int priority;
    public int vip;
    public int status;
    public int created_at;
    public int updated_at;
    public int roles;
    public int music_role;
    public int watermark;
    public int colors;
    public int features;
    public int price;
    public String title;
    public String type;
    public String flags;
    public String author;
    public String file_path;
    public String content;
    public Preview preview;
    /**
     * Returns true only when vip equals 1; 0, 2 or any other value gives false.
     */
    public boolean isVip() {
        return vip == 1;
    }
}
