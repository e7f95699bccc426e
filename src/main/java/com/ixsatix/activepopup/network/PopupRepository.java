/*
 * Lazy singleton that builds the PopupApi once from the shared ApiClient and exposes each endpoint
 * through the inherited unwrap, so callers get streams of the bare payload type instead of
 * HttpResult.
 */
package com.ixsatix.activepopup.network;

import com.ixsatix.activepopup.model.CouponBean;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.shadowinterface.beans.popup.PopupActionBean;
import com.ixsatix.shadowinterface.beans.popup.PopupBean;
import com.evrinia.daydaytobusiness.refactor.model.ApiSuccess;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Popup 网络仓库
 */
public class PopupRepository extends BaseRepository {

    /**
     * Static but assigned in the private constructor, so it is set only once getInstance has made
     * the holder create the instance.
     */
    private static PopupApi api;

    private PopupRepository() {
        api = createApi(ApiClient.getInstance(), PopupApi.class);
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once, under the class-loading lock.
     */
    private static class SingletonHolder {
        private static PopupRepository instance = new PopupRepository();
    }

    public static PopupRepository getInstance() {
        return PopupRepository.SingletonHolder.instance;
    }

    public Observable<ApiSuccess> recordAction(int popId, PopupActionBean action) {
        return unwrap(api.recordAction(popId, action));
    }

    public Observable<List<CouponBean>> fetchCoupons(int userId, Map<String, Object> params) {
        return unwrap(api.fetchCoupons(userId, params));
    }

    public Observable<List<PopupBean>> fetchDelivery(String position, int userId) {
        return unwrap(api.fetchDelivery(position, userId));
    }
}
