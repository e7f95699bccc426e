/*
 * Eagerly created singleton that answers debug questions. It takes the environment from
 * EnvironmentManager and reads two flags through DebugSettings on every call, so a changed
 * preference shows up on the next call.
 */
package com.evrinia.daydaytobusiness.refactor.module.debug;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.config.EnvironmentManager;

/**
 * 调试总设置
 */
public class DebugConfig {

    private static DebugConfig instance = new DebugConfig();

    private DebugSettings settings;

    private DebugConfig() {
        settings = new DebugSettings();
    }

    public static DebugConfig getInstance() {
        return instance;
    }

    /**
     * 当前是否为调试环境
     */
    public boolean isDebugEnvironment() {
        EnvironmentManager manager = EnvironmentManager.getInstance();
        return manager.isDebugEnvironment();
    }

    /**
     * api接口调试信息是否开启
     */
    public boolean isApiDebugOpen() {
        return settings.readApiDebugFlag(IxsatixApplication.getApplication());
    }

    /**
     * 内存泄漏检测是否开启
     */
    public boolean isLeakAnalyticsOpen() {
        return settings.readLeakAnalyticsFlag(IxsatixApplication.getContext());
    }

}
