/*
 * Wraps FontApi in a lazily created singleton. The private constructor builds the API from the
 * shared HttpClient. getFonts unwraps the paged ApiResponse through BaseRepository.handleResult
 * into a plain font list, while getFontFallbacks returns the Call without executing it.
 */
package com.evrinia.daydaytobusiness.refactor.api.font;

import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.sdk.http.Call;
import com.evrinia.daydaytobusiness.modle.FontMapper;
import com.evrinia.daydaytobusiness.modle.FontResource;

import io.reactivex.Observable;

import java.util.List;

public class FontRepository extends BaseRepository
{

    /**
     * Static, yet assigned in the constructor, which the holder runs once.
     */
    private static FontApi api;

    private FontRepository()
    {
        api = createApi(HttpClient.getInstance(), FontApi.class);
    }

    public static FontRepository getInstance()
    {
        return FontRepositoryHolder.INSTANCE;
    }

    public Observable<List<FontResource>> getFonts(int page,int pageSize)
    {
        // with_items is always sent as 1; page and pageSize pass through unchanged.
        return handleResult(api.fetchFonts(1, page, pageSize));
    }

    public Call<List<FontMapper>> getFontFallbacks(String fontNames)
    {
        return api.fetchFontFallbacks(fontNames);
    }

    private static final class FontRepositoryHolder {
        private static FontRepository INSTANCE = new FontRepository();
    }
}
