package com.ixsatix.module.ttxs.imageedit.holder;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

/**
 * Pairs a pack name with its list of image-mark resource beans. Both are fixed at construction and
 * exposed only through getters, and the list is kept as given.
 */
public class ImageMarkPack {

    private String packName;
    private List<ImageMarkResourceBean> resources;
    public ImageMarkPack(String name, List<ImageMarkResourceBean> list) {
        packName = name;
        this.resources = list;
    }

    public List<ImageMarkResourceBean> getResources() {
        return resources;
    }

    public String getPackName() {
        return packName;
    }
}
