/*
 * Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf, not used: its only served
 * version drags a newer Kotlin/OkHttp): a pass-through that runs the call with no measuring.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
