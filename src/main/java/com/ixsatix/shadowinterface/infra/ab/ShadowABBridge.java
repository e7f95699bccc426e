package com.ixsatix.shadowinterface.infra.ab;

/**
 * The A/B test service reached through ShadowManager.getABBridge(): the value an experiment
 * variable has for this user.
 */
public interface ShadowABBridge {

    /** The variable's value in the user's experiment group, or defaultValue when there is none. */
    String getVariableValue(String variableName, String defaultValue);
}
