/*
 * Handler that holds its host weakly and drops messages and posted callbacks once stopped; each
 * handled message is also passed to every non-null listener. stop() discards pending work,
 * release() also clears the host, and the synchronized methods share the alive flag.
 */
package com.ixsatix.foundations.framework.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弱引用持有宿主的Handler，停止后不再分发消息
 */
public class LifecycleHandler<T> extends Handler {

    private WeakReference<T> hostRef;
    private boolean alive = true;
    private List<MessageListener> listeners = new ArrayList<>();

    public LifecycleHandler(T host) {
        this(null, host);
    }

    public LifecycleHandler(Looper looper, T host) {
        // A null looper means the main thread's looper, so the one-argument constructor always
        // binds to the main thread.
        super(looper != null ? looper : Looper.getMainLooper());
        this.hostRef = new WeakReference<>(host);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * 消息句柄停止处理，并清空监听与待处理消息
     */
    public synchronized void stop() {
        alive = false;
        clearListeners();
        removeCallbacksAndMessages(null);
    }

    /**
     * Reports true and turns dispatch back on whenever the host is still reachable, even after
     * stop(); only after release() clears the reference does a stopped handler stay stopped.
     */
    public synchronized boolean isAlive() {
        if (hostRef.get() != null) {
            alive = true;
        }
        return alive;
    }

    public synchronized void release() {
        stop();
        hostRef.clear();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (alive) {
            super.dispatchMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (alive) {
            super.handleMessage(msg);
            for (MessageListener listener : listeners)
                if (listener != null)
                    listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
