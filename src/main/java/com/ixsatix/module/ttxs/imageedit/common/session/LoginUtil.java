/*
 * Static helpers that read login, VIP and price-filter state and open the login page or remove the
 * logo through ShadowManager's user and container bridges.
 */
package com.ixsatix.module.ttxs.imageedit.common.session;

import android.app.Activity;

import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.HashMap;
import java.util.Map;

public class LoginUtil {

    /**
     * 移除logo
     */
    public static void removeLogo(Activity activity, String businessId,
            IxsatixCommonListener<Boolean> listener) {
        ShadowManager.getContainerBridge()
                .onRemoveLogo(activity, 0, businessId,
                        listener);
    }

    public static boolean isLogin2() {
        return ShadowManager.getUserBridge().isLogin();
    }

    public static boolean loginIfNeeded(Activity activity, String from,
            GDMAccountCallbackListener listener) {
        // When already logged in this returns true; otherwise it opens the login page and returns
        // false, so the caller waits for the listener.
        if (isLogin2()) {
            return true;
        }
        openLoginPage2(activity,from, listener);
        return false;
    }

    public static int getUserId() {
        LoginInfo loginInfo = getLoginInfo2();
        // With no login info the user id is 0.
        return loginInfo == null ? 0 : (int) loginInfo.user_id;
    }

    public static void openLoginPage2(final Activity activity, String from , GDMAccountCallbackListener listener) {
        // With no activity nothing opens and the listener is not called here.
        if (activity == null) {
            return;
        }
        Map<String, Object> extra = new HashMap<>(1);
        // The caller's entry point travels as the single extra under the key "from".
        extra.put("from", from);
        ShadowManager.getUserBridge().openLoginPage(activity, listener, extra);
    }

    public static boolean isVip() {
        LoginInfo loginInfo = getLoginInfo2();
        // Not being logged in counts as not VIP.
        return loginInfo != null && loginInfo.isVip();
    }

    public static boolean isOfflineMode() {
        return false;
    }

    public static boolean isPriceFiltered() {
        return ShadowManager.getContainerBridge().isFilterPrice();
    }

    private static LoginInfo getLoginInfo2() {
        return ShadowManager.getUserBridge().getLoginInfo();
    }

}
