/*
 * A root HttpClient owns the interceptor lists and a lazily built OkHttpClient. Derived clients
 * hold only a base url and a timeout, and send every interceptor change and build to the root
 * through global(). create wraps an interface in a dynamic proxy, whose calls are parsed once for
 * each Method into a cached ServiceMethod and then invoked against this client. Adding an
 * interceptor clears the root's client, so the next getOkHttpClient rebuilds it. A derived client
 * with a timeout rebuilds its own copy whenever the root's client changes.
 */
package com.ixsatix.foundations.sdk.http;

import com.ixsatix.foundations.framework.http.HttpConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 应用的 HTTP 客户端。
 * <p>
 * {@link #getInstance()} 持有全局的拦截器和由它们构建的 OkHttpClient；{@link #create(String, Class)} 等方法
 * 把用注解声明的接口变成真实的请求。派生出来的客户端（指定 base url、超时）共用全局客户端的拦截器。
 * <p>
 * 后端地址设置：Java 系统属性 {@value #BACKEND_URL_PROPERTY}（例如 {@code http://127.0.0.1:40123}）
 * 设置时，{@link #resolveBaseUrl(String)} 把代码算出的任何 base url 的协议、主机和端口换成它（路径保留），
 * 接口请求的 base url 都经过这里，全局 OkHttpClient 发出的其它请求（图片、下载等完整地址）也同样改发过去；
 * 未设置时保留代码自己的地址。每次请求时读取，不缓存。
 */
public class HttpClient {

    public static final String BACKEND_URL_PROPERTY = "pelvivia.backend.url";

    /**
     * The root has no parent, no base url and no timeout, so getOkHttpClient on it returns the
     * shared client unchanged.
     */
    private static final HttpClient INSTANCE = new HttpClient(null, null, 0);

    private final HttpClient root;
    private final String baseUrl;
    private final long timeoutMillis;

    /**
     * These lists are filled and read only on the root; adds and builds both lock the root.
     */
    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();
    private final List<CustomInterceptor> customInterceptors = new CopyOnWriteArrayList<>();
    /**
     * On the root this is the shared client, which is null until built and again after an
     * interceptor is added; on a derived client with a timeout it is that client's own copy, made
     * from derivedFrom.
     */
    private volatile OkHttpClient okHttpClient;
    private OkHttpClient derivedFrom;

    /**
     * Shared by all clients and keyed by Method; parsing is given only the method, so an entry
     * does not depend on the base url.
     */
    private static final Map<Method, ServiceMethod> SERVICE_METHODS = new ConcurrentHashMap<>();

    private HttpClient(HttpClient root, String baseUrl, long timeoutMillis) {
        this.root = root;
        this.baseUrl = baseUrl;
        this.timeoutMillis = timeoutMillis;
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 后端地址设置生效时返回指向它的地址（保留原地址的路径和查询），否则原样返回。
     */
    public static String resolveBaseUrl(String url) {
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        // When the property is unset or blank, the code's own URL is used unchanged.
        if (backend == null || backend.trim().isEmpty()) {
            return url;
        }
        backend = backend.trim();
        // Trailing slashes are removed, so appending the original path does not give a double
        // slash.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        HttpUrl origin = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable URL is replaced by the backend address itself.
        if (origin == null) {
            return backend;
        }
        HttpUrl target = HttpUrl.parse(backend);
        // Only host and port are compared, so a URL that already matches keeps its own scheme,
        // path and query.
        if (target != null && target.host().equals(origin.host()) && target.port() == origin.port()) {
            // 已经指向后端
            return url;
        }
        String path = origin.encodedPath();
        String query = origin.encodedQuery();
        // For backend B, path /v1/x with query a=1 gives B/v1/x?a=1; a root-only path with no
        // query, whose text does not end in a slash, adds nothing and gives just B.
        return backend + ("/".equals(path) && query == null && !url.endsWith("/") ? "" : path)
                + (query == null ? "" : "?" + query);
    }

    public HttpClient addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            HttpClient global = global();
            // Whichever client this is called on, the interceptor goes to the root; clearing the
            // client under the root's lock makes the next getOkHttpClient rebuild with it
            // included.
            synchronized (global) {
                global.interceptors.add(interceptor);
                global.okHttpClient = null;
            }
        }
        return this;
    }

    /**
     * Same as addCustomInterceptor; Java picks the overload by the argument's static type.
     */
    public HttpClient addInterceptor(CustomInterceptor interceptor) {
        return addCustomInterceptor(interceptor);
    }

    public HttpClient addCustomInterceptor(CustomInterceptor interceptor) {
        if (interceptor != null) {
            HttpClient global = global();
            synchronized (global) {
                global.customInterceptors.add(interceptor);
                global.okHttpClient = null;
            }
        }
        return this;
    }

    /**
     * 用目前加入的拦截器构建 OkHttpClient。之后再加拦截器，下次取客户端时会重新构建。
     */
    public OkHttpClient build() {
        HttpClient global = global();
        synchronized (global) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (Interceptor interceptor : global.interceptors) {
                builder.addInterceptor(interceptor);
            }
            // Plain interceptors are added first; each customizer then gets the builder, and the
            // builder it returns is the one used from then on.
            for (CustomInterceptor interceptor : global.customInterceptors) {
                builder = interceptor.customize(builder);
            }
            // Added last, so it sees each request after the other application interceptors. The
            // property is read on every request, so changing it takes effect without a rebuild.
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                String url = request.url().toString();
                String resolved = resolveBaseUrl(url);
                return chain.proceed(resolved.equals(url) ? request : request.newBuilder().url(resolved).build());
            });
            global.okHttpClient = builder.build();
            return global.okHttpClient;
        }
    }

    public OkHttpClient getOkHttpClient() {
        HttpClient global = global();
        OkHttpClient client = global.okHttpClient;
        if (client == null) {
            client = global.build();
        }
        // Without a positive timeout the shared client is returned as it is; the root always takes
        // this path.
        if (timeoutMillis <= 0) {
            return client;
        }
        synchronized (this) {
            // The copy is rebuilt when the root's client has changed since it was made, for
            // example after an interceptor was added, so a timeout never hides new interceptors.
            if (okHttpClient == null || derivedFrom != client) {
                // The one timeout value is used for connect, read and write alike.
                okHttpClient = client.newBuilder()
                        .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .build();
                derivedFrom = client;
            }
            return okHttpClient;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 同一组拦截器、另一个 base url 的客户端
     */
    public HttpClient withBaseUrl(String baseUrl) {
        // Derived clients always point at the root, so chained with-calls never nest; the current
        // timeout carries over.
        return new HttpClient(global(), baseUrl, timeoutMillis);
    }

    /**
     * 同一组拦截器和 base url、另一个超时（毫秒）的客户端
     */
    public HttpClient withTimeout(long timeoutMillis) {
        return new HttpClient(global(), baseUrl, timeoutMillis);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        return withBaseUrl(baseUrl).create(service);
    }

    /**
     * 把接口 service 变成真实的调用，请求发往本客户端的 base url（经过后端地址设置）。
     */
    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        // Proxy works only with interfaces, so anything else is rejected before a proxy is built.
        if (!service.isInterface()) {
            throw new IllegalArgumentException(service + " is not an interface");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods are answered locally and never reach the network:
                        // equality is identity, the hash is the identity hash, and toString gives
                        // the service name @ base url.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return service.getName() + "@" + baseUrl;
                            }
                        }
                        // Proxy passes null for a method without parameters; it is replaced with
                        // an empty array so ServiceMethod always gets an array.
                        return serviceMethod(method).invoke(HttpClient.this, args == null ? new Object[0] : args);
                    }
                });
    }

    private static ServiceMethod serviceMethod(Method method) {
        ServiceMethod serviceMethod = SERVICE_METHODS.get(method);
        // There is no lock between get and put, so two threads may each parse the same method; the
        // cache then keeps the later result.
        if (serviceMethod == null) {
            serviceMethod = ServiceMethod.parse(method);
            SERVICE_METHODS.put(method, serviceMethod);
        }
        return serviceMethod;
    }

    private HttpClient global() {
        // The root has no parent, so it resolves to itself.
        return root == null ? this : root;
    }

    public static class Builder {
        private String baseUrl;
        private long timeoutMillis;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Only the URL is taken from the config; the timeout stays as set.
         */
        public Builder config(HttpConfig config) {
            this.baseUrl = config.url();
            return this;
        }

        public Builder timeout(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public HttpClient build() {
            // Built clients hang off the global instance and share its interceptors; the default
            // timeout of 0 means they use the shared client.
            return new HttpClient(INSTANCE, baseUrl, timeoutMillis);
        }

        public <T> T create(Class<T> service) {
            return build().create(service);
        }
    }
}
