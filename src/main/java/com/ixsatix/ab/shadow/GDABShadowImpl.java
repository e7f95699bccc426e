/*
 * Bridges the shadow-interface A/B lookup to the AbTestService singleton, returning the named
 * variable's value or the supplied default.
 */
package com.ixsatix.ab.shadow;

import com.ixsatix.ab.AbTestService;
import com.ixsatix.shadowinterface.infra.ab.ShadowABBridge;

/**
 * <p>
 * AB 实验变量壳实现类
 */
public class GDABShadowImpl implements ShadowABBridge {
    @Override
    public String getVariableValue(String variableName, String defaultValue) {
        return AbTestService.Companion.getInstance().getValueOrDefault(variableName, defaultValue);
    }
}
