package com.wq.photo.callback;

import java.util.ArrayList;

/**
 * Same shape as PathCallback: the selected image item, the selected video item and the audio
 * items.
 */
public interface ItemPathCallback {
    /**
     * @param imageItemPath          选中的图片地址
     * @param videoItemPath          选中的视频地址
     * @param audioItemMaps 选中的所有音乐地址
     */
    void onItemsSelected(String imageItemPath, String videoItemPath, ArrayList<String> audioItemMaps);
}
