/*
 * Minimal DownloadItem that only stores the path it is given and ignores the decoded bitmap.
 */
package com.ixsatix.painter.editor.util.downloader;

class UrlDownloadItem extends DownloadItem {

    UrlDownloadItem(String path) {
        setPath(path);
    }

}
