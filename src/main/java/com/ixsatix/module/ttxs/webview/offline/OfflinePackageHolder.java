/*
 * Maps page URLs to offline module names and decides which package manifest is in force. It holds
 * the manifest last set by OfflinePackageDownloadManager and a bundled fallback parsed once from
 * offline_map.json; lookups try the downloaded manifest first and then the bundled one.
 */
package com.ixsatix.module.ttxs.webview.offline;

import android.net.Uri;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.webview.modle.H5Package;
import com.ixsatix.module.ttxs.webview.modle.Module;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class OfflinePackageHolder {
    private static OfflinePackageHolder instance = new OfflinePackageHolder();

    /**
     * Set from the manifest fetch on an OkHttp callback thread and read by lookups; null until the
     * first fetch is parsed.
     */
    H5Package h5Package;

    private H5Package fallbackPackage;

    private OfflinePackageHolder() {

    }

    public static OfflinePackageHolder getInstance() {
        return instance;
    }


    private String findModuleByPath(Module module, String url) {
        if (module == null) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        HashMap<String, String> pages = module.getPages();
        if (pages != null) {
            for (String page : pages.keySet()) {
                if (page.equals(path)) {
                    return module.getModule();
                }
            }
        }

        return null;
    }

    private String findModuleName(String url, H5Package h5Package) {
        if (StringUtils.isEmpty(url) || h5Package == null) {
            return null;
        }
        List<Module> moduleList = h5Package.getModules();

        if (moduleList == null) {
            return null;
        }

        for (Module module : moduleList) {
            String moduleName = findModuleByPath(module, url);
            if (StringUtils.isNotEmpty(moduleName)) {
                return moduleName;
            }
        }

        return null;
    }

    /**
     * Trims the URL and searches the downloaded manifest; with no match there it searches the
     * bundled fallback, so a page missing from a newer manifest can still be mapped.
     */
    public String getModuleNameByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        String moduleName;

        if (h5Package != null && (moduleName = findModuleName(url, h5Package)) != null) {
            return moduleName;
        }

        H5Package fallbackPackage = getInstance().loadFallbackPackage();

        moduleName = findModuleName(url, fallbackPackage);
        return moduleName;
    }

    public void setH5Package(H5Package h5Package) {
        this.h5Package = h5Package;
    }

    /**
     * The downloaded manifest is used only when it has a non-zero version and at least one module;
     * otherwise the bundled one is returned, which is null if the asset failed to load.
     */
    public H5Package getEffectivePackage() {
        H5Package target;
        if (h5Package == null || h5Package.getVersion() == 0 || h5Package.getModules() == null || h5Package.getModules().size() == 0) {
            target = loadFallbackPackage();
        } else {
            target = h5Package;
        }
        return target;
    }

    /**
     * Cached after the first successful parse; after an IOException it stays null and the asset is
     * read again on the next call.
     */
    public H5Package loadFallbackPackage() {
        if (fallbackPackage == null) {
            try {
                String result = IoUtils.readLinesConcatenated(IxsatixApplication.getContext().getAssets().open("h5/offline_map.json"));
                fallbackPackage = DefaultJsonHelper.getInstance().fromJson(result, H5Package.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fallbackPackage;
    }

}
