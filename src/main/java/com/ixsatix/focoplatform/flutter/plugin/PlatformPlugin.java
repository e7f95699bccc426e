/*
 * Answers the Flutter "review" call: unless a review is already recorded, an isSubmit argument of
 * 1 marks the review as done and opens the Google Play in-app review on the current Flutter
 * activity. Every path replies with success and null.
 */
package com.ixsatix.focoplatform.flutter.plugin;

import com.ixsatix.focoplatform.utils.ReviewKt;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PlatformPlugin {

    private static final String REVIEW_METHOD = "review";

    /**
     * 应用内评分
     */
    public void review(MethodCall methodCall, MethodChannel.Result result) {
        // A missing isSubmit counts as 0.
        final int isSubmitKey = methodCall.hasArgument("isSubmit") ? (int) methodCall.argument("isSubmit") : 0;
        if (ReviewKt.isReview()) {
            result.success(null);
            return;
        }
        if (isSubmitKey == 1) {
            // The flag is set before opening, so any later call returns at once.
            ReviewKt.setReview(true);
            ShadowManager.getGooglePlayCoreBridge().openReview(FlutterBoost.instance().currentActivity(), null);
        }
        result.success(null);
    }

}
