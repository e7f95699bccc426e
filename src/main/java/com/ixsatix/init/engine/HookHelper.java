/*
 * Replaces the Instrumentation held by the process's ActivityThread with an EvilInstrumentation
 * wrapping it. The swap happens once, when the singleton is built. A later hookSplashCreate can
 * then make the launcher activity's creation start the splash-phase initialization.
 */
package com.ixsatix.init.engine;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HookHelper {

    private static final HookHelper INSTANCE = new HookHelper();

    private EvilInstrumentation mEvilInstrumentation;

    /**
     * Reaches the hidden ActivityThread through reflection. Any failure is only printed and leaves
     * mEvilInstrumentation null.
     */
    private HookHelper() {
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");

            //获取主线程的ActivityThread对象
            Method currentActivityThreadMethod =
                    activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThreadObject =
                    currentActivityThreadMethod.invoke(null);

            // 获取ActivityThread里面原始的 mInstrumentation
            Field mInstrumentationField =
                    activityThreadClass.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            // The original stays inside the wrapper so that activity construction still goes
            // through it.
            Instrumentation mInstrumentation = (Instrumentation)
                    mInstrumentationField.get(activityThreadObject);

            // 创建代理对象
            mEvilInstrumentation =
                    new EvilInstrumentation(mInstrumentation);
            // 偷梁换柱——用代理对象替换原始对象
            mInstrumentationField.set(activityThreadObject, mEvilInstrumentation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HookHelper get() {
        return INSTANCE;
    }

    /**
     * 在Splash创建时回调
     */
    public void hookSplashCreate(final Application application) {
        if (mEvilInstrumentation == null) {
            return;
        }
        // Replaces any earlier listener. The callback removes itself and calls
        // InitManager.initWhenSplashCreate once, for the first launcher-intent activity created, so
        // a recreated launcher activity does not run the splash phase again.
        mEvilInstrumentation.setOnActivityCreateListener(new EvilInstrumentation.OnActivityCreateListener() {
            @Override
            public void onHookActivityCreated(Activity activity, Bundle icicle) {
                mEvilInstrumentation.setOnActivityCreateListener(null);
                InitManager.initWhenSplashCreate(application);
            }
        });
    }

}
