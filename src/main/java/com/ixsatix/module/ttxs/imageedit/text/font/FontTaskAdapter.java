/*
 * Base list adapter that keeps the TaskListManager given at construction, for subclasses to read
 * their rows from.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.widget.BaseAdapter;

import com.evrinia.daydaytobusiness.view.TaskList.base.TaskListManager;

public abstract class FontTaskAdapter<T> extends BaseAdapter {

    protected final TaskListManager<T> taskManager;

    public FontTaskAdapter(TaskListManager<T> taskManager) {
        this.taskManager = taskManager;
    }

}
