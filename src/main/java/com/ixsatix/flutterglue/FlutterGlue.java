/*
 * Prepares the native text engine. It loads the two native libraries, runs a native platform
 * setting, then hands the app's asset manager to TextJNI and starts ICU through it. glue must come
 * first, because nativePlatformHandleSetting is a JNI method and can only be called once its
 * library is loaded.
 */
package com.ixsatix.flutterglue;

import android.content.Context;
import android.util.Log;

import com.ixsatix.gdcanvasview.text.TextJNI;
import com.getkeepsafe.relinker.ReLinker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlutterGlue {
  /**
   * Set only from the result of loading flutterglue. A failed load leaves it false, so a later
   * call retries both libraries.
   */
  private static boolean loadLibraryCalled;

  public static void glue(Context context) {
    //加载lib库
    loadLibrary(context);

    platformHandleSetting();

    // 初始化文件管理以及资源加载对象
    TextJNI.initAsset(context.getAssets(), false);

    //初始化ICU库
    TextJNI.initICU();
  }

  public static void loadLibrary(Context context) {
    if (loadLibraryCalled) {
      return;
    }

    loadLibrary(context, "flutterffi");
    // flutterffi is loaded first, but only flutterglue's result decides whether loading counts as
    // done.
    loadLibraryCalled = loadLibrary(context, "flutterglue");
  }

  public static boolean platformHandleSetting() {
    return nativePlatformHandleSetting();
  }

  /**
   * Tries System.loadLibrary first. On any Throwable it falls back to ReLinker and blocks on the
   * latch until the listener reports. Returns whether either path succeeded.
   */
  private static boolean loadLibrary(Context context, String libName) {
    // A mutable holder the anonymous listener can write to, since the listener cannot assign a
    // local variable; the result is read after the latch releases.
    AtomicBoolean flag = new AtomicBoolean(false);
    try {
      System.loadLibrary(libName);
      flag.set(true);
    } catch (Throwable e) {
      Log.e("FlutterGlue", "Error occurred. loading " + libName + " library failed! try Relinker. " + e);

      try {
        CountDownLatch downLatch = new CountDownLatch(1);
        ReLinker.recursively().loadLibrary(context, libName, new ReLinker.LoadListener() {
          @Override
          public void failure(Throwable throwable) {
            flag.set(false);
            downLatch.countDown();
          }

          @Override
          public void success() {
            flag.set(true);
            downLatch.countDown();
          }
        });
        downLatch.await();
      } catch (Throwable throwable) {
        Log.e("FlutterGlue", "Error occurred. loading " + libName + " library failed! " + throwable);
      }
    }
    return flag.get();
  }

  private static native boolean nativePlatformHandleSetting();
}
