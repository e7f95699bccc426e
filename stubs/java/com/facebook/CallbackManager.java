/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): routes activity results to the registered callbacks. No Facebook activity ever answers here,
 * so it handles no result.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
