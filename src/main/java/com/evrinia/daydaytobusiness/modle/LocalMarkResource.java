/*
 * Local mark resource, such as a sticker, paster, tag, text, border, mosaic or frame background,
 * identified by a type code. It points at either a drawable id or a file path, and deleteFile
 * removes the file on disk.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;
import com.lidroid.xutils.db.annotation.Column;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class LocalMarkResource extends Resource implements ImageDownloadable, Serializable {
    /**
     * Stays -1 unless the drawable constructor sets it.
     */
    public int drawableId = -1;

    // Type值
    @Column(column = "")
    public static final int TYPE_NULL = 0;

    @Column(column = "")
    public static final int TYPE_CREATE_STICKER = 1;

    @Column(column = "")
    public static final int TYPE_STICKER = 2;

    @Column(column = "")
    public static final int TYPE_CREATE_TDC = 3;

    @Column(column = "")
    public static final int TYPE_TDC = 4;

    @Column(column = "")
    public static final int TYPE_CREATE_PASTER = 5;

    @Column(column = "")
    public static final int TYPE_PASTER = 6;

    @Column(column = "")
    public static final int TYPE_CREATE_TAG = 7;

    @Column(column = "")
    public static final int TYPE_TAG = 8;

    @Column(column = "")
    public static final int TYPE_CREATE_TEXT = 9;

    @Column(column = "")
    public static final int TYPE_TEXT = 10;

    @Column(column = "")
    public static final int TYPE_BORDER_DEFAULT = 11;

    @Column(column = "")
    public static final int TYPE_CREATE_BOARD = 12;

    @Column(column = "")
    public static final int TYPE_BOARD = 13;

    @Column(column = "")
    public static final int TYPE_CREAT_MOSAIC = 14;

    @Column(column = "")
    public static final int TYPE_MOSAIC = 15;

    @Column(column = "")
    public static final int TYPE_CREAT_LINE_FRAME_BG = 16;

    @Column(column = "")
    public static final int TYPE_LINE_FRAME_BG = 17;

    /**
     * Builds a mark backed by a drawable; path stays null, so deleteFile does nothing for it.
     */
    public LocalMarkResource(int drawableId, int type) {
        this.drawableId = drawableId;
        this.type = type;
    }
    public LocalMarkResource() {
    }

    /**
     * Builds a mark backed by a file; drawableId keeps its -1 default.
     */
    public LocalMarkResource(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String path;

    public int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns "" here; MarkLibItem overrides it to return its thumbnail.
     */
    public String getEffect() {
        return "";
    }

    @Override
    public List<String> imageUrls() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    //删除Mark磁盘图片
    public void deleteFile() {
        // A mark without a path, such as one built from a drawable, has no file to remove.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The boolean result of delete is ignored, so a failed deletion goes unreported.
            file.delete();
        }
    }
}
