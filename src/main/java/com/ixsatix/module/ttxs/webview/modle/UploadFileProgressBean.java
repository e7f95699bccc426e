/*
 * Carries one integer upload progress value.
 */
package com.ixsatix.module.ttxs.webview.modle;

public class UploadFileProgressBean {
    public int progress;

    public UploadFileProgressBean(int progress) {
        this.progress = progress;
    }
}
