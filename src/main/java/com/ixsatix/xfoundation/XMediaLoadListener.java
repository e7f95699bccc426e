/*
 * Callback pair reporting whether a media load succeeded or failed.
 */
package com.ixsatix.xfoundation;

/**
 * 加载监听
 */
public interface XMediaLoadListener {
    void onSuccess();

    void onError();
}
