/*
 * Runs startup components listed in a JSON string, split into three phases by each item's
 * initTiming. insertOnCreateBefore loads the list and runs the beforeAppCreate items on the
 * calling thread. insertOnCreateAfter then installs the splash hook and schedules the onAppCreate
 * items, and the hook later schedules the onSplashCreate and onAgreeProtocolState items. All
 * phases share the static pathList, so the list must be loaded first. Both entry points act only
 * in the process named after the package.
 */
package com.ixsatix.init.engine;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The initiator manager is responsible for the initialization of all integrated components.
 * <p>使用需要在Application 中注入：先调用 insertOnCreateBefore，再调用 insertOnCreateAfter
 */
public class InitManager {

    /**
     * Shared by all three phases and null until addPath succeeds; while it is null or empty, every
     * init method returns early.
     */
    private static List<InitItem> pathList;

    public static void addPath(String paths) {
        try {
            // Replaces the whole list on each call; malformed JSON is only printed and the
            // previous list is kept.
            pathList = JSON.parseArray(paths, InitItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronously runs the components whose timing is beforeAppCreate, in the order of priority.
     */
    public static void initBeforeAppCreate(final Application application) {
        if (application == null) return;
        if (pathList == null || pathList.isEmpty()) return;
        if (pathList.size() > 1) {
            // Sorts in place by descending priority, so priorities 0, 10, 5 run as 10, 5, 0. The
            // stable sort keeps JSON order for equal priorities, and later phases see this order.
            Collections.sort(pathList, new Comparator<InitItem>() {
                @Override
                public int compare(InitItem o1, InitItem o2) {
                    return o2.getPriority() - o1.getPriority();
                }
            });
        }

        for (InitItem item : pathList) {
            // Every item is instantiated before the filters run, so components of other phases are
            // also constructed here.
            final IComponentInit componentInit = newClassInstance(item.getPath());
            if (componentInit == null) continue;
            // Debug-only items are dropped unless the app is debuggable, and items excluded from
            // child processes are dropped in a child process.
            if (!BuildHelper.isDebug(application) && item.isOnlyInDebug()) continue;
            if (!item.isInChildProcess() && ThreadUtil.isChildProcess(application)) continue;
            if (!"beforeAppCreate".equals(item.getInitTiming())) continue;
            long startTime = System.currentTimeMillis();
            // Runs on the caller's thread, so delay and background are ignored in this phase.
            componentInit.init(application);
            long elapsedMillis = System.currentTimeMillis() - startTime;
            Log.d("initiator", "初始化" + componentInit.getClass().getSimpleName() + "耗时" + elapsedMillis + "毫秒");
        }
    }

    /**
     * Initialize the code here in the original Application onCreate : 新的Application onCreate
     * <p>优先级有效
     */
    public static void initWhenAppCreate(final Application application) {
        if (application == null) return;
        if (pathList == null || pathList.isEmpty()) return;
        if (pathList.size() > 1) {
            Collections.sort(pathList, new Comparator<InitItem>() {
                @Override
                public int compare(InitItem o1, InitItem o2) {
                    return o2.getPriority() - o1.getPriority();
                }
            });
        }
        // A new HandlerThread is started on each call; it runs this phase's background items one
        // at a time in posting order.
        final HandlerThread backgroundThread = new HandlerThread("initOnAppCreate");
        backgroundThread.start();
        Handler threadHandler = new Handler(backgroundThread.getLooper());
        long lastDelay = 0;

        for (InitItem item : pathList) {
            final IComponentInit componentInit = newClassInstance(item.getPath());
            if (componentInit == null) continue;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    componentInit.init(application);
                    long elapsedMillis = System.currentTimeMillis() - startTime;
                    Log.d("initiator", "初始化" + componentInit.getClass().getSimpleName() + "耗时" + elapsedMillis + "毫秒");
                }
            };
            if (!BuildHelper.isDebug(application) && item.isOnlyInDebug()) continue;
            if (!item.isInChildProcess() && ThreadUtil.isChildProcess(application)) continue;

            if (!"onAppCreate".equals(item.getInitTiming())) continue;
            long delay = item.getDelay();
            if (item.isBackground() && delay > lastDelay) lastDelay = delay;
            // A positive delay posts after that many milliseconds, either to the background looper
            // or through ThreadUtil.postDelayed. Zero or a negative delay falls through to an
            // immediate post.
            if (item.getDelay() > 0) {
                if (item.isBackground()) {
                    threadHandler.postDelayed(runnable, delay);
                } else {
                    ThreadUtil.postDelayed(runnable, delay);
                }
                continue;
            }

            // Items without delay are still posted, not run inline: either to the background
            // looper or through ThreadUtil.postMain.
            if (item.isBackground()) {
                threadHandler.post(runnable);
            } else {
                ThreadUtil.postMain(runnable);
            }
        }
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backgroundThread.quit();
            }
        }, lastDelay);
    }

    /**
     * 在 Splash 创建后执行初始化代码
     * <p>此处不按优先级排序
     */
    public static void initWhenSplashCreate(final Application application) {
        if (application == null) return;
        if (pathList == null || pathList.isEmpty()) return;
        // No sort is done here, so items keep pathList's current order, which is priority order
        // only after an earlier phase has sorted it.
        final HandlerThread thread = new HandlerThread("initOnSplashCreate");
        thread.start();
        Handler threadHandler = new Handler(thread.getLooper());
        long lastDelay = 0;

        for (InitItem item : pathList) {
            final IComponentInit componentInit = newClassInstance(item.getPath());
            if (componentInit == null) continue;

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    componentInit.init(application);
                    long elapsedMillis = System.currentTimeMillis() - startTime;
                    Log.d("initiator", "Splash阶段初始化" + componentInit.getClass().getSimpleName() + "耗时" + elapsedMillis + "毫秒");
                }
            };

            if (!BuildHelper.isDebug(application) && item.isOnlyInDebug()) continue;
            if (!item.isInChildProcess() && ThreadUtil.isChildProcess(application)) continue;

            // The app shows no consent step before its first screen: the items that wait for the
            // user's agreement (onAgreeProtocolState) run with the splash items.
            if (!"onSplashCreate".equals(item.getInitTiming())
                    && !"onAgreeProtocolState".equals(item.getInitTiming())) continue;
            long delay = item.getDelay();
            if (item.isBackground() && delay > lastDelay) lastDelay = delay;
            if (item.getDelay() > 0) {
                if (item.isBackground()) {
                    threadHandler.postDelayed(runnable, delay);
                } else {
                    ThreadUtil.postDelayed(runnable, delay);
                }
                continue;
            }
            if (item.isBackground()) {
                threadHandler.post(runnable);
            } else {
                ThreadUtil.postMain(runnable);
            }
        }
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thread.quit();
            }
        }, lastDelay);
    }

    /**
     * Initialize by injecting the method into onCreate
     */
    public static void insertOnCreateAfter(Application application) {
        // Only the process whose name equals the package name installs the hook and schedules; any
        // other process does nothing.
        if (application.getPackageName().equals(PackageUtils.getProcessName(application))) {
            //AOP 检测 Splash 页生命周期
            HookHelper.get().hookSplashCreate(application);
            // The hook is installed before scheduling, so a launcher activity created afterwards
            // reaches initWhenSplashCreate.
            InitManager.initWhenAppCreate(application);
        }
    }

    public static void insertOnCreateBefore(String meta, Application application) {
        //白名单，只允许主进程操作
        if (application.getPackageName().equals(PackageUtils.getProcessName(application))) {
            // Must run before insertOnCreateAfter, which reads the list loaded here.
            addPath(meta);
            InitManager.initBeforeAppCreate(application);
        }
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public List<InitItem> getPathList() {
        return pathList;
    }

    private static IComponentInit newClassInstance(String componentName) {
        IComponentInit app;
        try {
            Class<?> componentInitClass = Class.forName(componentName);
            // Needs a public no-argument constructor and a class implementing IComponentInit. Any
            // failure, including a failed cast, is logged and yields null so the caller skips the
            // item.
            app = (IComponentInit) componentInitClass.getConstructor().newInstance();
        } catch (Throwable throwable) {
            app = null;
            Log.e("init", "类 '" + componentName + "' 没有提供可用的空构造方法");
            throwable.printStackTrace();
        }
        return app;
    }

}
