package com.ixsatix.module.ttxs.imageedit.holder;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

/**
 * Holds a group name with its list of image-mark resource beans; the list reference is stored and
 * returned as passed, with no copy or null check.
 */
public class ImageMarkGroup {
    private String groupName;
    private List<ImageMarkResourceBean> resources;

    public ImageMarkGroup(String groupName, List<ImageMarkResourceBean> resourceBeans) {
        this.groupName = groupName;
        this.resources = resourceBeans;
    }

    public List<ImageMarkResourceBean> getResources() {
        return this.resources;
    }

    public String getGroupName() {
        return groupName;
    }
}
