/*
 * Text element whose displayed text is editText when set, otherwise context.
 */
package com.ixsatix.module.ttxs.video.template.data;

public class VideoEditTextElementResource extends VideoEditElementResource {
    public String context;
    public String editText;
    public int contentLength;//最大字数
    public boolean dropDefaultContent;//是否替换掉原来的字

    public String fontName;


    public VideoEditTextElementResource() {
        super(TEXT_TYPE);
    }

    /**
     * A null editText falls back to context, and a null context falls back to ""; an empty
     * editText is still returned as it is.
     */
    public String getEditText() {
        if (editText != null) {
            return editText;
        } else {
            return context == null ? "" : context;
        }
    }
}
