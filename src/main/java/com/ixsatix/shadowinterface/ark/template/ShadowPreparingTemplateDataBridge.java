package com.ixsatix.shadowinterface.ark.template;

/**
 * Bridge handed out by ShadowManager.getPreparingTemplateDataBridge(); nothing in the app calls it yet and
 * no module implements it.
 */
public interface ShadowPreparingTemplateDataBridge {
}
