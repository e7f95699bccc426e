/*
 * Serializable description of an offline package: the Module list it contains and a numeric
 * version.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.io.Serializable;
import java.util.List;

/**
 * 离线包所需信息
 */

public class H5Package implements Serializable {
    private List<Module> modules;
    /**
     * A long, unlike the string version in OfflineInfo.
     */
    private long version;

    public List<Module> getModules() {
        return modules;
    }

    public long getVersion() {
        return version;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
