/*
 * Cloud-storage endpoint of the local backend stand-in (see LocalBackend): where the Aliyun OSS
 * client puts the files it has upload tokens for. A plain HTTP/1.1 listener on 127.0.0.1 beside the
 * API server, one request a connection: the OSS client reads its answers' headers (Content-Type,
 * ETag, x-oss-request-id) by their exact or lower-case names, which the JDK's server rewrites
 * (Content-type, Etag). Its name, localhost, stands for the bucket "uploads"; the objects (whole or
 * in parts) go through Router to the files that the API server serves at the tokens' final_url.
 */
package stubs.backend;

import com.sun.net.httpserver.Headers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class StorageServer implements AutoCloseable {

    private final ServerSocket socket;

    StorageServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** The endpoint handed out with upload tokens: a host name, so the client sends the key as path. */
    String url() {
        return "http://localhost:" + socket.getLocalPort();
    }

    void start(Router router) {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> serve(router, s), "local-storage");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "local-storage-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Router router, Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String[] request = line(in).split(" ");
            long length = 0;
            boolean chunked = false;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                String name = h.substring(0, Math.max(h.indexOf(':'), 0)).trim().toLowerCase(Locale.ROOT);
                String value = h.substring(h.indexOf(':') + 1).trim();
                if (name.equals("content-length")) length = Long.parseLong(value);
                if (name.equals("transfer-encoding")) chunked = value.toLowerCase(Locale.ROOT).contains("chunked");
            }
            Router.Answer answer;
            if (chunked) {
                answer = Router.Answer.error(411, 411, "a length is required");
            } else {
                byte[] body = in.readNBytes((int) length);
                URI uri = URI.create(request[1]);
                Router.Req r = new Router.Req(router, request[0].toUpperCase(Locale.ROOT), "/uploads" + uri.getPath(),
                        uri.getRawQuery(), new Headers(), body);
                answer = router.object(r);
            }
            byte[] bytes = answer.bytes();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + answer.status + " " + (answer.status < 300 ? "OK" : "Error") + "\r\n");
            head.append("Content-Type: ").append(answer.type).append("\r\n");
            answer.headers.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!request[0].equalsIgnoreCase("HEAD")) out.write(bytes);
            out.flush();
        } catch (Exception e) {
            // the client went away or sent no request line; the connection is closed
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
