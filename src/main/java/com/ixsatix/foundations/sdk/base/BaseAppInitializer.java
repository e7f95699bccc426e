/*
 * Start-up entry point that initializes the download manager and defines a cache size.
 */
package com.ixsatix.foundations.sdk.base;

import android.app.Application;

import com.ixsatix.foundations.sdk.download.DownloadManager;

public class BaseAppInitializer {

  //缓存内存是当前应用最大可用内存的1/5
  private static final int MAX_MEMORY = ((int) Runtime.getRuntime().maxMemory());
  /**
   * E.g. maxMemory of 268435456 bytes gives 53687091.
   */
  public static final int CACHE_SIZE = MAX_MEMORY / 5;

  /**
   * 初始化
   */
  public static void init(Application application) {
    DownloadManager.getInstance().init(application);
  }
}
