/*
 * Builds the option lists for three watermark editing panels (text effect, image mask and image
 * effect) by merging built-in entries with materials fetched from the server. loadFilters first
 * fetches the function filter list into functionFilterList. For each type, loadDetails then turns
 * the matching filter and its first child into an id string and requests that type's materials.
 * Each response goes through cacheDetails, which fills detailCache, writes JSON to the
 * FILTER_CONFIG CacheStore under the type key and posts a MarkFilterGroup on the default EventBus.
 * getDetails reads the data back in priority order: memory, then stored JSON, then preset entries,
 * with the default entries always placed first.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.manager.BaseManager;
import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.ApiCallback;
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.module.ttxs.imageedit.bean.MarkCategoryFilterBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFilterDetailBean;
import com.ixsatix.module.ttxs.imageedit.bean.MarkFunctionFilterBean;
import com.ixsatix.module.ttxs.imageedit.holder.MarkFilterGroup;
import com.ixsatix.module.ttxs.photoedit.R;
import com.google.gson.reflect.TypeToken;
import com.evrinia.component.utils.data.JsonSerializer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片编辑方位水印中，富文本字体效果、背景效果、添加图片相关列表数据管理类
 */
public class FilterDataManager extends BaseManager {
    /**
     * These three strings are matched against the config type of the fetched filters and are also
     * the keys of detailCache and of the CacheStore file, so renaming one stops data already
     * stored under the old key from being read.
     */
    private static final String FUNCTION_TYPE_TEXT_EFFECT = "text_effect";
    private static final String FUNCTION_TYPE_IMAGE_MASK = "image_mask";
    private static final String FUNCTION_TYPE_IMAGE_EFFECT = "image_effect";

    // 存入缓存时，缓存的文件名
    private static final String FILTER_CONFIG = "FilterDataManager";

    // 功能列表
    private List<MarkFunctionFilterBean> functionFilterList;

    /**
     * Built once when the singleton is created, from the shared ApiClient; every request in this
     * class goes through it.
     */
    private final FilterApi filterApi = createService(ApiClient.getInstance(), FilterApi.class);


    // 保存解析后的数据
    private final Map<String, List<MarkFilterDetailBean>> detailCache = new HashMap<>();

    /**
     * The JVM initializes the holder class only on the first getInstance call, so the single
     * instance is created lazily without explicit locking.
     */
    private static final class FilterDataManagerHolder {
        static final FilterDataManager INSTANCE = new FilterDataManager();
    }

    public static FilterDataManager getInstance() {
        return FilterDataManagerHolder.INSTANCE;
    }

    /**
     * Both endpoints carry fixed query values; fetchMaterials asks only for the first page of up
     * to 200 materials, so items beyond that are never loaded.
     */
    private interface FilterApi {

        @GET("/v3/cms/materials?page_num=1&page_size=200")
        ApiCall<List<MarkFilterDetailBean>> fetchMaterials(
                @Query("filter_id") String filter_id
        );

        @GET("/v3/cms/filters?position=4&parent_id=0&with_children=1")
        ApiCall<List<MarkFunctionFilterBean>> fetchFunctionFilters();

    }

    /**
     * 将数据保存到本地
     *
     * @param key  本地存入缓存的key
     * @param data 本地要缓存的数据
     */
    private void logEvent(String key, String data) {
        // Writes to the CacheStore named by FILTER_CONFIG, which getDetails reads with the same
        // functionType key, so a later write for a type replaces the earlier one.
        CacheStore.getInstance(FILTER_CONFIG).putString(key, data);
    }

