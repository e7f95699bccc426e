/*
 * Sends copy text and a product id to the risk-material endpoint and records returned product ids
 * in a per-activity flag set held by ActivityStateCache. checkRisk only adds ids, while
 * checkRiskForActivity first drops recorded ids whose digits appear in the copy text and then adds
 * the returned ones. Both subscriptions are disposed when the activity is destroyed and forward
 * the result or error to an optional callback.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.data.BaseDataManager;
import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.rx.RxUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.network.ImageMarkService;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;

import java.util.Iterator;
import java.util.Set;

public class RiskCheckManager extends BaseDataManager {

    private static final String TAG = RiskCheckManager.class.getSimpleName();
    private ImageMarkService api = createService(ApiClient.get(), ImageMarkService.class);

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    public static RiskCheckManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 检测风控，并将返回的风险商品记录到 ActivityStateCache。
     */
    public void checkRisk(final Activity activity, int clientType, long productId, String copywritingContent, int type, final RiskCheckCallback callback) {
        // Any other Activity type returns at once and the callback is never called.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // The first argument here is the caller's clientType, while checkRiskForActivity passes
        // the logged-in user id in the same position.
        applySchedulers(api.fetchRiskMaterials(clientType, productId, copywritingContent, type))
                .as(RxUtils.autoDisposeOnDestroy((FragmentActivity) activity))
                .subscribe(new ApiObserver<RiskMaterialBean>() {


                    @Override
                    public void onSuccess(RiskMaterialBean data) {
                        // Flags are written before the callback runs, so the callback sees the
                        // updated cache.
                        markProductsUsed(activity, data);
                        notifyRiskResult(callback, data);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Failures are logged only while the network is connected, so offline
                        // errors are not reported.
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            ImageMarkStatisticUtils.logProductionError("image_mark", "check_risk_fail", e.getCode(), e.getMsg());
                        }
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /**
     * 检测风控，替换文案中涉及的已记录商品并回调结果。
     */
    public void checkRiskForActivity(final IxsatixActivity activity, long productId, final String copywritingContent, int type, final RiskCheckCallback callback) {
        // Unlike checkRisk, there is no activity type check and failures are not logged.
        applySchedulers(api.fetchRiskMaterials(LoginUtil.getUserId(), productId, copywritingContent, type))
                .as(RxUtils.autoDisposeOnDestroy(activity))
                .subscribe(new ApiObserver<RiskMaterialBean>() {
                    @Override
                    public void onSuccess(RiskMaterialBean data) {
                        replaceProductMaterials(activity, copywritingContent, data);
                        notifyRiskResult(callback, data);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    private void markProductsUsed(Activity activity, RiskMaterialBean data) {
        if (activity == null) {
            return;
        }

        // With no activity or no product materials the cache is left unchanged; data itself is
        // used without a null check.
        if (data.getProductMaterials() == null || data.getProductMaterials().isEmpty()) {
            return;
        }

        // Read, add, write back: only ids above zero are added, e.g. returned ids 7, 0 and 9 add 7
        // and 9.
        Set<Integer> flags = ActivityStateCache.getFlags(activity);
        for (RiskMaterialBean.ProductMaterial material : data.getProductMaterials()) {
            if (material.getId() > 0) {
                flags.add(material.getId());
            }
        }
        ActivityStateCache.setFlags(activity, flags);
    }

    private void replaceProductMaterials(Activity activity, String copywritingContent, RiskMaterialBean data) {
        if (activity == null) {
            return;
        }

        // When the response lists no materials, recorded ids are kept even if they appear in the
        // text.
        if (data.getProductMaterials() == null || data.getProductMaterials().isEmpty()) {
            return;
        }

        Set<Integer> flags = ActivityStateCache.getFlags(activity);
        Iterator<Integer> iterator = flags.iterator();
        while (iterator.hasNext()) {
            Integer productId = iterator.next();
            // Plain substring match on the decimal id: a recorded 12 is removed when the text
            // holds "12", "312" or "1200".
            if (copywritingContent.contains(String.valueOf(productId))) {
                iterator.remove();
            }
        }
        // New ids are added after the removal pass, so an id both in the text and in the response
        // stays recorded.
        for (RiskMaterialBean.ProductMaterial material : data.getProductMaterials()) {
            if (material.getId() > 0) {
                flags.add(material.getId());
            }
        }
        ActivityStateCache.setFlags(activity, flags);
    }

    private void notifyRiskResult(RiskCheckCallback callback, RiskMaterialBean data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    static final class SingletonHolder {
        static final RiskCheckManager INSTANCE = new RiskCheckManager();
    }

    /**
     * onError is called only for API failures, not for the early return on a non-FragmentActivity.
     */
    public interface RiskCheckCallback {
        void onSuccess(RiskMaterialBean data);

        void onError(ApiException e);
    }

}
