/*
 * Reports either the path of a chosen file or that choosing was cancelled.
 */
package com.ixsatix.module.jigsawpuzzle.callback;

public interface ActionCallback {
    void onFileSelected(String path);

    void onCancelled();
}
