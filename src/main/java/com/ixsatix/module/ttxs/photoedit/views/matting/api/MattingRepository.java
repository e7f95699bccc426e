/*
 * A lazily created singleton that builds a MattingApi client against the photo server URL and
 * exposes its two calls. Each call is passed through the base class's handleResponse to produce an
 * Observable of a plain list. The holder class delays construction until the first getInstance
 * call.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.api;

import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.Category;
import com.ixsatix.module.ttxs.photoedit.views.matting.material.ShadowMaterial;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import io.reactivex.Observable;

import java.util.List;

public class MattingRepository extends BaseRepository {

    /**
     * Although this field is static, it is assigned in the private constructor, so it is set once,
     * when the singleton instance is created.
     */
    private static MattingApi api;

    public static MattingRepository getInstance() {
        return MattingRepository.SingletonHolder.INSTANCE;
    }

    /**
     * The holder is loaded only on first access, and JVM class initialisation creates INSTANCE
     * exactly once, even across threads.
     */
    private static class SingletonHolder {

        private static final MattingRepository INSTANCE = new MattingRepository();
    }

    private MattingRepository() {
        api = createApi(ShadowManager.getEnvBridge().getPhotoServerUrl(), MattingApi.class);
    }

    public Observable<List<ShadowMaterial>> fetchMaterials(int page, int pageSize, int platforms, int channels, int categoryId) {
        return handleResponse(api.getMaterials(page, pageSize, platforms, channels, categoryId));
    }

    public Observable<List<Category>> fetchCategories(int parentId, String resource_type, int with_children, int level) {
        return handleResponse(api.getCategories(parentId, resource_type, with_children, level));
    }
}
