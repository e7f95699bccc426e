package com.ixsatix.module.ttxs.imageedit.holder;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

/**
 * Posted when a page of one category's resources finished loading (or failed).
 */
public class ResourceLoadEvent {

    private final String categoryId;
    private final boolean success;
    private final List<ImageMarkResourceBean> resourceList;
    /** true for a further page, false for the category's first page */
    private final boolean loadMore;
    private final boolean reachEnd;

    public ResourceLoadEvent(String categoryId, boolean success, List<ImageMarkResourceBean> resourceList,
                             boolean loadMore, boolean reachEnd) {
        this.categoryId = categoryId;
        this.success = success;
        this.resourceList = resourceList;
        this.loadMore = loadMore;
        this.reachEnd = reachEnd;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Same as {@link #isSuccess()}. */
    public boolean isLoaded() {
        return success;
    }

    public boolean isError() {
        return !success;
    }

    public boolean isFirstPage() {
        return !loadMore;
    }

    public boolean isEnd() {
        return reachEnd;
    }

    public List<ImageMarkResourceBean> getResourceList() {
        return resourceList;
    }
}