    /**
     * 拉取列表数据，包括字体背景和字体
     *
     * @param functionType 请求的数据类型：字体、背景
     */
    private void loadDetails(String functionType, List<MarkFunctionFilterBean> functionFilterList) {
        // filterId has the form "parentId,firstChildId", or is null when buildCategoryId finds no
        // usable filter.
        String filterId = buildCategoryId(functionType, functionFilterList);
        filterApi.fetchMaterials(filterId).enqueue(new ApiCallback<List<MarkFilterDetailBean>>() {
            @Override
            public void onResponse(ApiCall<List<MarkFilterDetailBean>> call, ApiResponse<List<MarkFilterDetailBean>> response) {
                List<MarkFilterDetailBean> markFilterDetailBeanList = response.body();
                // A null body leaves both the memory and the disk cache untouched, so getDetails
                // keeps serving older data or presets.
                if (markFilterDetailBeanList == null) {
                    return;
                }
                // An empty list is still cached, stored and posted; because detailCache then holds
                // a non-null entry, loadFilters will not refetch this type.
                cacheDetails(functionType, markFilterDetailBeanList);
            }

            // On failure nothing is cached, so the type stays absent from detailCache and the next
            // loadFilters call requests it again.
            @Override
            public void onFailure(ApiCall<List<MarkFilterDetailBean>> call, Throwable t) {
            }
        });
    }

    /**
     * 设置默认列表数据
     *
     * @param functionType 功能类型
     * @return 默认列表数据
     */
    private List<MarkFilterDetailBean> createDefaultDetails(String functionType) {
        // Default entries open every list that getDetails returns, before fetched or preset items;
        // a type other than the three constants gets an empty list here.
        List<MarkFilterDetailBean> markFilterDetailBeanList = new ArrayList<>();
        if (TextUtils.equals(FUNCTION_TYPE_TEXT_EFFECT, functionType)) {
            // 设置 预设的default 选项
            String name = IxsatixApplication.getContext().getResources().getString(R.string.mark_text_edit_color_default_type);
            // Only this first entry has a label, read from string resources; the next two carry
            // just a drawable and an empty name.
            markFilterDetailBeanList.add(MarkFilterDetailBean.createTextEffectBean(name, 0));

            // 添加 预设的无效果 选项
            MarkFilterDetailBean markFilterDetailBeanNoEffect = MarkFilterDetailBean.createTextEffectBean("",
                    R.drawable.mark_text_color_no_effect);
            markFilterDetailBeanList.add(markFilterDetailBeanNoEffect);

            // 添加 预设的 effect1 选项
            MarkFilterDetailBean markFilterDetailBeanMonocoque = MarkFilterDetailBean.createTextEffectBean("",
                    R.drawable.mark_text_color_effect1);
            markFilterDetailBeanList.add(markFilterDetailBeanMonocoque);
        } else if (TextUtils.equals(FUNCTION_TYPE_IMAGE_MASK, functionType)) {
            // The mask and image-effect types each start with a single entry named "none" and
            // resource id 0.
            markFilterDetailBeanList.add(MarkFilterDetailBean.createTextEffectBean("none", 0));
        } else if (TextUtils.equals(FUNCTION_TYPE_IMAGE_EFFECT, functionType)) {
            markFilterDetailBeanList.add(MarkFilterDetailBean.createTextEffectBean("none", 0));
        }
        return markFilterDetailBeanList;
    }

    /**
     * 缓存列表数据，保存到本地并发送更新事件
     *
     * @param functionType       功能类型
     * @param functionFilterList 列表数据
     */
    private void cacheDetails(String functionType, List<MarkFilterDetailBean> functionFilterList) {
        // The fetched list goes into the map as is; getDetails copies its items into a new list,
        // so callers never receive this map entry itself.
        detailCache.put(functionType, functionFilterList);
        // The JSON copy lets getDetails rebuild the list through a TypeToken when detailCache has
        // nothing for the type.
        String data = JsonSerializer.getInstance().toJson(functionFilterList);
        logEvent(functionType, data);
        MarkFilterGroup markFilterGroup = new MarkFilterGroup(functionType, functionFilterList);
        // Subscribers learn of new data only through this event, which carries the fetched list
        // without the default entries that getDetails adds.
        EventBus.getDefault().post(markFilterGroup);
    }

