/*
 * Stand-in for WMRouter (not served): one routing request: a context, a URI and named fields that
 * handlers and interceptors read and add (intent extras, animations ...).
 */
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class UriRequest {

    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields = new HashMap<>();
    private OnCompleteListener mOnCompleteListener;

    public UriRequest(@NonNull Context context, Uri uri) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public UriRequest(@NonNull Context context, String uri) {
        this(context, uri == null ? Uri.EMPTY : Uri.parse(uri));
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    public void setUri(@NonNull Uri uri) {
        mUri = uri;
    }

    @NonNull
    public HashMap<String, Object> getFields() {
        return mFields;
    }

    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key) {
        return getField(clazz, key, null);
    }

    public <T> T getField(@NonNull Class<T> clazz, @NonNull String key, T defaultValue) {
        Object field = mFields.get(key);
        if (field != null && clazz.isInstance(field)) {
            return clazz.cast(field);
        }
        return defaultValue;
    }

    public UriRequest putField(@NonNull String key, Object val) {
        if (val != null) {
            mFields.put(key, val);
        }
        return this;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    @Nullable
    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
