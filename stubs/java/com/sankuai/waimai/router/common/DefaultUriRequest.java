/*
 * Stand-in for WMRouter (not served): the request an app builds and starts: start() runs it
 * through Router's root handler; putExtra() values become the started activity's intent extras.
 */
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.components.ActivityLauncher;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(@NonNull Context context, @NonNull Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(@NonNull Context context, @NonNull String uri) {
        super(context, uri);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        Bundle extras = getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(ActivityLauncher.FIELD_INTENT_EXTRA, extras);
        }
        extras.putString(name, value);
        return this;
    }

    public void start() {
        Router.startUri(this);
    }
}
