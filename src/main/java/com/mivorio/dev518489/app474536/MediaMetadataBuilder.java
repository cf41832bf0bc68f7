/*
 * Collects tags through chained setters, each returning the builder, and build() takes a snapshot
 * of them as a new MediaMetadata. The "" defaults, together with orEmpty on every setter, are what
 * keep MediaMetadata free of nulls.
 */
package com.mivorio.dev518489.app474536;

/**
 * Builder for MediaMetadata. A null value is stored as "".
 */
public final class MediaMetadataBuilder {
    /**
     * Every tag starts as "", so a tag that is never set reads as empty, not null.
     */
    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String duration = "";
    String genre = "";
    String url = "";
    String shoutcast = "";
    String description = "";

    /**
     * null becomes "" and any other value passes unchanged; for example, setArtist(null) leaves
     * artist as "".
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public MediaMetadataBuilder setTitle(String value) {
        title = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setArtist(String value) {
        artist = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setAlbum(String value) {
        album = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setYear(String value) {
        year = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setDuration(String value) {
        duration = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setGenre(String value) {
        genre = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setUrl(String value) {
        url = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setShoutcast(String value) {
        shoutcast = orEmpty(value);
        return this;
    }

    public MediaMetadataBuilder setDescription(String value) {
        description = orEmpty(value);
        return this;
    }

    /**
     * Each call gives a new object, so a build() with no setters is all empty but still not
     * identical to MediaMetadata.empty().
     */
    public MediaMetadata build() {
        return new MediaMetadata(this);
    }
}
