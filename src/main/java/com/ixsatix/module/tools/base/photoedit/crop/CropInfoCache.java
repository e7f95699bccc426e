/*
 * Keeps crop settings per image path in an in-memory map, where a second put for the same path
 * replaces the first, and an unknown path returns null.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;

import java.util.HashMap;
import java.util.Map;

public class CropInfoCache {
    private Map<String, CropInfoBean> cache = new HashMap<>();

    public CropInfoBean getCropInfo(String imgPath) {
        return cache.get(imgPath);
    }

    public void putCropInfo(String imgPath, CropInfoBean cropInfoBean) {
        cache.put(imgPath, cropInfoBean);
    }
}
