package com.ixsatix.shadowinterface.ark.message;

/**
 * Bridge handed out by ShadowManager.getMessageBridge(); nothing in the app calls it yet and
 * no module implements it.
 */
public interface MessageBridge {
}