    /**
     * Linear scan that returns the first filter whose config type equals functionType; filters
     * without a config are skipped, and null means no match.
     */
    private MarkFunctionFilterBean findFunctionFilter(String functionType, List<MarkFunctionFilterBean> functionFilterList) {
        for (MarkFunctionFilterBean filterBean : functionFilterList) {
            MarkFunctionFilterBean.ConfigBean config = filterBean.getConfig();
            if (config != null && functionType.equals(config.getType())) {
                return filterBean;
            }
        }
        return null;
    }

    /**
     * 设置预设列表数据
     *
     * @param functionType 功能类型
     * @return 默认列表数据
     */
    private List<MarkFilterDetailBean> createPresetDetails(String functionType) {
        // Presets are used only when neither memory nor stored JSON has items for the type: three
        // drawable entries for text effect, four for image effect, and none for image mask or any
        // other type.
        List<MarkFilterDetailBean> markFilterDetailBeanList = new ArrayList<>();
        if (TextUtils.equals(FUNCTION_TYPE_TEXT_EFFECT, functionType)) {
            // 添加 预设的 effect2 选项
            MarkFilterDetailBean markFilterDetailBeanEffect2 = MarkFilterDetailBean.createTextEffectBean("",
                    R.drawable.mark_text_color_effect2);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect2);

            // 添加 预设的 effect3 选项
            MarkFilterDetailBean markFilterDetailBeanEffect3 = MarkFilterDetailBean.createTextEffectBean("",
                    R.drawable.mark_text_color_effect3);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect3);

