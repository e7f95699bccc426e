/*
 * Stand-in for WMRouter (not served): offers a request to its child handlers, highest priority
 * first, until one completes it; when none does, the request goes on with onNext().
 */
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ChainedHandler extends UriHandler {

    private static final class Child {
        final UriHandler handler;
        final int priority;

        Child(UriHandler handler, int priority) {
            this.handler = handler;
            this.priority = priority;
        }
    }

    private final List<Child> mHandlers = new ArrayList<>();

    public ChainedHandler addChildHandler(@NonNull UriHandler handler, int priority) {
        int index = 0;
        while (index < mHandlers.size() && mHandlers.get(index).priority >= priority) {
            index++;
        }
        mHandlers.add(index, new Child(handler, priority));
        return this;
    }

    public ChainedHandler addChildHandler(@NonNull UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mHandlers.size()) {
            callback.onNext();
            return;
        }
        mHandlers.get(index).handler.handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
