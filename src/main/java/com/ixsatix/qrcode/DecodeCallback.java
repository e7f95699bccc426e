/*
 * Receives GDCodeBar.decode results. Only onSuccess must be implemented; if both defaults are
 * kept, an error has no effect.
 */
package com.ixsatix.qrcode;

import com.ixsatix.qrcode.decode.DecodeResult;

import java.util.List;

/**
 * 识别结果，在主线程回调。失败时回调 onFailure，它默认转给 onError。
 */
public interface DecodeCallback {

    /**
     * @param results 识别出的码，可能为空列表
     */
    void onSuccess(List<DecodeResult> results);

    default void onFailure(Throwable throwable) {
        onError(throwable);
    }

    default void onError(Throwable throwable) {
    }
}
