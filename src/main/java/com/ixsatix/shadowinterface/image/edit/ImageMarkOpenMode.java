/*
 * Integer open-mode constants: 1 to 13 each name one editing tool, 0 and -1 are the general entry
 * modes described by their own comments, and -2 and -3 are two further negative special modes.
 */
package com.ixsatix.shadowinterface.image.edit;

public class ImageMarkOpenMode {

    //只打开编辑页或背景图教程和模板logo
    public static final int MODE_NONE = -1;
    //从启动页拍照或相册位进入或走创建画布流程进入
    public static final int MODE_EDIT_OR_BACKGROUND = 0;
    public static final int MODE_ADD_PIC = 1;
    public static final int MODE_PURE_WORD = 2;
    public static final int MODE_MOSAIC = 3;
    public static final int MODE_LINE_FRAME = 4;
    public static final int MODE_PASTER = 5;
    public static final int MODE_WATERMARK = 6;
    public static final int MODE_ARROW = 7;
    public static final int MODE_QRCODE = 8;
    public static final int MODE_TAG = 9;
    public static final int MODE_SCRAWL = 10;
    public static final int MODE_BORDER = 11;
    public static final int MODE_ERASURE = 12;
    public static final int MODE_TEMPLATE = 13;

    /**
     * Every value in this class must stay distinct; the next unused negative value is -4.
     */
    public static final int MODE_CREATE_CANVAS_FROM_MAP = -2;
    public static final int MODE_ALBUM = -3;
}
