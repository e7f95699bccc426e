/*
 * Base for visitors over a view tree: visit passes the root view, the stored path and this object
 * as the accumulator to a Pathfinder that each visitor creates for itself.
 */
package com.ixsatix.analytics.android.sdk;

import android.view.View;

import java.util.List;

public abstract class ViewVisitor implements Pathfinder.Accumulator {

    private static final String TAG = "GD.ViewVisitor";
    private final List<Pathfinder.PathElement> mPath;
    private final Pathfinder mPathfinder;

    protected ViewVisitor(List<Pathfinder.PathElement> pathElements) {
        mPath = pathElements;
        mPathfinder = new Pathfinder();
    }

    public abstract void cleanup();

    protected abstract String name();

    public void visit(View rootView) {
        mPathfinder.findTargetsInRoot(rootView, mPath, this);
    }

}
