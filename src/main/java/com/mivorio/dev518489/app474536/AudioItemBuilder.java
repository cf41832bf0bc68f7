/*
 * Mutable holder for AudioItem fields, with empty-string, URI and zero defaults. Listeners copy an
 * existing item, change only url, and call build() to get a new AudioItem. The fields are
 * package-private so that AudioItem can read them.
 */
package com.mivorio.dev518489.app474536;

public final class AudioItemBuilder {
    String name = "";
    String url = "";
    String artist = "";
    SourceType sourceType = SourceType.URI;
    String mimeType = "";
    String artwork = "";
    String album = "";
    int duration = 0;

    public AudioItemBuilder() {
    }

    /**
     * initial must be non-null; each of its eight fields is copied.
     */
    public AudioItemBuilder(AudioItem initial) {
        this.name = initial.name;
        this.url = initial.url;
        this.artist = initial.artist;
        this.sourceType = initial.sourceType;
        this.mimeType = initial.mimeType;
        this.artwork = initial.artwork;
        this.album = initial.album;
        this.duration = initial.duration;
    }

    public final AudioItem build() {
        return new AudioItem(this);
    }
}
