/*
 * Declares the HTTP GET calls for topics, topic and module templates, materials, tutorials and app
 * config. Each call returns an ApiCall carrying the raw JSON string. Path placeholders come from
 * the @Path arguments, and the remaining arguments become query parameters.
 */
package com.ixsatix.module.common.api;

import com.ixsatix.foundations.sdk.http.ApiCall;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;

/**
 * 模板相关API: topics with their templates, template and material details, tutorials and the app
 * configuration, each answered as the raw JSON string.
 */
public interface TemplateService {

    /**
     * The id fills {id}, for example 7 gives /v3/topics/7.
     */
    @GET("/v3/topics/{id}")
    ApiCall<String> getTopicDetails(@Path("id") long id, @Query("with_resource") int withResource);

    /**
     * Paging uses page_num and page_size, and scene and sort go on as query strings.
     */
    @GET("/v3/topics/{id}/templets")
    ApiCall<String> getTopicTemplates(@Path("id") long id, @Query("page_num") int pageNum, @Query("page_size") int pageSize,
                                      @Query("scene") String scene, @Query("sort") String sort);

    /**
     * Both ids go into the path: topic 3 with module 5 gives /v3/topics/3/modules/5/templets.
     */
    @GET("/v3/topics/{topic_id}/modules/{module_id}/templets")
    ApiCall<String> getTopicModuleTemplates(@Path("topic_id") long topicId, @Path("module_id") long moduleId, @Query("page_num") int pageNum,
                                            @Query("page_size") int pageSize, @Query("scene") String scene, @Query("sort") String sort);

    /**
     * The material id fills the path, and show_rule goes on as a query parameter.
     */
    @GET("/v3/cms/materials/{id}")
    ApiCall<String> getMaterialVideo(@Path("id") int id, @Query("show_rule") int showRule);

    /**
     * Template previews of the given comma-separated ids.
     */
    @GET("/v3/cms/materials")
    ApiCall<String> getTemplatePreList(@Query("ids") String ids, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Tutorials are the modules of an exhibition position.
     */
    @GET("/v3/exhibitions/{position}/modules")
    ApiCall<String> fetchTutorials(@Path("position") String position, @Query("filter_id") int filterId, @Query("page_num") int pageNum,
                                   @Query("page_size") int pageSize, @Query("module_type") String moduleType, @Query("keyword") String keyword);

    /**
     * Takes no parameters, and the raw config JSON is left for the caller to parse.
     */
    @GET("/v3/app_config")
    ApiCall<String> fetchAppConfig();
}
