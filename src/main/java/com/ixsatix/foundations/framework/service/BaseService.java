package com.ixsatix.foundations.framework.service;

/**
 * Base of the app's background services: runs their work off the main thread, one named thread a
 * task.
 */
public class BaseService {

    protected void runTask(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
