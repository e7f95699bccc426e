/*
 * Stand-in for WMRouter (not served): the top of the handler tree. startUri() runs a request
 * through the child handlers and reports the outcome to the request's OnCompleteListener and the
 * global one; a request no handler completes ends with 404.
 */
package com.sankuai.waimai.router.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RootUriHandler extends ChainedHandler {

    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Loads what the child handlers register lazily; subclasses forward it to them. */
    public void lazyInit() {
    }

    public void setGlobalOnCompleteListener(@Nullable OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public void startUri(@NonNull final UriRequest request) {
        if (request.getUri() == null || request.getUri().toString().isEmpty()) {
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (resultCode == UriResult.CODE_SUCCESS) {
                    onSuccess(request);
                } else {
                    onError(request, resultCode);
                }
            }
        });
    }

    private void onSuccess(UriRequest request) {
        Debugger.i("<--- success, result code = 200");
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onSuccess(request);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onSuccess(request);
    }

    private void onError(UriRequest request, int resultCode) {
        Debugger.e("<--- error, result code = %s, uri = %s", resultCode, request);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) listener.onError(request, resultCode);
        if (mGlobalOnCompleteListener != null) mGlobalOnCompleteListener.onError(request, resultCode);
    }
}
