/*
 * Stand-in for WMRouter (not served): the last resort of the root handler: starts whatever
 * activity answers the request's URI as an ACTION_VIEW intent (404 when none does).
 */
package com.sankuai.waimai.router.common;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class StartUriHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUri());
        callback.onComplete(ActivityLauncher.startActivity(request, intent));
    }
}
