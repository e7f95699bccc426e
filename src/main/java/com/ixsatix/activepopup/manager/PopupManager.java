/*
 * Asks the server for the popups delivered to a position and hands the first one to a callback on
 * the main thread. showPopup then shows it as a dialog. Each exposure, open and close is reported
 * both to PopupTracker and, through record, to the server. The manager holds no state between
 * calls.
 */
package com.ixsatix.activepopup.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.ixsatix.activepopup.analytics.PopupTracker;
import com.ixsatix.activepopup.network.PopupRepository;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.evrinia.daydaytobusiness.refactor.model.ApiSuccess;
import com.ixsatix.shadowinterface.beans.popup.PopupActionBean;
import com.ixsatix.shadowinterface.beans.popup.PopupBean;
import com.ixsatix.shadowinterface.listener.GDMPopupRequestCallback;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 弹窗管理: fetches the popups delivered for a position (after_launch_app, after_login ...) and
 * shows one; exposure, click and close are tracked and recorded on the server.
 */
public class PopupManager {

    private static class SingletonHolder {
        /**
         * The holder class defers creating the instance until getInstance is first called.
         */
        private static final PopupManager instance = new PopupManager();
    }

    public static PopupManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The first delivered popup goes to onRequestSuccess; no popup or a failed request goes to
     * onRequestFailure. The callback runs on the main thread.
     */
    public void requestPopup(Activity activity, String position, GDMPopupRequestCallback callback) {
        // The user or guest id is read at request time, so it matches whoever is signed in then.
        int userId = ShadowManager.getUserBridge().getUserOrGuestId();
        PopupRepository.getInstance().fetchDelivery(position, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<PopupBean>>() {
                    @Override
                    public void onSuccess(List<PopupBean> popups) {
                        // A null or empty list counts as a failure, so the callback gets exactly
                        // one of its two calls.
                        if (popups == null || popups.isEmpty()) {
                            callback.onRequestFailure();
                        } else {
                            callback.onRequestSuccess(popups.get(0));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        callback.onRequestFailure();
                    }
                });
    }

    /**
     * Shows the popup's title and description; the positive button opens its redirect_url.
     */
    public void showPopup(Activity activity, PopupBean popup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(popup.getTitle())
                .setMessage(popup.getDescription())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Cancel is both tracked and recorded as "close".
                    PopupTracker.trackClick(popup.getId(), popup.getTitle(), popup.getType(), popup.getPosition(), "close");
                    record(popup, "close");
                });
        // Without a redirect URL the dialog has only the cancel button.
        if (!TextUtils.isEmpty(popup.getRedirectUrl())) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                // Tracked as "open" but recorded on the server as "click".
                PopupTracker.trackClick(popup.getId(), popup.getTitle(), popup.getType(), popup.getPosition(), "open");
                record(popup, "click");
                ShadowManager.getPlatformBridge().parseForUrl(activity, popup.getRedirectUrl(), String.valueOf(popup.getId()));
            });
        }
        builder.show();
        // The exposure is logged with the current time once the dialog has been asked to show.
        PopupTracker.trackExpose(popup.getId(), popup.getTitle(), popup.getType(), popup.getPosition(), System.currentTimeMillis());
        record(popup, "expose");
    }

    private void record(PopupBean popup, String action) {
        int userId = ShadowManager.getUserBridge().getUserOrGuestId();
        // The result is ignored: success and failure handlers are empty, and the call runs on the
        // io scheduler without returning to the main thread.
        PopupRepository.getInstance().recordAction(popup.getId(), new PopupActionBean(action, userId))
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver<ApiSuccess>() {
                    @Override
                    public void onSuccess(ApiSuccess apiSuccess) {
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }
}
