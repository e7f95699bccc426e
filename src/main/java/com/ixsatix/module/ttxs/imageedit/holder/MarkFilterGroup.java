package com.ixsatix.module.ttxs.imageedit.holder;

import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;

import java.util.List;

/**
 * Pairs a group name with a list of mark filter detail beans; the constructor's first argument
 * becomes the group name and the list is stored as given.
 */
public class MarkFilterGroup {
    private String groupName;
    private List<MarkFilterDetailBean> filters;

    public MarkFilterGroup(String filterName, List<MarkFilterDetailBean> filterList) {
        groupName = filterName;
        filters = filterList;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<MarkFilterDetailBean> getFilters() {
        return filters;
    }
}
