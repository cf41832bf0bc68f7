package com.mivorio.dev518489.app474536;

/**
 * What a media query found: the stream's URL and whether it is on the air. empty() is the shared
 * "nothing found" value that callers compare by identity.
 */
final class MediaResult {
    private static final MediaResult EMPTY = new MediaResult(null, false);

    private final String url;
    private final boolean online;

    MediaResult(String url, boolean online) {
        this.url = url;
        this.online = online;
    }

    static MediaResult empty() {
        return EMPTY;
    }

    String getUrl() {
        return url;
    }

    boolean isOnline() {
        return online;
    }
}
