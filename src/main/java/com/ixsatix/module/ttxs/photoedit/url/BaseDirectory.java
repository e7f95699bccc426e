/*
 * Builds directory paths by appending a folder name and a separator to a root supplied by a
 * subclass.
 */
package com.ixsatix.module.ttxs.photoedit.url;

import java.io.File;

public abstract class BaseDirectory {

    protected final String infoFolder = "info";

    protected abstract String getRootPath();

    public String buildPath(String folder) {
        return getRootPath() + folder + File.separator;
    }
}
