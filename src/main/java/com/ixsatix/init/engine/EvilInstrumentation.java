/*
 * Wraps the Instrumentation that creates activities. Activity construction goes to the saved
 * original. After each activity's own onCreate, one listener is notified if that activity was
 * launched as the launcher's main entry.
 */
package com.ixsatix.init.engine;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

public class EvilInstrumentation extends Instrumentation {

    private static final String TAG = "EvilInstrumentation";

    //ActivityThread中原始的对象, 保存起来
    private final Instrumentation mBase;

    private OnActivityCreateListener mOnActivityCreateListener;

    public EvilInstrumentation(Instrumentation base) {
        mBase = base;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The activity's onCreate runs first, so the listener always sees an already created
        // activity.
        super.callActivityOnCreate(activity, icicle);
        Intent intent = activity.getIntent();
        // The listener fires only for an intent with ACTION_MAIN and CATEGORY_LAUNCHER, so other
        // activities started later do not trigger it.
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            if (mOnActivityCreateListener != null) {
                mOnActivityCreateListener.onHookActivityCreated(activity, icicle);
            }
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        return mBase.newActivity(cl, className, intent);
    }

    /**
     * Finishing belongs to the original, which the process set up; this wrapper was never
     * attached to the process itself.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        mBase.finish(resultCode, results);
    }

    public void setOnActivityCreateListener(OnActivityCreateListener mOnActivityCreateListener) {
        this.mOnActivityCreateListener = mOnActivityCreateListener;
    }

    public interface OnActivityCreateListener {
        void onHookActivityCreated(Activity activity, Bundle icicle);
    }

}
