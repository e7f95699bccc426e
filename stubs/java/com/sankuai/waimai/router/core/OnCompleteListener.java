/* Stand-in for WMRouter (not served): told how a started request ended. */
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

public interface OnCompleteListener {
    void onSuccess(@NonNull UriRequest request);

    void onError(@NonNull UriRequest request, int resultCode);
}
