/*
 * Each connection is answered on its own daemon thread with content fixed in the code: the stream
 * repeats one silent frame and one StreamTitle without end, so a client never sees the title
 * change, and any request method but HEAD is answered like GET. start binds on the loopback
 * address before it returns, so clients can connect at once. stop closes the listening socket and
 * each open client, which ends their loops with an IOException and frees the port.
 */
package com.mivorio.dev518489.app474536;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the radio's internet server, which can't be had here. It serves on localhost:
 * /stream, an endless live MP3 stream of silent frames with ICY headers and, when the request
 * asks with "Icy-MetaData: 1", a StreamTitle every icy-metaint bytes; /radio.pls, a playlist naming
 * that stream; /clip.wav, a short tone to download; /page.html and /now, small HTML pages.
 * Anything else is 404. A stopped server is an offline station.
 * Start it with: java -cp target/classes com.mivorio.dev518489.app474536.RadioServerStandIn [port]
 */
public final class RadioServerStandIn {
    static final int DEFAULT_PORT = 18089;
    static final String STREAM_NAME = "Mivorio Live";
    static final String STREAM_TITLE = "Evening Show - Mivorio";
    static final int META_INTERVAL = 8192;
    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: a 417-byte frame whose zero side info decodes as silence. */
    private static final byte[] SILENT_FRAME = new byte[417];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x90;
        SILENT_FRAME[3] = (byte) 0x64;
    }

    private final ServerSocket serverSocket;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<Socket>());

    private RadioServerStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static RadioServerStandIn start(int port) throws IOException {
        final RadioServerStandIn server = new RadioServerStandIn(port);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "RadioServerStandIn");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                clients.add(client);
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "RadioServerStandIn-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            boolean wantsMetadata = false;
            for (String line; (line = reader.readLine()) != null && line.length() > 0; ) {
                if (line.toLowerCase().startsWith("icy-metadata:") && line.substring(13).trim().equals("1")) {
                    wantsMetadata = true;
                }
            }
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            boolean head = "HEAD".equals(parts[0]);
            OutputStream out = client.getOutputStream();
            int port = serverSocket.getLocalPort();
            if (path.equals("/stream")) {
                stream(out, head, wantsMetadata, port);
            } else if (path.equals("/radio.pls")) {
                respond(out, head, "200 OK", "audio/x-scpls", ("[playlist]\nNumberOfEntries=1\nFile1=http://localhost:" + port
                        + "/stream\nTitle1=" + STREAM_NAME + "\nLength1=-1\nVersion=2\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/clip.wav")) {
                respond(out, head, "200 OK", "audio/x-wav", toneWav());
            } else if (path.equals("/page.html") || path.equals("/now")) {
                respond(out, head, "200 OK", "text/html", ("<html><body>" + STREAM_TITLE + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, head, "404 Not Found", "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // The client went away.
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void respond(OutputStream out, boolean head, String status, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    /**
     * Sends silent frames at about the stream's bit rate, with a metadata block after every
     * META_INTERVAL audio bytes when asked for.
     */
    private static void stream(OutputStream out, boolean head, boolean wantsMetadata, int port) throws IOException {
        StringBuilder headers = new StringBuilder("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n")
                .append("icy-name: ").append(STREAM_NAME).append("\r\n")
                .append("icy-genre: Talk\r\n")
                .append("icy-description: Stand-in live stream on this machine\r\n")
                .append("icy-url: http://localhost:").append(port).append("/page.html\r\n")
                .append("icy-br: 128\r\n");
        if (wantsMetadata) {
            headers.append("icy-metaint: ").append(META_INTERVAL).append("\r\n");
        }
        out.write(headers.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        if (head) {
            return;
        }
        byte[] metadata = metadataBlock("StreamTitle='" + STREAM_TITLE + "';StreamUrl='http://localhost:" + port + "/now';");
        int untilMetadata = META_INTERVAL;
        while (true) {
            for (int i = 0; i < SILENT_FRAME.length; ) {
                int n = wantsMetadata ? Math.min(SILENT_FRAME.length - i, untilMetadata) : SILENT_FRAME.length - i;
                out.write(SILENT_FRAME, i, n);
                i += n;
                untilMetadata -= n;
                if (wantsMetadata && untilMetadata == 0) {
                    out.write(metadata);
                    untilMetadata = META_INTERVAL;
                }
            }
            out.flush();
            try {
                Thread.sleep(26);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * An ICY metadata block: one length byte (in 16-byte units), then the text padded with zeros.
     */
    private static byte[] metadataBlock(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int blocks = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    /**
     * One second of a 440 Hz tone, 8 kHz 8-bit mono PCM.
     */
    private static byte[] toneWav() throws IOException {
        int rate = 8000;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLittleEndian(wav, 36 + rate, 4);
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLittleEndian(wav, 16, 4);
        writeLittleEndian(wav, 1, 2);
        writeLittleEndian(wav, 1, 2);
        writeLittleEndian(wav, rate, 4);
        writeLittleEndian(wav, rate, 4);
        writeLittleEndian(wav, 1, 2);
        writeLittleEndian(wav, 8, 2);
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        writeLittleEndian(wav, rate, 4);
        for (int i = 0; i < rate; i++) {
            wav.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return wav.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Radio stand-in serving on http://localhost:" + port + "/ (stream, radio.pls, clip.wav)");
        Thread.currentThread().join();
    }
}
