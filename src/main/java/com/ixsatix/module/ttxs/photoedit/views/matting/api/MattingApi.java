/*
 * Declares the two GET endpoints used by MattingRepository. One returns a page of materials
 * filtered by platform, channel and category. The other returns a category tree, queried by
 * parent, resource type and level, with a flag for including children. Each call returns an
 * Observable of the wrapped response.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.api;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.Category;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;

import io.reactivex.Observable;

import java.util.List;

public interface MattingApi {

    @GET("/api/materials")
    Observable<ApiResponse<List<ShadowMaterial>>> getMaterials(@Query("page_num") int page, @Query("page_size") int pageSize,
                                            @Query("platforms") int platforms, @Query("channels") int channels,
                                            @Query("category_id") int categoryId
    );

    /**
     * with_children is sent as an int value, not a boolean.
     */
    @GET("/api/categories")
    Observable<ApiResponse<List<Category>>> getCategories(@Query("parent_id") int parentId, @Query("resource_type") String resourceType, @Query("with_children") int withChildren, @Query("level") int level
    );

}
