package com.ixsatix.module.tools.base.archive.unzip;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.tools.base.unzip.UnzipTask;
import com.ixsatix.module.tools.base.unzip.ZipCallback;
import com.ixsatix.module.tools.base.unzip.ZipTask;

/**
 * Extracts archives with {@link UnzipTask} on a background thread; the task posts the callbacks
 * to the main thread. release drops the task of the last unzip.
 */
public class UnzipManager {

    private static volatile UnzipManager instance;

    private ZipTask task;

    public static UnzipManager getInstance() {
        if (instance == null) {
            synchronized (UnzipManager.class) {
                if (instance == null) {
                    instance = new UnzipManager();
                }
            }
        }
        return instance;
    }

    public synchronized void unzip(String sourcePath, String destPath, String password, ZipCallback callback) {
        final ZipTask zipTask = new UnzipTask();
        task = zipTask;
        TaskExecutor.getInstance().execute("unzip", () -> zipTask.extract(sourcePath, destPath, password, callback));
    }

    public synchronized void release() {
        task = null;
    }
}
