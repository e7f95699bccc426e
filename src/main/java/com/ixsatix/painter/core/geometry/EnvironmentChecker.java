/*
 * Tells whether the EnvironmentManager singleton still lacks initialization or configuration;
 * either gap returns true.
 */
package com.ixsatix.painter.core.geometry;

import com.ixsatix.foundations.framework.config.EnvironmentManager;

/**
 * 环境检查工具
 */
public class EnvironmentChecker {
    public static boolean isEnvironmentIncomplete() {
        return !EnvironmentManager.getInstance().isInitialized() || !EnvironmentManager.getInstance().isConfigured();
    }
}
