/*
 * Holds a system popup's text, images, timing, frequency limits and button list.
 */
package com.evrinia.daydaytobusiness.modle;

import java.io.Serializable;
import java.util.List;

public class SysPopBean implements Serializable {

    public String bg_img;
    public int popup_id;
    public String position;
    public int start_time;
    public int end_time;
    public String message;
    public String img;
    public int frequency;
    public int max_count;
    public String title;
    public List<BtnList> btns;

    public boolean isValid(){
        // True only when there is at least one button; a null or empty btns list makes the popup
        // invalid.
        return btns != null && btns.size() > 0;
    }

    public static class BtnList implements Serializable {

        public String btn_text;
        public String jump_url;
    }
}
