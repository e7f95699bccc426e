package com.ixsatix.foundations.framework.service;

import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.task.TaskExecutor;

/**
 * Base of the app's services: builds an API interface and runs work on the background threads.
 */
public abstract class BaseService {

    protected <T> T createService(HttpClient client, Class<T> service) {
        return client.create(service);
    }

    /** Runs the task in the background under name (tasks of one service share a group). */
    protected void runTask(String name, Runnable task) {
        TaskExecutor.getInstance().execute(name, getClass().getName(), task);
    }
}
