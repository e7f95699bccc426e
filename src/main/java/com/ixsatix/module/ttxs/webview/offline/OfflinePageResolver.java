/*
 * Turns a module and page name into the URI a WebView should load, choosing between the bundled
 * copy under /android_asset/h5/ and the downloaded copy under h5Dir. Module directories on both
 * sides are named module + "-" + modified_at, taken from the bundled manifest and from the stored
 * download record respectively. getPageHtmlUriWithFallback walks a fixed priority list and ends at
 * the bundled update-version page. deleteStalePackages removes a module's downloaded directories
 * other than the one its stored record points to.
 */
package com.ixsatix.module.ttxs.webview.offline;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.modle.H5Package;
import com.ixsatix.module.ttxs.webview.modle.Module;
import com.ixsatix.module.ttxs.webview.url.UrlParser;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class OfflinePageResolver {

    private static OfflinePageResolver instance = new OfflinePageResolver();


    public static String assetBasePath = "/android_asset/h5/";
    /**
     * Read once when the class loads, so it keeps the h5Dir value AppConfig had at that moment.
     */
    public static String cacheBasePath = AppConfig.getInstance().h5Dir;
    /**
     * Overwritten by every resolution call on this shared instance.
     */
    public String pageName;

    private OfflinePageResolver() {

    }

    public static OfflinePageResolver getInstance() {
        return instance;
    }

    private String buildUpdatePageUrl(String pageUrl) {
        String url = "file://" + getAssetModuleDir("common") + "update-version.html";
        if (StringUtils.isNotEmpty(pageUrl)) {
            try {
                url = url + "?url=" + URLEncoder.encode(pageUrl, "UTF-8") + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            url = url + "?";
        }
        url = url + "hide_topbar=1";
        return url;
    }

    /**
     * @param moduleName 要获取相对uri的模块
     * @param pageName   要获取相对uri的页面
     * @return 优先获取最新下载的离线包中的html，如果最新下载的离线包版本比移动端的代码版本低的话，用代码版本中的html，
     * 最后的优先级是网上更新的离线包
     */
    public String getPageHtmlUri2(String moduleName, String pageName) {
        return getPageHtmlUriWithFallback(moduleName, pageName, null);
    }


    /**
     * Order: the update page itself; the asset file when the bundled module is newer than the
     * downloaded one; the downloaded file if it exists on disk; the asset file; then the raw page
     * values of the downloaded module, the bundled module and the effective manifest; finally the
     * update page. Example: asset modified_at 50 against downloaded 40 returns the asset file even
     * when the cached file exists.
     */
    public String getPageHtmlUriWithFallback(String moduleName, String pageName, String fallbackUrl) {

        this.pageName = pageName;

        if ("common".equals(moduleName) && "update-version.html".equals(pageName)) {
            Logger.debug("OfflineHtml", "getPageHtmlUri 找不到 moduleName： " + moduleName + " pageName： " + pageName + " sourceUrl");
            return buildUpdatePageUrl(fallbackUrl);
        }
        Module assetModule = OfflinePackageDownloadManager.getInstance().findModuleInAssets(moduleName);
        String assetPageUri = "";
        if (assetModule != null) {
            // This relative page path is appended to the module directory in the asset file URIs
            // below.
            assetPageUri = assetModule.getPages().get(pageName);
        }

        Module downloadModule = OfflinePackageDownloadManager.getInstance().loadModuleFromStorage(moduleName);  // 网络下载的最新的部分

        if (assetModule != null && downloadModule != null
                && assetModule.getModified_at() > downloadModule.getModified_at()) {  // 如果代码中版本最新
            String assetModuleDir = getAssetModuleDir(moduleName);
            if (StringUtils.isNotEmpty(assetModuleDir) && StringUtils.isNotEmpty(assetPageUri)) {
                Logger.debug("OfflineHtml", "getPageHtmlUri ： file://" + assetModuleDir + assetPageUri);
                return "file://" + assetModuleDir + assetPageUri;
            }
        }


        if (downloadModule != null) {
            HashMap<String, String> pageUri = downloadModule.getPages();
            String downloadedUri = pageUri.get(pageName);
            // The stored record alone does not show that the extracted files are present, so the
            // file is checked on disk.
            File f = new File(getCacheModuleDir(moduleName) + downloadedUri);
            String assetPage = pageUri.get(pageName);

            if (f.exists()) {
                Logger.debug("OfflineHtml", "getPageHtmlUri ： file://" + getCacheModuleDir(moduleName) + assetPage);
                return "file://" + getCacheModuleDir(moduleName) + assetPage;
            }
        }

        // Reached only when there is no stored record or its file is absent; dropping the record
        // makes the next manifest fetch download the module again.
        OfflinePackageDownloadManager.deleteStoredModule(moduleName);
        String assetModuleDir = getAssetModuleDir(moduleName);
        if (StringUtils.isNotEmpty(assetModuleDir) && StringUtils.isNotEmpty(assetPageUri)) {
            Logger.debug("OfflineHtml", "getPageHtmlUri ： file://" + assetModuleDir + assetPageUri);
            return "file://" + assetModuleDir + assetPageUri;
        }

        // From here on the stored page value is returned unchanged, without a directory prefix;
        // downloadModule is the local object, so the record deletion above does not affect it.
        if (downloadModule != null && downloadModule.getPages() != null && downloadModule.getPages().containsKey(pageName) && StringUtils.isNotEmpty(downloadModule.getPages().get(pageName))) {
            Logger.debug("OfflineHtml", "getPageHtmlUri ： " + downloadModule.getPages().get(pageName));
            return downloadModule.getPages().get(pageName);
        }

        if (assetModule != null && assetModule.getPages() != null && assetModule.getPages().containsKey(pageName) && StringUtils.isNotEmpty(assetModule.getPages().get(pageName))) {
            Logger.debug("OfflineHtml", "getPageHtmlUri ： " + assetModule.getPages().get(pageName));
            return assetModule.getPages().get(pageName);
        }

        //从当前生效的离线包配置中找
        H5Package appBuildInPackage = OfflinePackageHolder.getInstance().getEffectivePackage();
        // Searches the manifest OfflinePackageHolder considers in force for a module of the same
        // name with a non-empty entry for the page.
        if (appBuildInPackage != null && appBuildInPackage.getModules() != null) {
            List<Module> modules = appBuildInPackage.getModules();
            for (int i = 0; i < modules.size(); i++) {
                Module module = modules.get(i);
                if (module != null && module.getModule().equals(moduleName)
                        && module.getPages() != null && module.getPages().containsKey(pageName)
                        && StringUtils.isNotEmpty(module.getPages().get(pageName))
                ) {

                    Logger.debug("OfflineHtml", "getPageHtmlUri ： " + module.getPages().get(pageName));
                    return module.getPages().get(pageName);
                }
            }
        }
        String pageUrl = buildUpdatePageUrl(fallbackUrl);
        Logger.debug("OfflineHtml", "getPageHtmlUri() - 404 : " + pageUrl);
        return pageUrl;
    }

    /**
     * Deletes directories in h5Dir named moduleName-<digits> except the one matching the stored
     * record. Example: for "news" with stored modified_at 200, news-100 is deleted while news-200,
     * news-v1 and newsfeed-1 are kept; with no stored record every news-<digits> directory is
     * deleted.
     */
    public void deleteStalePackages(final String moduleName) {
        File file = new File(cacheBasePath);
        if (file.exists()) {
            File[] allOtherPackages = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String s) {
                    if (s.startsWith(moduleName + "-") && s.substring(moduleName.length() + 1).matches("\\d+")) {
                        if (s.contains(moduleName + "-v")) {
                            return false;
                        }
                        // The record is read again for each matching entry.
                        Module downloadModule = OfflinePackageDownloadManager.getInstance().loadModuleFromStorage(moduleName);  // 网络下载的最新的部分
                        if (downloadModule != null) {
                            String downloadModuleName = downloadModule.getModule();
                            long downloadModuleVersion = downloadModule.getModified_at();
                            String downloadedModuleWithVersion = moduleName + "-" + downloadModuleVersion;
                            if (s.equals(downloadedModuleWithVersion)) {
                                return false;
                            }

                        }

                        return true;
                    }
                    return false;
                }
            });
            Logger.info("OfflineHtml", "删除离线包文件");
            if (allOtherPackages != null) {
                for (File otherPackage : allOtherPackages) {
                    FileUtils.deleteRecursively(otherPackage);
                }
            }
        }
    }

    /**
     * Prefers the downloaded directory when it exists on disk, otherwise the bundled asset
     * directory.
     */
    public String getFileUri(String module) {
        String dir = "file://";
        File f = new File(getCacheModuleDir(module));
        if (f.exists()) {
            dir += getCacheModuleDir(module);
        } else {
            dir += getAssetModuleDir(module);
        }
        return dir;
    }

    public String resolveOfflineUrl(String url) {
        if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
            return url;
        }
        String urlStr = "ttxs://url/" + url;
        UrlParser urlParser = new UrlParser(urlStr);
        if (!urlParser.hasLocalPath()) {
            return url;
        }

        return getPageHtmlUriWithFallback(urlParser.getLocalPath(), url, null);

    }

    /**
     * Example: bundled module "news" with modified_at 42 gives "/android_asset/h5/news-42/"; a
     * module absent from offline_map.json gives an empty string.
     */
    public String getAssetModuleDir(String module) {
        String assetModuleDir = "";
        Module offlineModule = OfflinePackageDownloadManager.getInstance().findModuleInAssets(module);

        if (offlineModule != null) {
            String moduleName = offlineModule.getModule();
            long moduleVersion = offlineModule.getModified_at();
            assetModuleDir = assetBasePath + moduleName + "-" + moduleVersion + "/";
        }
        return assetModuleDir;
    }

    /**
     * Same pattern under h5Dir using the stored download record, so it points at the version last
     * recorded as downloaded; empty when no record exists.
     */
    public String getCacheModuleDir(String module) {
        String cacheModuleDir = "";
        Module downloadModule = OfflinePackageDownloadManager.getInstance().loadModuleFromStorage(module);  //本地数据库中的是网上更新的部分
        if (downloadModule != null) {
            String assetModuleName = downloadModule.getModule();
            long moduleVersion = downloadModule.getModified_at();
            cacheModuleDir = cacheBasePath + assetModuleName + "-" + moduleVersion + "/";
        }
        return cacheModuleDir;
    }
}
