/*
 * Immutable holder of one page of results; the list is stored as given, without a copy, and may be
 * whatever the caller passed, null included.
 */
package com.ixsatix.foundations.framework.http.bean;

import java.util.List;

/**
 * 一页数据：页码、每页条数、总条数（来自响应头 x-pagination）和这一页的内容。
 */
public class PageBean<T> {

    private final int page;
    private final int size;
    private final int total;
    private final List<T> data;

    public PageBean(int page, int size, int total, List<T> data) {
        this.page = page;
        this.size = size;
        this.total = total;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}
