/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): the share dialog. There is no Facebook app to share to, so canShow answers false and show
 * reports an error to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(Object content) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook sharing is not available"));
        }
    }
}
