/*
 * Single-method callback that hands one selected path string to its receiver.
 */
package com.wq.photo.callback;

public interface StringCallback {
    public void onPathSelected(String path);
}
