/*
 * Fetches CMS filter trees for each position, keeps them in a memory map and as JSON in
 * CacheStore, and turns one function's child filters into category beans. loadAllPositions starts
 * a load per position; each load skips the network when the memory map already holds a non-empty
 * list, and otherwise stores the response in both places. getCategories finds the filter whose
 * config type matches, reading memory first and then the stored JSON. A counter of loads in flight
 * stops overlapping reload rounds.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.foundations.framework.data.BaseDataManager;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.Callback;
import com.ixsatix.foundations.sdk.http.Response;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkCategoryFilterBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFunctionFilterBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrinia.component.utils.data.JsonSerializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加字功能筛选项管理
 */
public class MarkFunctionFilterManager extends BaseDataManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile MarkFunctionFilterManager instance;

    /**
     * Values are sent as the "position" query parameter and also form part of the cache key.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
        int MARK = 11;
        int VIDEO = 13;

    }

    private FilterApi filterApi = createService(ApiClient.get(), FilterApi.class);
    /**
     * Filled only by successful responses; lists parsed from stored JSON are not written back
     * here.
     */
    private final HashMap<Integer, List<MarkFunctionFilterBean>> filtersByPosition = new HashMap<>();
    /**
     * Raised by each loadFilters call and lowered on a cache hit, a response or a failure, so it
     * returns to zero when a round ends.
     */
    private int pendingRequests = 0;

    public static MarkFunctionFilterManager getInstance() {
        if (instance == null) {
            synchronized (MarkFunctionFilterManager.class) {
                if (instance == null) {
                    instance = new MarkFunctionFilterManager();
                }
            }
        }
        return instance;
    }

    public void loadAllPositions() {
        // Any load still in flight makes the whole call a no-op, so repeated calls do not send
        // duplicate requests.
        if (pendingRequests != 0) {
            return;
        }
        loadFilters(Position.MARK);
        loadFilters(Position.VIDEO);
    }

    private void loadFilters(@Position final int position) {
        pendingRequests++;
        List<MarkFunctionFilterBean> cache = getCachedFilters(position);
        // Only the memory map counts as a hit; JSON already stored on disk still leads to a
        // network fetch.
        if (cache != null && cache.size() > 0) {
            pendingRequests--;
            return;
        }

        filterApi.getFilters(position).enqueue(new Callback<List<MarkFunctionFilterBean>>() {
            @Override
            public void onResponse(Call<List<MarkFunctionFilterBean>> call, Response<List<MarkFunctionFilterBean>> response) {
                // Lowered before the body check so a null body still ends the request.
                pendingRequests--;
                List<MarkFunctionFilterBean> filterInfos = response.body();
                // A null body leaves both the memory map and the stored JSON as they were.
                if (filterInfos == null) {
                    return;
                }
                filtersByPosition.put(position, filterInfos);
                // Stored under filterCacheKey, e.g. "filterInfo11" for MARK.
                saveFilterJson(position, new Gson().toJson(filterInfos));
            }

            @Override
            public void onFailure(Call<List<MarkFunctionFilterBean>> call, Throwable throwable) {
                pendingRequests--;
            }
        });
    }

    private void saveFilterJson(@Position int position, String json) {
        CacheStore.of("MarkFunctionFilterManager").putString(filterCacheKey(position), json);
    }

    /**
     * Returns the first filter whose config type equals functionType; entries without a config are
     * skipped, and functionType must be non-null because equals is called on it.
     */
    private MarkFunctionFilterBean findFilter(@ImageMarkFunctionType String functionType, @Position int position) {
        List<MarkFunctionFilterBean> infos = getFilters(position);
        if (infos == null) {
            return null;
        }
        for (MarkFunctionFilterBean info : infos) {
            MarkFunctionFilterBean.ConfigBean configBean = info.getConfig();
            if (configBean == null) {
                continue;
            }
            if (functionType.equals(configBean.getType())) {
                return info;
            }
        }
        return null;
    }

    private List<MarkFunctionFilterBean> getFilters(@Position int position) {
        List<MarkFunctionFilterBean> list = getCachedFilters(position);
        // An empty list in memory counts as a miss, the same as null.
        if (list != null && list.size() > 0) {
            return list;
        }

        // With no stored string the default is null; a parse exception is printed and the list
        // keeps the value read from memory.
        String json = CacheStore.of("MarkFunctionFilterManager").getString(filterCacheKey(position), null);
        try {
            list = (List<MarkFunctionFilterBean>) JsonSerializer.getInstance().fromJson(json, new TypeToken<List<MarkFunctionFilterBean>>() {
            }.getType());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return list;
    }

    private List<MarkFunctionFilterBean> getCachedFilters(@Position int position) {
        return filtersByPosition.get(position);
    }

    private String filterCacheKey(@Position int position) {
        return "filterInfo" + position;
    }

    /**
     * 加字分类
     */
    public List<ImageMarkCategoryBean> getCategories(@ImageMarkFunctionType String functionType, @Position int position) {
        // The result is never null; it stays empty when the filter, its children or its config is
        // missing.
        List<ImageMarkCategoryBean> result = new ArrayList<>();
        MarkFunctionFilterBean filterInfo = findFilter(functionType, position);
        if (filterInfo == null) {
            return result;
        }
        List<MarkCategoryFilterBean> categories = filterInfo.getChildren();
        MarkFunctionFilterBean.ConfigBean configInfo = filterInfo.getConfig();
        if (categories == null || configInfo == null) {
            return result;
        }
        for (MarkCategoryFilterBean filterBean : categories) {
            ImageMarkCategoryBean bean = new ImageMarkCategoryBean();
            // The id joins parent and child ids with a comma, e.g. parent 5 and child 12 give
            // "5,12".
            bean.setId(filterInfo.getId() + "," + filterBean.getId());
            bean.setCatName(filterBean.getName());
            bean.setFunctionType(configInfo.getType());
            result.add(bean);
        }
        return result;
    }



    private interface FilterApi {

        /**
         * Fixed query for top-level filters with their children, first page, up to 50 entries;
         * only the position varies.
         */
        @GET("/v3/cms/filters?with_children=1&parent_id=0&page_num=1&page_size=50")
        Call<List<MarkFunctionFilterBean>> getFilters(@Query("position") int type);

    }

}
