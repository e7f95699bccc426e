package cn.dreamtobe.filedownloader;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.liulishuo.filedownloader.a.b;
import com.liulishuo.filedownloader.e.c;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request headers collect in the builder until the request is first built. Later headers are left
 * out until f() clears the cached request.
 */
public class OkHttpConnection implements b {
    final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().a(url), client);
    }

    OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    // Body stream of the executed response.
    @Override
    public InputStream a() throws IOException {
        final Response response = this.response;
        if (response == null) throw new IOException("Please invoke #execute first!");

        final ResponseBody body = response.h();
        if (body == null) throw new IOException("No body found on response!");
        return body.byteStream();
    }

    // Single response header value, or null before execution.
    @Override
    public String a(String name) {
        return response == null ? null : response.a(name);
    }

    // Adds a request header.
    @Override
    public void a(String name, String value) {
        requestBuilder.b(name, value);
    }

    // Not supported by this connection.
    @Override
    public boolean a(String name, long value) {
        // Always false, and the value is never added to the request.
        return false;
    }

    // Request headers, building the request if needed.
    @Override
    public Map<String, List<String>> b() {
        // Builds and caches the request. Headers added after this point are not in it until f()
        // runs.
        if (request == null) request = requestBuilder.d();
        return request.c().c();
    }

    // Sets the request method without a body.
    @Override
    public boolean b(String method) throws ProtocolException {
        requestBuilder.method(method, null);
        return true;
    }

    // Response headers, or null before execution.
    @Override
    public Map<String, List<String>> c() {
        return response == null ? null : response.g().c();
    }

    // Builds the request if needed and executes it.
    @Override
    public void d() throws IOException {
        if (request == null)
            request = requestBuilder.d();
        final okhttp3.Call call = client.newCall(request);
        // Goes through FirebasePerfOkHttpClient so Firebase Performance measures the call.
        // Execution is synchronous and blocks until the response arrives.
        response = FirebasePerfOkHttpClient.execute(call);
    }

    // Response status code.
    @Override
    public int e() throws IOException {
        // Throws IllegalStateException here, not the IOException a() throws, when d() has not run
        // yet.
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");

        return response.c();
    }

    // Drops the request and response.
    @Override
    public void f() {
        // Clearing the request as well means the next d() rebuilds it from the builder, with any
        // headers added since.
        request = null;
        response = null;
    }

    public static class OkHttpConnectionCreator implements c.b {
        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public OkHttpConnectionCreator() {
            // With no builder, a default OkHttpClient is used.
            this(null);
        }

        public OkHttpConnectionCreator(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        // Creates a connection sharing one lazily built client.
        @Override
        public b a(String url) throws IOException {
            // The client is built once, on first use, and every connection from this creator
            // shares it. The lock is on the class, so building is serialized across all creators.
            if (client == null) {
                synchronized (OkHttpConnectionCreator.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.a() : new OkHttpClient();
                        // Dropped after use, so later changes to the builder never reach the
                        // client.
                        clientBuilder = null;
                    }
                }
            }

            return new OkHttpConnection(url, client);
        }
    }
}
