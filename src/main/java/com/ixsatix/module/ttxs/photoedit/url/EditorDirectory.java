/*
 * Singleton BaseDirectory whose root is AppConfig's imageTdcDir, read again on every buildPath
 * call. For example, buildPath("info") returns that root followed by info and a separator.
 */
package com.ixsatix.module.ttxs.photoedit.url;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

public class EditorDirectory extends BaseDirectory {
    private static class InstanceHolder {
        private static EditorDirectory INSTANCE = new EditorDirectory();
    }

    public static EditorDirectory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private EditorDirectory() {

    }

    @Override
    protected String getRootPath() {
        return AppConfig.getInstance().imageTdcDir;
    }

}
