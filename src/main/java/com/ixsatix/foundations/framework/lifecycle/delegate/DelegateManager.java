/*
 * Composite delegate that is itself bound to the host lifecycle and holds child delegates, handing
 * a view to those children that take root views. Instances come only from the create factories;
 * each child registers with its own host through its own constructor, so the manager only keeps
 * the list.
 */
package com.ixsatix.foundations.framework.lifecycle.delegate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DelegateManager extends SuperLifecycleDelegate {

    private ArrayList<SuperLifecycleDelegate> delegates = new ArrayList<>();

    private DelegateManager(Activity activity) {
        super(activity);
    }

    private DelegateManager(Fragment fragment) {
        super(fragment);
    }

    public static DelegateManager create(Activity activity) {
        return new DelegateManager(activity);
    }

    public static DelegateManager create(Fragment fragment) {
        return new DelegateManager(fragment);
    }

    /**
     * Null children are ignored; a child added twice appears twice and would receive the view
     * twice.
     */
    public void addDelegate(SuperLifecycleDelegate delegate) {
        if (this.delegates != null && delegate != null)
            this.delegates.add(delegate);
    }

    public void attachView(View view) {
        if (isEmpty())
            return;
        if (view == null) return;
        // Only ViewDelegate children reporting DELEGATE_ROOT_VIEW_TYPE get the view; UIDelegate
        // children qualify by default.
        for (SuperLifecycleDelegate delegate : this.delegates) {
            if (delegate instanceof ViewDelegate) {
                ViewDelegate viewDelegate = (ViewDelegate) delegate;
                if (IDelegateViewType.DELEGATE_ROOT_VIEW_TYPE == viewDelegate.getViewType()) {
                    viewDelegate.attachView(view);
                } else if (IDelegateViewType.DELEGATE_LIST_VIEW_TYPE == viewDelegate.getViewType()) {

                } else if (IDelegateViewType.DELEGATE_BOTTOM_VIEW_TYPE == viewDelegate.getViewType()) {

                }
            }
        }
    }

    public boolean isEmpty() {
        return this.delegates == null || this.delegates.isEmpty();
    }

    /**
     * Empties the list without calling the children's onRelease; each child keeps its own
     * lifecycle registration.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (this.delegates != null)
            this.delegates.clear();
    }
}
