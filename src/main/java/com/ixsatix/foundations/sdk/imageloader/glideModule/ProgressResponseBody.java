/*
 * Wraps an OkHttp response body so that reading it reports progress. contentLength and contentType
 * pass straight through, and source returns a buffered source over a wrapper that counts the bytes
 * read. Each read that moves the count forward posts a task to the main thread, which calls the
 * listener with the URL, the bytes read so far and the total length.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {

    interface ResponseProgressCallback {
        void onProgress(String url, long downloadBytes, long totalBytes);
    }

    /**
     * One handler on the main looper is shared by every body, so listeners always run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private ResponseProgressCallback listener;
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;


    ProgressResponseBody(String url, ResponseProgressCallback listener, ResponseBody responseBody) {
        this.url = url;
        this.listener = listener;
        this.responseBody = responseBody;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated source() calls share one counting wrapper instead
        // of restarting the count at zero.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return this.bufferedSource;
    }

    private Source wrapSource(Source forwardSource) {
        return new ForwardingSource(forwardSource) {
            long totalBytes = 0;
            long lastReported = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A result of -1 marks the end of the stream and adds nothing; lastReported then
                // skips a post when the count has not moved, as on that final read.
                totalBytes += bytesRead == -1 ? 0 : bytesRead;
                if (ProgressResponseBody.this.listener != null && lastReported != totalBytes) {
                    lastReported = totalBytes;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // totalBytes is read when the task runs, not when it is posted, so a
                            // late task can report a higher count than the read that posted it.
                            ProgressResponseBody.this.listener.onProgress(ProgressResponseBody.this.url, totalBytes, contentLength());
                        }
                    });
                }
                return bytesRead;
            }
        };
    }
}
