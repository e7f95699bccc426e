/*
 * Callback interface that reports one selected path string to its listener.
 */
package com.ixsatix.module.tools.base.photo.views.pictureEditorView;

public interface PictureEditorCallback {
    void onPathSelected(String path);
}
