package com.ixsatix.shadowinterface.ark.mine;

/**
 * Bridge handed out by ShadowManager.getMineBridge(); nothing in the app calls it yet and
 * no module implements it.
 */
public interface MineBridge {
}
