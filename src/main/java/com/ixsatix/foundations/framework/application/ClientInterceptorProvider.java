/*
 * Lets the application supply an optional custom HTTP interceptor that AppInitializer adds to the
 * shared HttpClient.
 */
package com.ixsatix.foundations.framework.application;

import com.ixsatix.foundations.sdk.http.CustomInterceptor;

public interface ClientInterceptorProvider {
    CustomInterceptor getCustomClientInterceptor();
}
