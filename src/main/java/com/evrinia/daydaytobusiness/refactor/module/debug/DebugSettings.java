/*
 * Reads the two debug switches through PreferenceUtils; the API flag passes no default, while leak
 * analytics falls back to true when nothing is stored.
 */
package com.evrinia.daydaytobusiness.refactor.module.debug;

import android.content.Context;

import com.evrinia.daydaytobusiness.util.PreferenceUtils;

/**
 * 调试设置
 */
public class DebugSettings {

    /**
     * 读取api接口调试状态
     */
    public boolean readApiDebugFlag(Context context) {
        return PreferenceUtils.getBoolean(context, "IS_OPEN_API_DEBUG");
    }

    /**
     * 读取内存泄漏检测状态
     */
    public boolean  readLeakAnalyticsFlag(Context context) {
        return PreferenceUtils.getBooleanOrDefault(context, "leak_analytics", true);
    }
}
