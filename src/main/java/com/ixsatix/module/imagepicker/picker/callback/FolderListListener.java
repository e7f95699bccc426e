/*
 * Callback receiving the loaded media folders once a folder scan finishes.
 */
package com.ixsatix.module.imagepicker.picker.callback;

import com.ixsatix.module.imagepicker.data.MediaFolder;

import java.util.List;

/**
 * 获取完文件夹列表回调
 */
public interface FolderListListener {
    void onFoldersLoaded(List<MediaFolder> mediaFolderList);
}
