package com.ixsatix.foundations.framework.oss.db;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.storage.CacheStore;

/**
 * Remembers which local file holds which uploaded or downloaded OSS URL, both ways, across
 * restarts; a local file that is gone no longer counts.
 */
public final class OssFileCache {

    private static final OssFileCache INSTANCE = new OssFileCache();
    private static final String STORE = "oss_file_cache";
    private static final String URL_PREFIX = "url:";
    private static final String PATH_PREFIX = "path:";
    private static final String TYPE_PREFIX = "type:";

    private OssFileCache() {
    }

    public static OssFileCache getInstance() {
        return INSTANCE;
    }

    private CacheStore store() {
        return CacheStore.getInstance(STORE);
    }

    /** Records that the file at path holds url (of the given resource type). */
    public void saveFile(String path, String url, String type) {
        if (path == null || url == null) {
            return;
        }
        store().putString(URL_PREFIX + url, path);
        store().putString(PATH_PREFIX + path, url);
        store().putString(TYPE_PREFIX + url, type);
    }

    /** The local file of url, or null when there is none (or it was deleted). */
    public String getPathByUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = store().getString(URL_PREFIX + url, null);
        return FileUtils.fileExists(path) ? path : null;
    }

    /** The URL the file at path was uploaded to or downloaded from, or null. */
    public String getUrlByPath(String path) {
        return path == null ? null : store().getString(PATH_PREFIX + path, null);
    }
}
