/*
 * Wraps WebApi behind a lazily created singleton: the first getInstance call runs the constructor,
 * which builds the API client from the shared HttpClient through createApi. Each public method
 * forwards its arguments unchanged to the matching WebApi call and passes the result through
 * unwrap. The return type of unwrap drops the ApiResponse wrapper, so callers receive the payload
 * type directly, for example Observable<InviteInfo> instead of
 * Observable<ApiResponse<InviteInfo>>.
 */
package com.ixsatix.module.ttxs.webview.api;

import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.foundations.framework.http.HttpClient;
import com.ixsatix.module.ttxs.webview.modle.ArticleCommentModel;
import com.evrinia.daydaytobusiness.modle.InviteInfo;
import com.evrinia.daydaytobusiness.modle.Material;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class WebRepository extends BaseRepository {

    private static WebRepository instance;
    /**
     * Static but assigned only in the constructor, so it is set once getInstance has created the
     * instance.
     */
    private static WebApi api;

    private WebRepository() {
        api = createApi(HttpClient.getInstance(), WebApi.class);
    }

    public static WebRepository getInstance() {
        if (instance == null) {
            instance = new WebRepository();
        }
        return instance;
    }

    public Observable<String> markMessageRead(int msgId, String type) {
        return unwrap(api.markMessageRead(msgId, type));
    }

    public Observable<String> deleteArticleComment(ArticleCommentModel comment) {
        return unwrap(api.deleteArticleComment(comment));
    }

    public Observable<List<MaterialVideoV3>> searchMaterialVideos(String q, int pageNum, int pageSize, Map<String, String> params) {
        return unwrap(api.searchMaterialVideos(q, pageNum, pageSize, params));
    }

    public Observable<List<Material>> getBuyMaterials() {
        return unwrap(api.getBuyMaterials());
    }

    public Observable<InviteInfo> getInviteInfo() {
        return unwrap(api.getInviteInfo());
    }

}
