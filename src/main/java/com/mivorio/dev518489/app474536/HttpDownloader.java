package com.mivorio.dev518489.app474536;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * Plain HTTP helpers: open a GET connection, check its content type, copy its body to a file.
 */
final class HttpDownloader {
    private HttpDownloader() {
    }

    /**
     * Opens a GET connection with the Accept header (when not null), the extra headers (may be
     * null) and the timeouts. The request is sent by the first read of the response.
     */
    static HttpURLConnection openConnection(String url, String acceptHeader, Map<String, String> headers,
            int connectTimeoutMs, int readTimeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeoutMs);
        conn.setReadTimeout(readTimeoutMs);
        if (acceptHeader != null) {
            conn.setRequestProperty("Accept", acceptHeader);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    /**
     * True when the response's content type, without its parameters, is one of types (compared
     * ignoring case).
     */
    static boolean hasUnacceptableContentType(HttpURLConnection conn, Collection<String> types) {
        String type = conn.getContentType();
        if (type == null) {
            return false;
        }
        type = type.split(";")[0].trim();
        for (String t : types) {
            if (t.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the response body to toFile, reporting progress to the listener, and stops when the
     * listener is cancelled. A copy that is cancelled or fails leaves no file behind.
     */
    static void download(HttpURLConnection conn, File toFile, FileProgressListener listener) throws IOException {
        boolean complete = false;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(toFile)) {
            long total = conn.getContentLength();
            long count = 0;
            byte[] buffer = new byte[16384];
            for (int n; !listener.cancelled && (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                count += n;
                listener.onProgress(count, total);
            }
            complete = !listener.cancelled;
        } finally {
            conn.disconnect();
            if (!complete) {
                toFile.delete();
            }
        }
    }
}
