/*
 * Stand-in for WMRouter (not served): offers a request to the handlers whose regular expression
 * matches the whole URI, highest priority first. Registrations come from register() and from every
 * IRegexAnnotationInit found by java.util.ServiceLoader on the first request or lazyInit().
 */
package com.sankuai.waimai.router.regex;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.components.UriTargetTools;
import com.sankuai.waimai.router.core.ChainedHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ServiceLoader;
import java.util.regex.Pattern;

public class RegexAnnotationHandler extends ChainedHandler {

    private boolean mInitialized;

    public synchronized void lazyInit() {
        if (mInitialized) return;
        mInitialized = true;
        for (IRegexAnnotationInit init : ServiceLoader.load(IRegexAnnotationInit.class)) {
            init.init(this);
        }
    }

    public synchronized void register(String regex, Object target, int priority, UriInterceptor... interceptors) {
        addChildHandler(new RegexWrapper(Pattern.compile(regex), UriTargetTools.parse(target, interceptors)), priority);
    }

    @Override
    public void handle(@NonNull UriRequest request, @NonNull UriCallback callback) {
        lazyInit();
        super.handle(request, callback);
    }

    /** Passes a request to its handler when the whole URI matches the pattern. */
    private static final class RegexWrapper extends UriHandler {
        private final Pattern pattern;
        private final UriHandler handler;

        RegexWrapper(Pattern pattern, UriHandler handler) {
            this.pattern = pattern;
            this.handler = handler;
        }

        @Override
        protected boolean shouldHandle(@NonNull UriRequest request) {
            return pattern.matcher(request.getUri().toString()).matches();
        }

        @Override
        protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {
            handler.handle(request, callback);
        }
    }
}
