/*
 * Lifecycle calls each method for the event in its annotation once the implementation is added
 * with addObserver. ON_CREATE and ON_ANY have no method here.
 */
package com.ixsatix.foundations.framework.lifecycle.official;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A LifecycleObserver told of its owner's start, resume, pause, stop and destroy.
 */
@SuppressWarnings("deprecation")
public interface IWrapperLifecycleObserver extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
