package com.pelvivia.pelvivia.ui.daytosign.repository;

import com.ixsatix.foundations.framework.http.ApiUrls;
import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.annotations.Body;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.POST;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean;

/**
 * The daily-sign and search APIs on the environment's api base URL: {@link #getInstance()} answers
 * the daily-sign requests, {@link #getService()} the search requests. Each request answers the raw
 * JSON string for the caller to check and parse.
 */
public class DayToSignApi {

    /**
     * 日签: categories, copywritings, preset images and sizes, and the generation tasks.
     */
    public interface DaySignService {

        @POST("/v3/day-signs/tasks")
        ApiCall<String> createDaySign(@Body CreateDaySignBean bean);

        @GET("/v3/day-signs/categories")
        ApiCall<String> getCategoryList();

        @GET("/v3/day-signs/copywritings")
        ApiCall<String> getCopywritingList(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

        @GET("/v3/day-signs/preset-images")
        ApiCall<String> getPresetImageList(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

        @GET("/v3/day-signs/sizes")
        ApiCall<String> getPresetSizeList();

        @GET("/v3/day-signs/tasks")
        ApiCall<String> getTaskResult(@Query("ids") String ids);
    }

    /**
     * 搜索: hot words, popular terms (an exhibition module), suggestions, filters and results.
     */
    public interface SearchService {

        @GET("/v3/search/hot_words")
        ApiCall<String> getHotWords();

        @GET("/v3/exhibitions/{position}/modules")
        ApiCall<String> getPopularSearchTerms(@Path("position") String position,
                                              @Query("filter_id") int filterId, @Query("page_num") int pageNum,
                                              @Query("page_size") int pageSize, @Query("name") String name);

        @GET("/v3/search/relations")
        ApiCall<String> getRelations(@Query("q") String q, @Query("app_type") String appType, @Query("platform_id") String platformId,
                                     @Query("page_size") String pageSize, @Query("client_type") String clientType);

        @GET("/v3/search/filters")
        ApiCall<String> getSearchFilters(@Query("q") String q);

        @GET("/v3/search/designs")
        ApiCall<String> searchTemplates(@Query("q") String q, @Query("sort") String sort, @Query("filter_id") String filterId,
                                        @Query("page_size") int pageSize, @Query("page_num") int pageNum);
    }

    private static volatile DaySignService daySignService;
    private static volatile SearchService searchService;

    private DayToSignApi() {
    }

    /**
     * Builds both services on the environment's api base URL; getInstance and getService call it
     * when it has not run yet.
     */
    public static synchronized void init() {
        if (daySignService == null) {
            HttpClient client = HttpClient.getInstance().withBaseUrl(ApiUrls.getApiBaseUrl());
            daySignService = client.create(DaySignService.class);
            searchService = client.create(SearchService.class);
        }
    }

    public static DaySignService getInstance() {
        if (daySignService == null) {
            init();
        }
        return daySignService;
    }

    public static SearchService getService() {
        if (searchService == null) {
            init();
        }
        return searchService;
    }
}
