package com.ixsatix.shadowinterface.infra.user;

import android.app.Activity;

import com.ixsatix.shadowinterface.listener.CustomViewListener;
import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;

import java.util.List;
import java.util.Map;

/**
 * One-click sign-in with the phone number of the SIM, reached through
 * ShadowManager.getJVerifyBridge(): checking it can be offered, showing its authorization page
 * (configured by the Flutter side) and signing in with it.
 */
public interface JVerifyBridge {

    void preLogin(Activity activity, int timeout, GDMAccountCallbackListener listener);

    void loginUMS(Activity activity, GDLoginCallback<Boolean> callback);

    void setCustomAuthorizationView(Activity activity, Boolean isAutorotate, Map portraitConfig,
                                    Map landscapeConfig, List widgets, CustomViewListener listener);

    void dismissLoginAuthView();
}
