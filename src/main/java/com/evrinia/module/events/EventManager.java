/*
 * Keeps one process-wide listener list and, for each event passed to onEvent, calls every listener
 * in registration order on the caller's thread.
 */
package com.evrinia.module.events;

import com.ixsatix.shadowinterface.model.EventEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each EventEntity that the template editors report to every registered listener.
 */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    /**
     * Dispatch iterates a snapshot, so a listener added during onEvent misses the current event; a
     * listener added twice is called twice.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void onEvent(EventEntity event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
