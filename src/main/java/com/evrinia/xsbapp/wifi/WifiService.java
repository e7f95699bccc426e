/*
 * Runs an upload server on a single background thread that handles one connection at a time. Each
 * request line and header is read by hand. A POST with a multipart boundary has its whole body
 * read into memory and split at the boundary, and each file part is saved. Every request, whatever
 * its outcome, is answered with the upload page.
 */
package com.evrinia.xsbapp.wifi;

import android.content.Context;
import android.util.Log;

import com.evrinia.xsbapp.wifi.event.WifiInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * Wi-Fi transfer: a small HTTP server on port 12345 (the port the transfer screens show). GET
 * gives a page with an upload form; a multipart POST stores each sent file in the directory given
 * to {@link #start} (through FileUploadHolder, which numbers a repeated name) and posts a
 * {@link WifiInfo} with the stored name on EventBus.
 */
public class WifiService {
    public static final int PORT = 12345;
    private static final String TAG = "WifiService";
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>Wi-Fi</title></head><body>"
            + "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" accept=\"audio/*\"> <input type=\"submit\" value=\"Upload\">"
            + "</form></body></html>";

    /**
     * Shared by start and stop under the class lock; only one server exists at a time.
     */
    private static ServerSocket serverSocket;

    public static synchronized void start(Context context, String directory) {
        // Closing any earlier socket first frees the port before it is bound again; if binding
        // fails, the error is only logged and no server runs.
        stop(context);
        final File saveDir = new File(directory);
        saveDir.mkdirs();
        try {
            final ServerSocket socket = new ServerSocket(PORT);
            serverSocket = socket;
            Thread thread = new Thread(() -> serve(socket, saveDir), TAG);
            // A daemon thread does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on " + PORT, e);
        }
    }

    public static synchronized void stop(Context context) {
        if (serverSocket != null) {
            try {
                // Closing makes the blocked accept in serve throw, which ends its loop.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    private static void serve(ServerSocket socket, File saveDir) {
        // Requests are served one after another; errors are logged only while the socket is still
        // open, so the close from stop passes silently.
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client.getInputStream(), client.getOutputStream(), saveDir);
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                if (!socket.isClosed()) {
                    Log.e(TAG, "request failed", e);
                }
            }
        }
    }

    private static void handle(InputStream in, OutputStream out, File saveDir) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        int contentLength = 0;
        String boundary = null;
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            String lower = header.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-length:")) {
                // 15 is the length of "content-length:"; a bad number throws
                // NumberFormatException, which serve catches and logs.
                contentLength = Integer.parseInt(header.substring(15).trim());
            } else if (lower.startsWith("content-type:") && lower.contains("boundary=")) {
                // 9 is the length of "boundary="; the value is taken from the header in its
                // original case, with quotes removed.
                boundary = header.substring(lower.indexOf("boundary=") + 9).trim().replace("\"", "");
            }
        }
        String status = "200 OK";
        // A GET, or a POST without a boundary, reads no body and just gets the page.
        if (requestLine.startsWith("POST") && boundary != null) {
            byte[] body = readFully(in, contentLength);
            if (!saveParts(body, boundary, saveDir)) {
                status = "400 Bad Request";
            }
        }
        byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + page.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(page);
        out.flush();
    }

    /** Stores every part of a multipart body that carries a file name; false when none does. */
    private static boolean saveParts(byte[] body, String boundary, File saveDir) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        boolean saved = false;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // Skips the delimiter and the CRLF after it.
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            // The closing "--boundary--" has no later delimiter, so the loop stops there; a part
            // whose headers run past the next delimiter also ends it.
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String fileName = fileName(headers);
            if (fileName != null && !fileName.isEmpty()) {
                FileUploadHolder holder = new FileUploadHolder(saveDir);
                holder.setFileName(fileName);
                // The content ends with the CRLF that precedes the next delimiter.
                holder.write(Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                holder.reset();
                EventBus.getDefault().post(new WifiInfo(holder.getFileName()));
                saved = true;
            }
            start = next;
        }
        return saved;
    }

    private static String fileName(String partHeaders) {
        // 10 is the length of filename=" and the name ends at the next quote; for example,
        // filename="a.mp3" gives a.mp3.
        int at = partHeaders.indexOf("filename=\"");
        if (at < 0) {
            return null;
        }
        int end = partHeaders.indexOf('"', at + 10);
        return end < 0 ? null : partHeaders.substring(at + 10, end);
    }

    /**
     * A plain scan that returns the first full match at or after from, or -1.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Carriage returns are dropped, so CRLF and LF lines read the same.
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        // null only at end of stream with nothing read; an empty line ends the headers.
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            // On a short stream, returns only the bytes that actually arrived.
            if (n < 0) {
                return Arrays.copyOf(data, read);
            }
            read += n;
        }
        return data;
    }
}
