/*
 * Exposes the jigsaw endpoints through a lazily created singleton. The first getInstance call
 * loads the holder class, whose constructor builds the JigsawApi from the shared ApiClient and
 * stores it in a static field. Each instance method forwards to that API and passes the result
 * through the inherited unwrap, which turns a stream of ApiResponse into a stream of its payload
 * type.
 */
package com.ixsatix.module.jigsawpuzzle.api;

import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.module.jigsawpuzzle.modle.Jigsaw;
import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;

import io.reactivex.Observable;

import java.util.List;

public class JigsawRepository extends BaseRepository {

    private static class SingletonHolder {
        private static JigsawRepository INSTANCE = new JigsawRepository();
    }

    private static JigsawApi api;

    private JigsawRepository() {
        api = createApi(ApiClient.getInstance(), JigsawApi.class);
    }

    /**
     * Returns null until getInstance has run once, because only the constructor assigns api.
     */
    public static JigsawApi getApi() {
        return api;
    }

    public static JigsawRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Observable<String> getMaterialCount(int map) {
        return unwrap(api.getMaterialCount(map));
    }

    public Observable<List<JigsawFreeResource>> getFreeJigsaws(String data) {
        return unwrap(api.getFreeJigsaws(data));
    }

    public Observable<String> getJigsawsModifiedSince(String data, int time) {
        return unwrap(api.getJigsawsModifiedSince(data, time));
    }

    public Observable<String> getJigsawsModifiedSince(String data, long time) {
        return unwrap(api.getJigsawsModifiedSince(data, time));
    }
    public Observable<List<Jigsaw>> getBuyableJigsaws() {
        return unwrap(api.getBuyableJigsaws());
    }
}
