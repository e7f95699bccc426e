/*
 * Declares two font endpoints that the HTTP client turns into requests. One returns a Call of font
 * name mappings for the font_names query; the other returns an Observable of a paged,
 * ApiResponse-wrapped font list. FontRepository builds the implementation with createApi.
 */
package com.evrinia.daydaytobusiness.refactor.api.font;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.Call;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Query;
import com.evrinia.daydaytobusiness.modle.FontMapper;
import com.evrinia.daydaytobusiness.modle.FontResource;

import io.reactivex.Observable;

import java.util.List;

public interface FontApi
{
    @GET("v3/cms/font_fallbacks")
    Call<List<FontMapper>> fetchFontFallbacks(@Query("font_names") String fontNames);

    @GET("/v3/cms/fonts")
    Observable<ApiResponse<List<FontResource>>> fetchFonts(
            @Query("with_items") int withItems,
            @Query("page_num") int page,
            @Query("page_size") int pageSize
    );
}
