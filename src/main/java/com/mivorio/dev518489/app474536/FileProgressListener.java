package com.mivorio.dev518489.app474536;

/**
 * Reports a download's progress as FileDownloader PROGRESS broadcasts, at most twice a second
 * and once at the end. Setting cancelled stops the copy in HttpDownloader.download.
 */
final class FileProgressListener {
    final FileDownloader downloader;
    final String fromUri;
    volatile boolean cancelled;
    private long lastReport;

    FileProgressListener(FileDownloader downloader, String fromUri) {
        this.downloader = downloader;
        this.fromUri = fromUri;
    }

    void onProgress(long count, long total) {
        long now = System.currentTimeMillis();
        if (count == total || now - lastReport >= 500) {
            lastReport = now;
            downloader.broadcastProgress(fromUri, count, total);
        }
    }
}
