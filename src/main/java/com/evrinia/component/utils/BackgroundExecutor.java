package com.evrinia.component.utils;

/**
 * Background runs on the pool of {@link ThreadUtils}.
 */
public class BackgroundExecutor {
    public static void execute(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }
}
