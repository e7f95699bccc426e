/*
 * Process-wide crash handler. install records the context and the current default handler, then
 * registers itself, so install must run before any crash it should catch. Two kinds of failure are
 * only reported through the crash report bridge and then swallowed: a finalizer watchdog timeout,
 * and a dead-system error. Any other failure is printed to Logcat with its cause and written to
 * file by CrashLogWriter. The handler then sets the static crashing flag, finishes every activity
 * in IxsatixActivity.stackActivity, notifies the container bridge, chains to the previous handler
 * and kills the process.
 */
package com.evrinia.daydaytobusiness.refactor.module.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.DeadSystemException;
import android.util.Log;

import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.LinkedList;
import java.util.concurrent.TimeoutException;

/**
 * 未捕获异常处理：输出并记录日志后，关闭所有Activity并结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String logTag = "Nimbus崩溃错误";
    /**
     * Kept so the earlier default handler still runs after this one logs the crash.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context appContext;
    /**
     * Static and never reset in this class; once a fatal crash starts it stays true for the rest
     * of the process.
     */
    public static boolean crashing;

    public void install(Context context) {
        appContext = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Throwable cause;

        // A finalizer timeout on the watchdog thread is reported as a caught exception and returns
        // early, without logging, finishing activities or killing the process.
        if (t.getName().equals("FinalizerWatchdogDaemon") && e.getCause() instanceof TimeoutException){
            ShadowManager.getCrashReportBridge().postCatchedException(e);
            return;
        }
        // DeadSystemException exists only from API 24, so the SDK check must come before the class
        // is referenced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && e.getCause() instanceof DeadSystemException) {
            ShadowManager.getCrashReportBridge().postCatchedException(e);
            return;
        }
        e.printStackTrace();
        Log.e(logTag, "-----------------------------------------------");
        Log.e(logTag, "异常类型： " + e.getClass());
        if (e.getMessage() != null) {
            Log.e(logTag, "异常信息： " + e.getMessage());
        }
        if (e.getStackTrace() != null) {
            for (StackTraceElement element : e.getStackTrace()) {
                Log.e(logTag, element.toString());
            }
        }
        // Only one level of cause is logged; deeper causes are not walked here.
        cause = e.getCause();
        if (cause != null) {
            Log.e(logTag, "CAUSED BY: " + cause.toString());
            StackTraceElement[] stackTrace = cause.getStackTrace();
            if (stackTrace != null) {
                for (StackTraceElement element : stackTrace) {
                    if (element != null) Log.e(logTag, element.toString());
                }
            }
        }

        // Runs after the Logcat output, so the log lines are emitted even if the file write fails.
        CrashLogWriter.write(e);


        LinkedList<Activity> activities = IxsatixActivity.stackActivity;

        // Set before the activities are finished, so anything that reads it during their teardown
        // sees true.
        CrashHandler.crashing = true;

        for (Activity activity : activities) {
            activity.finish();
        }

        ShadowManager.getContainerBridge().onKill(appContext);
        // When the previous handler returns, the explicit kill below still ends the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
