/*
 * A Runnable that holds a context, a font list and a download listener, and on each run passes all
 * three unchanged to FontUtil.showDownloadDialog, so the call can happen later.
 */
package com.ixsatix.painter.editor.util;

import android.content.Context;

import com.ixsatix.foundations.callback.FontDownloadListener;

import java.util.List;

public final class ShowDownloadDialogRunnable implements Runnable {

    public final Context val$context;

    public final List val$fontList;

    public final FontDownloadListener val$listener;

    public ShowDownloadDialogRunnable(Context context, List list, FontDownloadListener fontDownloadListener) {
        val$context = context;
        val$fontList = list;
        val$listener = fontDownloadListener;
    }

    @Override
    public final void run() {
        FontUtil.showDownloadDialog(val$context, val$fontList, val$listener);
    }
}
