package com.wq.photo.callback;

import java.util.ArrayList;

/**
 * Returns the final picks: one image path, one video path, and all audio paths.
 */
public interface PathCallback {
    /**
     * @param imagePath          选中的图片地址
     * @param videoPath          选中的视频地址
     * @param selectedAudioPaths 选中的所有音乐地址
     */
    public void onPathsSelected(String imagePath, String videoPath, ArrayList<String> selectedAudioPaths);
}