            // 添加 预设的 effect4 选项
            MarkFilterDetailBean markFilterDetailBeanEffect4 = MarkFilterDetailBean.createTextEffectBean("",
                    R.drawable.mark_text_color_effect4);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect4);

        } else if (!TextUtils.equals(FUNCTION_TYPE_IMAGE_MASK, functionType)
                && TextUtils.equals(FUNCTION_TYPE_IMAGE_EFFECT, functionType)) {
            // 添加 预设的 default1 选项
            MarkFilterDetailBean markFilterDetailBeanEffect1 = MarkFilterDetailBean.createImageEffectBean(33936406,
                    R.drawable.photo_edit_image_effect_default_01);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect1);

            // 添加 预设的 default2 选项
            MarkFilterDetailBean markFilterDetailBeanEffect2 = MarkFilterDetailBean.createImageEffectBean(33936522,
                    R.drawable.photo_edit_image_effect_default_02);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect2);

            // 添加 预设的 default3 选项
            MarkFilterDetailBean markFilterDetailBeanEffect3 = MarkFilterDetailBean.createImageEffectBean(33936706,
                    R.drawable.photo_edit_image_effect_default_03);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect3);

            // 添加 预设的 default4 选项
            MarkFilterDetailBean markFilterDetailBeanEffect4 = MarkFilterDetailBean.createImageEffectBean(33936410,
                    R.drawable.photo_edit_image_effect_default_04);
            markFilterDetailBeanList.add(markFilterDetailBeanEffect4);

        }
        return markFilterDetailBeanList;
    }

    /**
     * Returns null when no filter has the type, or when that filter has a null or empty child
     * list.
     */
    private String buildCategoryId(String functionType, List<MarkFunctionFilterBean> markFunctionFilterBeanList) {
        MarkFunctionFilterBean filterBean = this.findFunctionFilter(functionType, markFunctionFilterBeanList);
        if (filterBean == null) {
            return null;
        }
        List<MarkCategoryFilterBean> markCategoryFilterBeanList = filterBean.getChildren();
        if (markCategoryFilterBeanList == null || markCategoryFilterBeanList.isEmpty()) {
            return null;
        }
        // Example: a matching filter with id 12 whose first child has id 34 gives "12,34";
        // children after the first are ignored.
        return filterBean.getId() + "," + markCategoryFilterBeanList.get(0).getId();
    }

    /**
     * 根据数据类型得到对应列表数据
     *
     * @param functionType 数据类型：字体、背景
     * @return 返回数据列表
     */
    public List<MarkFilterDetailBean> getDetails(String functionType) {
        // Each call builds a fresh list, so callers may change it without touching detailCache or
        // the stored JSON.
        List<MarkFilterDetailBean> markFilterDetailBeanList = detailCache.get(functionType);
        List<MarkFilterDetailBean> resultList = new ArrayList<>(createDefaultDetails(functionType));
        // An empty list in memory counts as missing here and falls through to the stored JSON.
        if (markFilterDetailBeanList != null && !markFilterDetailBeanList.isEmpty()) {
            resultList.addAll(markFilterDetailBeanList);
            return resultList;
        }
        markFilterDetailBeanList = null;
        // Data read from storage is not put back into detailCache, so every call made while memory
        // is empty parses the JSON again.
        String data = CacheStore.getInstance(FILTER_CONFIG).getString(functionType, null);
        if (!TextUtils.isEmpty(data)) {
            // A parse failure is printed and treated like missing data, so the presets are used
            // instead.
            try {
                markFilterDetailBeanList = (List<MarkFilterDetailBean>) JsonSerializer.getInstance().fromJson(data,
                        new TypeToken<List<MarkFilterDetailBean>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example with nothing fetched or stored: text effect yields 3 defaults plus 3 presets, 6
        // entries; image mask gives 1 entry; image effect gives 1 plus 4, 5 entries.
        if (markFilterDetailBeanList != null && !markFilterDetailBeanList.isEmpty()) {
            resultList.addAll(markFilterDetailBeanList);
        } else {
            resultList.addAll(createPresetDetails(functionType));
        }
        return resultList;
    }

    /**
     * 拉取数据
     */
    public void loadFilters() {
        // The filter list is fetched only while it is null or empty; after that, each call
        // refetches just the types whose detailCache entry is still null.
        if (functionFilterList == null || functionFilterList.isEmpty()) {
            // 拉取 功能筛选项 列表
            filterApi.fetchFunctionFilters().enqueue(new ApiCallback<List<MarkFunctionFilterBean>>() {
                @Override
                public void onResponse(ApiCall<List<MarkFunctionFilterBean>> call, ApiResponse<List<MarkFunctionFilterBean>> response) {
                    // The field is assigned before the null check, so a null body leaves it null
                    // and the next call fetches the filter list again.
                    functionFilterList = response.body();
                    if (functionFilterList == null) {
                        return;
                    }
                    // 拉取 文字效果 列表
                    loadDetails(FUNCTION_TYPE_TEXT_EFFECT, functionFilterList);
                    // 拉取 背景效果 列表
                    loadDetails(FUNCTION_TYPE_IMAGE_MASK, functionFilterList);
                    // 拉取 添加图片 列表
                    loadDetails(FUNCTION_TYPE_IMAGE_EFFECT, functionFilterList);
                }

                // On failure nothing is stored and no event is posted; a later loadFilters call
                // retries.
                @Override
                public void onFailure(ApiCall<List<MarkFunctionFilterBean>> call, Throwable t) {
                }
            });
            // Returns here because the three detail requests are issued from the callback once the
            // filter list arrives.
            return;
        }
        // 拉取 字体效果 列表
        if (detailCache.get(FUNCTION_TYPE_TEXT_EFFECT) == null) {
            loadDetails(FUNCTION_TYPE_TEXT_EFFECT, functionFilterList);
        }
        // 拉取 背景效果 列表
        if (detailCache.get(FUNCTION_TYPE_IMAGE_MASK) == null) {
            loadDetails(FUNCTION_TYPE_IMAGE_MASK, functionFilterList);
        }
        // 拉取 添加图片 列表
        if (detailCache.get(FUNCTION_TYPE_IMAGE_EFFECT) == null) {
            loadDetails(FUNCTION_TYPE_IMAGE_EFFECT, functionFilterList);
        }
    }
}
