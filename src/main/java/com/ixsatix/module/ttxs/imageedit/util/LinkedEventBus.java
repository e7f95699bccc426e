package com.ixsatix.module.ttxs.imageedit.util;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels (one LiveData each) through which editor panels tell each other of a change, for
 * example the text being edited; cleared when the editor closes.
 */
public class LinkedEventBus {

    private static final LinkedEventBus INSTANCE = new LinkedEventBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LinkedEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * The channel of this name, made on first use.
     */
    public synchronized MutableLiveData<Object> getChannel(String name) {
        MutableLiveData<Object> channel = channels.get(name);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(name, channel);
        }
        return channel;
    }

    public synchronized void clear() {
        channels.clear();
    }
}
