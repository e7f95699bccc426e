package cn.dreamtobe.filedownloader;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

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
 * out until ending() clears the cached request.
 */
public class OkHttpConnection implements FileDownloadConnection {
    final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    OkHttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    // Body stream of the executed response.
    @Override
    public InputStream getInputStream() throws IOException {
        final Response response = this.response;
        if (response == null) throw new IOException("Please invoke #execute first!");

        final ResponseBody body = response.body();
        if (body == null) throw new IOException("No body found on response!");
        return body.byteStream();
    }

    // Single response header value, or null before execution.
    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    // Adds a request header.
    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    // Not supported by this connection.
    @Override
    public boolean dispatchAddResumeOffset(String name, long value) {
        // Always false, and the value is never added to the request.
        return false;
    }

    // Request headers, building the request if needed.
    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        // Builds and caches the request. Headers added after this point are not in it until ending()
        // runs.
        if (request == null) request = requestBuilder.build();
        return request.headers().toMultimap();
    }

    // Sets the request method without a body.
    @Override
    public boolean setRequestMethod(String method) throws ProtocolException {
        requestBuilder.method(method, null);
        return true;
    }

    // Response headers, or null before execution.
    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    // Builds the request if needed and executes it.
    @Override
    public void execute() throws IOException {
        if (request == null)
            request = requestBuilder.build();
        final okhttp3.Call call = client.newCall(request);
        // Goes through FirebasePerfOkHttpClient so Firebase Performance measures the call.
        // Execution is synchronous and blocks until the response arrives.
        response = FirebasePerfOkHttpClient.execute(call);
    }

    // Response status code.
    @Override
    public int getResponseCode() throws IOException {
        // Throws IllegalStateException here, not the IOException getInputStream() throws, when execute() has not run
        // yet.
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");

        return response.code();
    }

    // Drops the request and response.
    @Override
    public void ending() {
        // Clearing the request as well means the next execute() rebuilds it from the builder, with any
        // headers added since.
        request = null;
        response = null;
    }

    public static class OkHttpConnectionCreator implements FileDownloadHelper.ConnectionCreator {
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
        public FileDownloadConnection create(String url) throws IOException {
            // The client is built once, on first use, and every connection from this creator
            // shares it. The lock is on the class, so building is serialized across all creators.
            if (client == null) {
                synchronized (OkHttpConnectionCreator.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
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
