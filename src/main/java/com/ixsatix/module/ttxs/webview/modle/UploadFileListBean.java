/*
 * Holds uploaded files as pairs of a local path and the resulting URL.
 */
package com.ixsatix.module.ttxs.webview.modle;

import java.util.List;

public class UploadFileListBean {
    public List<NetFileModel> list;

    public UploadFileListBean(List<NetFileModel> list) {
        this.list = list;
    }

    public static class NetFileModel{
        public String nativePath;
        public String url;

        public NetFileModel(String nativePath, String url) {
            this.nativePath = nativePath;
            this.url = url;
        }
    }
}
