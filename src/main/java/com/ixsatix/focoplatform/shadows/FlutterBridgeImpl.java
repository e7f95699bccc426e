/*
 * Forwards activity results from Flutter pages to third-party login, but only when the page's
 * container URL equals the login route.
 */
package com.ixsatix.focoplatform.shadows;

import android.app.Activity;
import android.content.Intent;

import com.ixsatix.flutter.container.GDFlutterActivity;
import com.ixsatix.focoplatform.flutter.configs.RouterPath;
import com.ixsatix.international.sharesdk.login.ThirdPartyLogin;
import com.ixsatix.shadowinterface.infra.flutter.ShadowFlutterBridge;

public class FlutterBridgeImpl implements ShadowFlutterBridge {

    @Override
    public void onFlutterPageResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The activity is cast without a check, so it must be a GDFlutterActivity.
        GDFlutterActivity gdFlutterActivity = (GDFlutterActivity) activity;
        if (gdFlutterActivity.getContainerUrl().equals(RouterPath.LOGIN_PATH)) {
            ThirdPartyLogin.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }
}
