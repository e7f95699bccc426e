/*
 * Handles Flutter method calls for one-tap login by forwarding each to ShadowManager's JVerify
 * bridge, passing FlutterBoost's current activity where the bridge needs one. Each handler answers
 * its MethodChannel.Result from the bridge's callbacks, except dismissLoginAuthView, which replies
 * as soon as the bridge call returns.
 */
package com.ixsatix.flutter.plugin;

import com.ixsatix.flutter.FlutterManager;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.listener.CustomViewListener;
import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JverifyPlugin {

    private static final String TAG = "| JVER | Android | -";

    /**
     * Timeout value passed to every preLogin call.
     */
    private static int JDefaultTimeout = 5000;

    private static final String METHOD_LOGIN_UMS = "loginUMS";
    private static final String METHOD_PRE_LOGIN = "preLoginSucceed";
    private static final String METHOD_SET_CUSTOM_AUTHORIZATION_VIEW = "setCustomAuthorizationView";
    private static final String METHOD_DISMISS_LOGIN_AUTH_VIEW = "dismissLoginAuthView";


    //关闭授权界面
    public void dismissLoginAuthView(MethodCall methodCall, MethodChannel.Result result) {
        Logger.d(TAG, "Action - dismissLoginAuthView:");
        ShadowManager.getJVerifyBridge().dismissLoginAuthView();
        // Replies null right after the bridge call, without waiting for any callback.
        result.success(null);
    }

    public void loginUMS(MethodCall methodCall, final MethodChannel.Result result) {
        // Success answers null whatever the Boolean is; failure becomes a Flutter error with the
        // code as a string, the message, and empty details.
        ShadowManager.getJVerifyBridge().loginUMS(FlutterBoost.instance().currentActivity(), new GDLoginCallback<Boolean>() {
            @Override
            public void onLoginSuccess(Boolean object) {
                onSuccess(object);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                result.error(code + "", msg, "");
            }

            // Not an override: a helper that the success callback delegates to.
            public void onSuccess(Boolean object) {
                result.success(null);
            }
        });
    }

    public void preLogin(MethodCall methodCall, final MethodChannel.Result result) {
        Logger.d(TAG, "Action - preLogin:" + methodCall.arguments);
        // Failure is not sent as an error: Flutter gets false on failure and true on success, so
        // the failure code and message are dropped.
        ShadowManager.getJVerifyBridge().preLogin(FlutterBoost.instance().currentActivity(), JDefaultTimeout, new GDMAccountCallbackListener() {
            @Override
            public void onCallbackFail(int code, String message) {
                result.success(false);
            }

            @Override
            public void onCallbackSuccess() {
                result.success(true);
            }
        });
    }

    public void setCustomAuthorizationView(MethodCall methodCall, final MethodChannel.Result result) {
        Logger.d(TAG, "setCustomAuthorizationView:");
        // Missing arguments arrive as null and are passed on to the bridge unchanged.
        Boolean isAutorotate = methodCall.argument("isAutorotate");
        Map portraitConfig = methodCall.argument("portraitConfig");
        Map landscapeConfig = methodCall.argument("landscapeConfig");
        List widgets = methodCall.argument("widgets");
        ShadowManager.getJVerifyBridge().setCustomAuthorizationView(FlutterBoost.instance().currentActivity(), isAutorotate,
                portraitConfig, landscapeConfig, widgets,
                new CustomViewListener() {
                    @Override
                    public void success(HashMap data) {
                        result.success(data);
                    }

                    @Override
                    public void invokeMethod(String methodName, HashMap data) {
                        // Calls from the custom view go back to Dart through FlutterManager,
                        // separately from the single result reply.
                        FlutterManager.Companion.getInstance().invokeMethod(methodName, data);
                    }
                });
    }
}
