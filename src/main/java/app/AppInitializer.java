/*
 * Provides a static init entry point whose body performs no work.
 */
package app;

import android.app.Application;

public class AppInitializer {
    public static void init(Application application){
    }
}
