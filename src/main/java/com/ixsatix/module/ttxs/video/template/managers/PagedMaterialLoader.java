/*
 * Base for loaders that fetch filter groups and then paged materials per filter. It holds the
 * shared state that subclasses fill in: the filter list, a map from filter id to its materials,
 * and a loading flag. load is a guarded entry point that calls the subclass's fetchData only when
 * no load is running and no pages are cached, and the subclass must clear loading when it
 * finishes.
 */
package com.ixsatix.module.ttxs.video.template.managers;

import com.ixsatix.shadowinterface.beans.video.MaterialBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class PagedMaterialLoader<T, V> {
    /**
     * Items requested per page; a returned page smaller than this marks the end of a filter's
     * materials.
     */
    protected final int pageSize = 20;
    protected int pageIndex = 0;
    protected List<V> musicFilters = new ArrayList<>();
    protected HashMap<Integer, List<T>> materialsById = new HashMap<>();
    protected List<V> filters = new ArrayList<>();
    protected List<T> materials = new ArrayList<>();

    protected boolean loading = false;

    public void load(DataCallback callback) {
        if (loading) {
            return;
        }
        // Once any filter's materials are cached, load returns without calling the callback, so
        // callers with cached data read it through hasPages and the map.
        if (materialsById.size() > 0) {
            return;
        }
        // Set before fetchData so that a second load during the request returns early.
        loading = true;
        fetchData(callback);
    }

    public void addFilter(V v) {
        filters.add(v);
    }

    protected abstract void fetchData(PagedMaterialLoader.DataCallback callback);

    protected abstract void loadPage(CountDownLatch latch, int filterId, int parent_id, PagedMaterialLoader.PageCallback callback, List<MaterialBean> result);

    public boolean hasPages() {
        return materialsById.size() > 0;
    }

    public void addMaterial(T m) {
        materials.add(m);
    }

    public abstract void loadMaterial(int id, PagedMaterialLoader.MaterialCallback callback);

    public interface DataCallback<T, V> {
        void onPagesLoaded(HashMap<Integer, List<T>> materials);

        void onFiltersLoaded(List<V> filters);

        void onError();
    }

    public interface PageCallback<T> {
        void onPageLoaded(int filterId, List<MaterialBean> materials);

        void onError();
    }

    public interface MaterialCallback<T> {
        void onSuccess(T t);

        void onError();
    }
}
