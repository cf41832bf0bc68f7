package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist entry. Immutable: AudioItemBuilder copies an item to change it. The url is the
 * item's one location; getUri, getUrl and getLocation all return it. An ASSET url is relative to
 * the playlist's audio folder. The track description is kept as the artist line.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

    final String name;
    final String url;
    final String artist;
    final SourceType sourceType;
    final String mimeType;
    final String artwork;
    final String album;
    final int duration;

    AudioItem(AudioItemBuilder builder) {
        name = builder.name;
        url = builder.url;
        artist = builder.artist;
        sourceType = builder.sourceType;
        mimeType = builder.mimeType;
        artwork = builder.artwork;
        album = builder.album;
        duration = builder.duration;
    }

    AudioItem(Parcel in) {
        name = in.readString();
        url = in.readString();
        artist = in.readString();
        sourceType = SourceType.valueOf(in.readString());
        mimeType = in.readString();
        artwork = in.readString();
        album = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(url);
        out.writeString(artist);
        out.writeString(sourceType.name());
        out.writeString(mimeType);
        out.writeString(artwork);
        out.writeString(album);
        out.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return name;
    }

    public String getUri() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getLocation() {
        return url;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    /**
     * Items carry no year; only metadata read from the media has one.
     */
    public String getYear() {
        return "";
    }

    SourceType getType() {
        return sourceType;
    }

    boolean isAsset() {
        return sourceType == SourceType.ASSET;
    }

    /**
     * Only files on the web can be downloaded to the cache; live streams never end.
     */
    boolean isDownloadable() {
        return sourceType == SourceType.URI && url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A bundled asset's path means nothing to others, so only web locations are shared.
     */
    boolean shouldShareUri() {
        return sourceType != SourceType.ASSET && url != null && url.length() > 0;
    }

    /**
     * Two items are the same when both are null, or when they have the same location and type.
     */
    static boolean isSameItem(AudioItem a, AudioItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.sourceType == b.sourceType && (a.url == null ? b.url == null : a.url.equals(b.url));
    }
}
