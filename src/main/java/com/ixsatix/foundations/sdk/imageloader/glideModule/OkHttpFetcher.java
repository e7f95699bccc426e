/*
 * Fetches one GlideUrl over OkHttp for Glide and passes the response stream back through Glide's
 * DataCallback. Glide calls loadData, which copies the URL and headers into a request and enqueues
 * it; OkHttp later calls onResponse or onFailure on this object. Glide then calls cleanup once it
 * has consumed the stream, or cancel to stop a load. A static ImageLoadListener, shared by every
 * fetcher, is told of each success with its size and elapsed time, or of each failure.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** 自定义网络请求加载器 */
public class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
  /**
   * Static, so setting a listener replaces it for every fetcher, including loads already running.
   */
  private static ImageLoadListener imageLoadListener;
  private final Call.Factory callFactory;
  private final GlideUrl glideUrl;
  private InputStream stream;
  private ResponseBody responseBody;
  private DataFetcher.DataCallback<? super InputStream> callback;
  /**
   * Volatile because cancel can run on a different thread from the one that sets the call in
   * loadData.
   */
  private volatile Call call;
  private long startTime;

  public OkHttpFetcher(Call.Factory client, GlideUrl url) {
    this.callFactory = client;
    this.glideUrl = url;
  }

  public static void setOnImageLoadListener(ImageLoadListener listener) {
    OkHttpFetcher.imageLoadListener = listener;
  }

  // Data class delivered by this fetcher.
  @Override
  public Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override
  public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
    startTime = System.currentTimeMillis();
    Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
    for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
      String key = headerEntry.getKey();
      requestBuilder.addHeader(key, headerEntry.getValue());
    }
    Request request = requestBuilder.build();
    this.callback = callback;

    call = callFactory.newCall(request);
    // Enqueued through FirebasePerfOkHttpClient, which records the call and passes the result on
    // to this object as the Callback, so loadData returns without waiting.
    FirebasePerfOkHttpClient.enqueue(call, this);
  }

  // Releases the stream and the response body.
  @Override
  public void cleanup() {
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      // Ignored.
    }
    if (responseBody != null) {
      responseBody.close();
    }
    callback = null;
  }

  // Cancels the running call.
  @Override
  public void cancel() {
    // Read into a local once, so the null check and cancel act on the same call.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }

  @Override
  public DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
      Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
    }
    handleFailure(e);
  }

  @Override
  public void onResponse(Call call, Response response) {
    responseBody = response.body();
    if (response.isSuccessful()) {

      long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
      // Taken when the response headers arrive, before the body is read: a start at 1000 ms and
      // headers at 1250 ms give a reported delay of 250 ms, whatever the body download then takes.
      long endTime = System.currentTimeMillis();

      stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
      callback.onDataReady(stream);
      if (imageLoadListener != null) {
        imageLoadListener.onLoadSuccess(glideUrl.toStringUrl(), contentLength, endTime - startTime);
      }
    } else {
      // A non-2xx status becomes an HttpException that carries the code, for example 404, so Glide
      // sees it as an ordinary load failure.
      handleFailure(new HttpException(response.message(), response.code()));
    }
  }

  private void handleFailure(IOException e) {
    callback.onLoadFailed(e);
    if (imageLoadListener != null) {
      imageLoadListener.onLoadFailed(glideUrl.toStringUrl());
    }
  }

  public interface ImageLoadListener {
    void onLoadSuccess(String imageUrl, long getContentLength, long loadImageDelayTime);

    void onLoadFailed(String imageUrl);
  }
}
