/*
 * Loads every music material. It fetches the filter groups, keeps the children of groups whose
 * config type is "music", pages through each child's materials in parallel, and reports the
 * filters and per-filter material lists on the main thread once every child has finished. A
 * CountDownLatch sized to the number of music filters coordinates the work: each filter's paging
 * chain counts down once, on its last page or on its first failure, and a background task waits on
 * the latch. The shared base-class fields musicFilters, materialsById and loading hold the state,
 * and loading is cleared on both the success and failure paths so load can run again.
 */
package com.ixsatix.module.ttxs.video.template.managers;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.video.template.api.VideoTemplateService;
import com.ixsatix.shadowinterface.beans.video.FilterBean;
import com.ixsatix.shadowinterface.beans.video.MaterialBean;
import com.evrinia.component.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicMaterialLoader extends PagedMaterialLoader<MaterialBean, FilterBean> {
    @Override
    protected void fetchData(PagedMaterialLoader.DataCallback callback) {
        VideoTemplateService.getInstance().getFilters().subscribe(new ApiObserver<List<FilterBean>>() {
            @Override
            public void onSuccess(List<FilterBean> filterBeans) {
                // Both collections are rebuilt from scratch so that a repeated load does not keep
                // old filters or materials.
                musicFilters.clear();
                for (FilterBean f : filterBeans) {
                    if (StringUtils.equalsSafe(f.config.type, "music")) {
                        musicFilters.addAll(f.children);
                    }
                }
                materialsById.clear();
                // There is one count per music filter. With no music filters, await returns at
                // once and an empty list and an empty map are reported.
                CountDownLatch latch = new CountDownLatch(musicFilters.size());
                AtomicBoolean failed = new AtomicBoolean(false);
                for (FilterBean filter : musicFilters) {
                    // pageIndex is shared by all filters and each page request overwrites it, so
                    // it only reflects the most recent request.
                    pageIndex = 0;
                    // Each filter gets its own accumulator list, which is passed through every
                    // recursive page request for that filter.
                    List<MaterialBean> materialBeans = new ArrayList<>();
                    loadPage(latch, filter.id, filter.parent_id, new MusicMaterialLoader.PageCallback<MaterialBean>() {
                        @Override
                        public void onPageLoaded(int filterId, List<MaterialBean> mats) {
                            materialsById.put(filterId, mats);
                        }

                        @Override
                        public void onError() {
                            // A page failure is recorded and its latch count still drops. The
                            // error is reported once all filters have finished.
                            failed.set(true);
                        }
                    }, materialBeans);
                }
                // 后台等待所有分类加载完成后回到主线程回调
                BackgroundExecutor.execute(() -> {
                    try {
                        // Waiting happens on a background thread, so the main thread is never
                        // blocked while pages load.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loading = false;
                    ThreadUtils.runOnMainThread(() -> {
                        if (failed.get()) {
                            // A failure in any single filter discards all collected pages, so
                            // callers get onError instead of partial data, and load can retry
                            // because materialsById is empty again.
                            materialsById.clear();
                            if (callback != null) {
                                callback.onError();
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onFiltersLoaded(musicFilters);
                        }
                        if (callback != null) {
                            callback.onPagesLoaded(materialsById);
                        }
                    });
                });
            }

            @Override
            public void onFailure(ApiException e) {
                // The filter request itself failed, so no latch exists and the flag is cleared
                // here directly.
                loading = false;
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    protected void loadPage(CountDownLatch latch, int filterId, int parent_id, PagedMaterialLoader.PageCallback callback, List<MaterialBean> mats) {
        // Each earlier page of this filter was full, so the list size gives the next page.
        int page = mats.size() / pageSize + 1;
        pageIndex = page;
        // The category argument joins the parent id and the filter id with a comma; for example,
        // parent 3 and filter 12 give "3,12".
        VideoTemplateService.getInstance().getMaterials(parent_id + "," + filterId, pageSize, page).subscribe(new ApiObserver<List<MaterialBean>>() {
            @Override
            public void onSuccess(List<MaterialBean> materialBeans) {
                mats.addAll(materialBeans);
                // A short page ends the chain. With pageSize 20, pages of 20 and 7 items give 27
                // materials, which are stored, reported once and followed by one countdown. A full
                // page recurses for the next page, and an exact multiple of 20 ends on a request
                // that returns 0 items.
                if (materialBeans.size() < pageSize) {
                    materialsById.put(filterId, mats);
                    if (callback != null) {
                        callback.onPageLoaded(filterId, mats);
                    }
                    latch.countDown();
                } else {
                    loadPage(latch, filterId, parent_id, callback, mats);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // A failure stops this filter's chain; items from earlier pages stay in mats but
                // are never stored in materialsById.
                if (callback != null) {
                    callback.onError();
                }
                // Counting down on failure keeps the waiting background task from blocking
                // forever.
                latch.countDown();
            }
        });
    }

    @Override
    public void loadMaterial(int materialId, PagedMaterialLoader.MaterialCallback callback) {
        VideoTemplateService.getInstance().getMaterial(materialId).subscribe(new ApiObserver<MaterialBean>() {
            @Override
            public void onSuccess(MaterialBean materialBeans) {
                if (callback != null) {
                    callback.onSuccess(materialBeans);
                }
            }

            @Override
            public void onFailure(ApiException e) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
