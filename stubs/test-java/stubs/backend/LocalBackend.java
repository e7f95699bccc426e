/*
 * Local replacement of the app's backend API for runs and tests (stand-in, see README "Stand-ins").
 * A plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) on an ephemeral port. It
 * copies the seed records of stubs/backend-data to a temporary folder, answers every request from
 * those records (lists filtered by the query and paged, items created, changed and removed by
 * POST/PUT/DELETE) and serves the files the records point at. While it runs the system property
 * pelvivia.backend.url holds its base URL, to which the app resolves all of its base URLs.
 * Endpoints and answer shapes: /work/notes/backend-report.md, and the route classes beside this one.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalBackend implements AutoCloseable {

    /** Read by the app's HTTP layer: every base URL resolves to this value while it is set. */
    public static final String URL_PROPERTY = "pelvivia.backend.url";
    /** Optional: the folder of seed records (default stubs/backend-data under the working dir). */
    public static final String DATA_PROPERTY = "pelvivia.backend.data";

    private final HttpServer server;
    private final StorageServer storage;
    private final ExecutorService executor;
    private final Store store;
    private final String url;

    private LocalBackend(File seed) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        storage = new StorageServer();
        store = new Store(seed, url, storage.url());
        Router router = new Router(store);
        ContentRoutes.register(router);
        AccountRoutes.register(router);
        WorkRoutes.register(router);
        DamRoutes.register(router);
        DaySignRoutes.register(router);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", router);
        storage.start(router);
    }

    /** Starts a server on a free port and points pelvivia.backend.url at it. */
    public static LocalBackend start() {
        String seed = System.getProperty(DATA_PROPERTY, "stubs/backend-data");
        try {
            LocalBackend backend = new LocalBackend(new File(seed).getAbsoluteFile());
            backend.server.start();
            System.setProperty(URL_PROPERTY, backend.url);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("local backend did not start", e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        return url;
    }

    /** The records of this run (a copy of the seed in a temporary folder). */
    public Store store() {
        return store;
    }

    /** Stops the server, clears pelvivia.backend.url and deletes the working copy of the data. */
    @Override
    public void close() {
        server.stop(0);
        storage.close();
        executor.shutdownNow();
        if (url.equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
        store.delete();
    }

    /** For tests: {@code @Rule public LocalBackend.Rule backend = new LocalBackend.Rule();} */
    public static class Rule extends ExternalResource {
        private LocalBackend backend;

        @Override
        protected void before() {
            backend = start();
        }

        @Override
        protected void after() {
            backend.close();
        }

        public LocalBackend backend() {
            return backend;
        }

        public String url() {
            return backend.url();
        }
    }

    /** Runs the server alone until the process is stopped: prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        LocalBackend backend = start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::close));
        System.out.println(backend.url());
        Thread.currentThread().join();
    }
}
