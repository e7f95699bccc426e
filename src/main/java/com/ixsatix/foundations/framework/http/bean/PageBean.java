package com.ixsatix.foundations.framework.http.bean;

import java.util.List;

/**
 * One page of a list answer: the page number, page size and total count (from the x-pagination
 * header) with the items of the page.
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

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }
}
