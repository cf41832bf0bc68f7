/*
 * Holds the nine tag strings of one media item as a fixed value, copied field by field from a
 * MediaMetadataBuilder when it is built. Readers such as LocalMetadataCallback test a title's or
 * description's length to choose a fallback, which works only because no field is ever null.
 */
package com.mivorio.dev518489.app474536;

/**
 * Tags of one media item, built by MediaMetadataBuilder. Fields never hold null. empty() is the
 * shared "nothing found" value that callers compare by identity.
 */
public final class MediaMetadata {
    /**
     * Built from a fresh builder, so every field is "". Because callers compare by identity, a
     * separately built all-empty value is not treated as empty().
     */
    private static final MediaMetadata EMPTY = new MediaMetadataBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;
    final String url;
    final String shoutcast;
    final String description;

    /**
     * Copies the builder's values at this moment, so setter calls on the builder afterwards don't
     * change this object.
     */
    MediaMetadata(MediaMetadataBuilder builder) {
        title = builder.title;
        artist = builder.artist;
        album = builder.album;
        year = builder.year;
        duration = builder.duration;
        genre = builder.genre;
        url = builder.url;
        shoutcast = builder.shoutcast;
        description = builder.description;
    }

    static MediaMetadata empty() {
        return EMPTY;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getShoutcast() {
        return shoutcast;
    }

    public String getDescription() {
        return description;
    }
}
