/*
 * Base delegate tied to an activity or fragment: construction registers it through
 * ObserverRegistry with the host's Lifecycle when the host is a LifecycleOwner, and the lifecycle
 * callbacks keep the alive and paused flags. The onRelease hook runs at most once, guarded by
 * destroyed: early when a pause or stop finds the host activity finishing, destroyed or absent, or
 * forced on destroy. Subclasses extend pause handling through onPausing, since onPause is final.
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.framework.lifecycle.LifecycleHandler;
import com.ixsatix.foundations.framework.lifecycle.common.ActivityUtils;
import com.ixsatix.foundations.framework.lifecycle.common.ContextProvider;
import com.ixsatix.foundations.framework.lifecycle.official.IWrapperLifecycleObserver;
import com.ixsatix.foundations.framework.lifecycle.official.ObserverRegistry;

public class SuperLifecycleDelegate implements ContextProvider, IWrapperLifecycleObserver {

    private FragmentActivity activity;
    private Fragment fragment;
    protected boolean alive;
    protected boolean destroyed;
    /**
     * Field initializers run before the constructor body, so the handler exists, holding this
     * delegate weakly, by the time init() runs.
     */
    protected LifecycleHandler handler = new LifecycleHandler<>(this);
    protected boolean paused = false;

    private ObserverRegistry observerRegistry;

    public SuperLifecycleDelegate(Activity activity) {
        bindHost(activity);
        init();
    }

    public SuperLifecycleDelegate(Fragment fragment) {
        bindHost(fragment);
        init();
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * A plain Activity that is not a FragmentActivity leaves activity null; for a fragment the
     * activity is read now and is null if the fragment is not attached yet.
     */
    private void bindHost(Object host) {
        if (observerRegistry != null && observerRegistry.hasOwner()) {
            observerRegistry.removeAll();
        }
        if (host instanceof FragmentActivity) {
            this.activity = ((FragmentActivity) host);
        }
        if (host instanceof Fragment) {
            this.activity = (fragment = ((Fragment) host)).getActivity();
        }
        observerRegistry = ObserverRegistry.of(host).addObserver(this);
    }

    /**
     * 如果不活跃，则删除相关无用数据
     */
    private void destroyIfInactive(final boolean force) {
        if (!this.destroyed)
            if (!ActivityUtils.isActive(getHostActivity()) || force) {
                destroyed = true;
                onRelease();
            }
    }

    private void init() {
        alive = true;
        destroyed = false;
        // Because the handler holds this live object, isAlive() sets its alive flag back to true.
        handler.isAlive();
    }

    private void checkDetached() {
        destroyIfInactive(false);
    }

    public void onRelease() {
    }

    public void onPausing() {
    }

    @Override
    public Context getContext() {
        FragmentActivity currentActivity = getHostActivity();
        if (currentActivity == null) {
            return null;
        }
        return currentActivity.getApplicationContext();
    }

    @Override
    public FragmentActivity getHostActivity() {
        // Falls back to the fragment's current activity, covering a fragment unattached at
        // construction or a cached activity nulled by onDestroy.
        FragmentActivity host = activity;
        if (activity == null) {
            if (getFragment() != null)
                host = getFragment().getActivity();
        }
        return host;
    }

    @Override
    public void onDestroy() {
        // The handler is released and the observers removed before the forced release, so
        // onRelease runs with no pending messages and the delegate no longer registered.
        this.alive = false;
        this.paused = true;
        this.activity = null;
        if (this.handler != null)
            this.handler.release();
        if (observerRegistry.hasOwner()) {
            observerRegistry.removeAll();
        }
        destroyIfInactive(true);
    }

    @Override
    public final void onPause() {
        this.paused = true;
        onPausing();
        checkDetached();
    }

    @Override
    public void onResume() {
        this.paused = false;
    }

    @Override
    public void onStart() {
        this.paused = false;
    }

    @Override
    public void onStop() {
        checkDetached();
    }

}
