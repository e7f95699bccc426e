package com.ixsatix.module.ttxs.webview.event;

/**
 * 文档离线包正在更新
 */

public class OfficePkgOnUpgradeEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public OfficePkgOnUpgradeEvent() {
    }
}
