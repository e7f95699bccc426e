/*
 * Serializable wrapper whose single field maps the "h5_offline" object to OfflineInfo.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;

/**
 * Version, CdnHosts用来获取Module信息
 */

public class OfflineData implements Serializable {
    private OfflineInfo h5_offline;

    public OfflineInfo getH5_offline() {
        return h5_offline;
    }

    public void setH5_offline(OfflineInfo h5_offline) {
        this.h5_offline = h5_offline;
    }
}
