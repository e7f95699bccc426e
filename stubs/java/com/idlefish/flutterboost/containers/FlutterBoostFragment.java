/* Stand-in for FlutterBoost (not served; FlutterBoost 1.x API, plus the 3.x fragment the app uses): the FlutterBoost 3.x fragment for a page on the shared engine; it works as FlutterFragment. */
package com.idlefish.flutterboost.containers;

import java.util.HashMap;

public class FlutterBoostFragment extends FlutterFragment {

    public static class CachedEngineFragmentBuilder {
        private String url = "/";

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public FlutterBoostFragment build() {
            return withArguments(new FlutterBoostFragment(), url, new HashMap<>());
        }
    }
}
