/*
 * Event that carries one string payload, set at construction and read back through getData.
 */
package com.ixsatix.module.ttxs.webview.event;

/**
 * ShareInfo 是否加载过
 */

public class ShareInfoLoadedEvent {
    /**
     * Never reassigned after the constructor, so every reader sees the value the sender passed.
     */
    private String data;

    public ShareInfoLoadedEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

}
