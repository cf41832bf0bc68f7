package com.mivorio.dev518489.app474536;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Finds the stream that a playlist URL (.pls or .m3u) names. Blocks: call it off the main thread.
 */
final class StreamUrlResolver {
    private StreamUrlResolver() {
    }

    /**
     * Reads a .pls or .m3u and returns its first stream URL; any other URL comes back unchanged.
     * A playlist that can't be read or names no stream throws IOException.
     */
    static String resolve(String url) throws IOException {
        String path = url.split("[?#]")[0].toLowerCase(Locale.US);
        boolean pls = path.endsWith(".pls");
        if (!pls && !path.endsWith(".m3u")) {
            return url;
        }
        HttpURLConnection conn = HttpDownloader.openConnection(url, null, null, 10000, 10000);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (pls && line.toLowerCase(Locale.US).startsWith("file") && line.indexOf('=') > 0) {
                    return line.substring(line.indexOf('=') + 1).trim();
                } else if (!pls && line.length() > 0 && !line.startsWith("#")) {
                    return line;
                }
            }
        } finally {
            conn.disconnect();
        }
        throw new IOException("No stream in " + url);
    }
}
