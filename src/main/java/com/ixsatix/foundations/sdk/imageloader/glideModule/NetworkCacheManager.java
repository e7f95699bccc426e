/*
 * Builds one shared OkHttpClient for image downloads, with a 10 MB disk cache, the SDK's two
 * interceptors and 60-second timeouts, and keeps a registry of progress listeners keyed by URL. A
 * network interceptor wraps each response body in ProgressResponseBody, whose reads post to
 * progressCallback on the main thread. The callback looks up the listener for that URL, reports a
 * percentage and drops the listener once it reaches 100. A listener must be added with addListener
 * before its body is read, under exactly the URL string the request reports.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.foundations.sdk.http.DefaultHttpInterceptor;
import com.ixsatix.foundations.sdk.http.DefaultRequestInterceptor;
import com.ixsatix.foundations.sdk.http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkCacheManager {
  /** 缓存大小 大小 10M */
  private static int cacheSize = 10 * 1024 * 1024;
  /** 缓存文件夹名称 */
  private static String cacheDirName = "networkCache";

  private static OkHttpClient client;
  /**
   * Synchronized because callers add and remove listeners while the progress callback reads and
   * removes them on the main thread.
   */
  private static Map<String, ProgressListener> listeners =
      Collections.synchronizedMap(new HashMap<String, ProgressListener>());

  private static final ProgressResponseBody.ResponseProgressCallback progressCallback = new ProgressResponseBody.ResponseProgressCallback() {

      @Override public void onProgress(String url, long bytesRead, long contentLength) {
          ProgressListener listener = getListener(url);
          if (listener!=null) {
              // Float division, then truncated to an int: 5,242,880 of 10,485,760 bytes gives 50,
              // and 99.9 percent gives 99, so finish is reported only when every byte has been
              // read.
              int percentage = (int) (bytesRead * 1.0f / contentLength * 100);
              boolean isFinish = percentage >= 100;

              listener.onProgress(isFinish, percentage, bytesRead, contentLength);
              if (isFinish) {
                  removeListener(url);
              }
          }
      }
  };

  public static OkHttpClient getClient() {
    // Built on the first call and reused after that; newBuilder starts from HttpClient's client,
    // so the image client keeps that client's settings and adds the ones below.
    if (client == null) {
      File cacheDir = new File(StoragePaths.getExternalFilePath(AppContext.getContext(), cacheDirName));
      if (!cacheDir.exists()) {
        cacheDir.mkdirs();
      }
      OkHttpClient.Builder clientBuilder = HttpClient.getInstance().getOkHttpClient()
          .newBuilder()
          .addNetworkInterceptor(new Interceptor() {
              @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                  Request request = chain.request();
                  Response response = chain.proceed(request);
                  // As a network interceptor it sees only responses that come from the network, so
                  // a response served from the disk cache reports no progress.
                  return response.newBuilder().body(new ProgressResponseBody(request.url().toString(), progressCallback, response.body())).build();
              }
          })
          .cache(new Cache(cacheDir, cacheSize))
          .addInterceptor(new DefaultHttpInterceptor())
          .addInterceptor(new DefaultRequestInterceptor())
          .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
          .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
          .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
      client = clientBuilder.build();
    }
    return client;
  }

  /**
   * 移除图片下载进度监听器
   */
  public static void removeListener(String url) {
    if (!TextUtils.isEmpty(url)) {
      listeners.remove(url);
    }
  }

  /**
   * 添加图片下载进度监听器
   */
  public static void addListener(String url, ProgressListener listener) {
    if (listener == null || TextUtils.isEmpty(url)) {
      return;
    }
    listeners.put(url, listener);
    // Reports 1 percent at once, so a progress display can show that a load has started before any
    // byte arrives.
    listener.onProgress(false, 1, 0, 0);
  }

  /** 获取图片下载进度监听器 */
  public static ProgressListener getListener(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    if (listeners == null || listeners.size() == 0) {
      return null;
    }
    ProgressListener listener = listeners.get(url);
    return listener != null ? listener : null;
  }
}
