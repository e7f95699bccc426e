/*
 * Inflates the layout whose resource id a subclass returns from createWithLayoutId, without
 * attaching it to the container, then calls the empty onCreatingView hook before returning the
 * view; the hook gets only the saved state, not the inflated view.
 */
package com.evrinia.xsbcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    protected abstract int createWithLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(createWithLayoutId(), container, false);
        onCreatingView(savedInstanceState);
        return view;
    }

    protected void onCreatingView(Bundle savedInstanceState) {
    }

}
