package com.ixsatix.foundations.sdk.imageloader.glideModule;

/**
 * isFinish turns true once percentage reaches 100; the listener is then removed.
 */
public interface ProgressListener {
  /**
   * Reports download progress
   * @param isFinish Whether the download is complete
   * @param percentage Download percentage
   * @param bytesRead downloaded bytes
   * @param contentLength Total bytes in file
   */
  void onProgress(boolean isFinish, int percentage, long bytesRead, long contentLength);
}
