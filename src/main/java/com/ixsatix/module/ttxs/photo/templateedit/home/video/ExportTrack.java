package com.ixsatix.module.ttxs.photo.templateedit.home.video;

import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;

/**
 * One layer of a video export: a media element (its file path and image box) or, when info is
 * set, a snapshot of the elements between media whose rendered PNG path is filled in later.
 */
public class ExportTrack {
    private String path;
    private ImageBoxElementModel model;
    private PainterInfo info;

    public ExportTrack(String path, ImageBoxElementModel model, PainterInfo info) {
        this.path = path;
        this.model = model;
        this.info = info;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageBoxElementModel getModel() {
        return model;
    }

    public PainterInfo getInfo() {
        return info;
    }
}
