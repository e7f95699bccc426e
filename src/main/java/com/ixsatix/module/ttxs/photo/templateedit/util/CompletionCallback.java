/*
 * Single-method callback that signals a batch of work has finished.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

public interface CompletionCallback {

    void onDone();
}
