/* Stand-in for WMRouter (not served): looks at a request before its handler and passes or ends it. */
package com.sankuai.waimai.router.core;

import androidx.annotation.NonNull;

public interface UriInterceptor {
    void intercept(@NonNull UriRequest request, @NonNull UriCallback callback);
}
