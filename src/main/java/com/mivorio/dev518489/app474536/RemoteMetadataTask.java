package com.mivorio.dev518489.app474536;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * Reads a live stream's ICY headers and current StreamTitle on a background thread and delivers
 * them on the main thread: title is the StreamTitle, shoutcast the station's icy-name, genre and
 * description its icy-genre and icy-description, url the stream's location. A playlist URL is
 * first resolved to its stream. A server that can't be reached gives MediaMetadata.empty(). A
 * cancelled task never delivers.
 */
final class RemoteMetadataTask extends MetadataTask {
    private static final String STREAM_TITLE = "StreamTitle='";

    RemoteMetadataTask(MetadataListener listener) {
        super(listener);
    }

    @Override
    protected MediaMetadata doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            String url = StreamUrlResolver.resolve(params[0]);
            conn = HttpDownloader.openConnection(url, null,
                    Collections.singletonMap("Icy-MetaData", "1"), 15000, 15000);
            // getInputStream throws when the server is down or refuses the stream; the header
            // getters would hide that.
            DataInputStream in = new DataInputStream(conn.getInputStream());
            return new MediaMetadataBuilder()
                    .setTitle(readStreamTitle(in, conn.getHeaderFieldInt("icy-metaint", 0)))
                    .setShoutcast(conn.getHeaderField("icy-name"))
                    .setGenre(conn.getHeaderField("icy-genre"))
                    .setDescription(conn.getHeaderField("icy-description"))
                    .setUrl(url)
                    .build();
        } catch (IOException ex) {
            ex.printStackTrace();
            return MediaMetadata.empty();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Skips icy-metaint bytes of audio and takes the StreamTitle out of the metadata block that
     * follows them; null when the stream sends no metadata or no title.
     */
    private static String readStreamTitle(DataInputStream in, int metaInt) throws IOException {
        if (metaInt <= 0) {
            return null;
        }
        in.readFully(new byte[metaInt]);
        byte[] block = new byte[in.readUnsignedByte() * 16];
        in.readFully(block);
        // The buffer holds the last characters read, so the title starts after "StreamTitle='"
        // and ends before "';".
        CharRingBuffer last = new CharRingBuffer(STREAM_TITLE.length());
        StringBuilder title = null;
        for (char c : new String(block, "UTF-8").toCharArray()) {
            last.addLast(c);
            if (title == null) {
                if (last.endsWithSequence(STREAM_TITLE)) {
                    title = new StringBuilder();
                }
            } else if (title.length() > 0 && last.endsWithSequence("';")) {
                return title.substring(0, title.length() - 1);
            } else {
                title.append(c);
            }
        }
        return null;
    }
}
