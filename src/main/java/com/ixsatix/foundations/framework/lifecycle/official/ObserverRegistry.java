/*
 * Tracks lifecycle observers added to one LifecycleOwner so they can all be removed together. A
 * host that is not a LifecycleOwner yields a registry whose methods do nothing, and clear() makes
 * any registry inert by dropping the owner.
 */
package com.ixsatix.foundations.framework.lifecycle.official;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class ObserverRegistry {

    private ArrayMap<Object, LifecycleObserver> observers = new ArrayMap<>();
    private LifecycleOwner owner;

    private ObserverRegistry(Object host) {
        if (host != null && (host instanceof LifecycleOwner)) {
            owner = (LifecycleOwner) host;
        }
    }

    public static ObserverRegistry of(Object host) {
        return new ObserverRegistry(host);
    }

    private LifecycleObserver[] toObserverArray() {
        LifecycleObserver[] observers = new LifecycleObserver[this.observers.values().size()];
        this.observers.values().toArray(observers);
        return observers;
    }

    public ObserverRegistry addObserver(LifecycleObserver observer) {
        if (hasOwner() && observer != null) {
            // Keyed by the observer itself, so adding it again keeps a single map entry.
            observers.put(observer, observer);
            owner.getLifecycle().addObserver(observer);
        }
        return this;
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public ObserverRegistry removeObserver(LifecycleObserver observer) {
        if (hasOwner() && observer != null) {
            observers.remove(observer);
            owner.getLifecycle().removeObserver(observer);
        }
        return this;
    }

    public void removeAll() {
        if (!hasOwner())
            return;
        // Iterates a copy because removeObserver changes the map being walked; clear() then drops
        // the owner, so later adds are ignored.
        for (LifecycleObserver observer : toObserverArray())
            removeObserver(observer);
        clear();
    }

    public void clear() {
        observers.clear();
        owner = null;
    }
}
