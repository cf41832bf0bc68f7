/*
 * Keeps download-cache entries by URI and serializes them two ways: through a Parcel for intents,
 * and as a DataOutput stream that AudioCacheSaver writes to the app's file and AudioCacheLoader
 * reads back through the DataInput constructor. Each setter copies the stored CacheItem through
 * CacheItemBuilder and puts the copy back. Lookups of unknown URIs fall back to CacheItem.empty()
 * and status NONE. Only setStatus and setProgressStatus can reach the listener.
 */
package com.mivorio.dev518489.app474536;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cache entries by URI, and where their files go: a folder on external storage,
 * Android/data/&lt;package&gt;/cache, with one file name per URI. The listener is told of each
 * status change.
 */
public final class AudioCacheMap implements CacheManager, Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
    /** A shared empty map for code that has no cache of its own yet. */
    static final AudioCacheMap defaultCache = new AudioCacheMap();

    /**
     * LinkedHashMap keeps first-insertion order even when an entry is replaced, so both
     * serializations and getUri walk URIs in the order they were first stored.
     */
    private final Map<String, CacheItem> items = new LinkedHashMap<>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Mirrors writeToParcel: a count, then for each entry the URI string followed by the item's
     * own parcel data; a count of zero or less gives an empty map.
     */
    AudioCacheMap(Parcel in) {
        for (int n = in.readInt(); n > 0; n--) {
            items.put(in.readString(), new CacheItem(in));
        }
    }

    /**
     * Reads the entries that write(DataOutput) stored.
     */
    AudioCacheMap(DataInput in) throws IOException {
        // Field order must match write exactly: URI, progress, status name, complete flag, path.
        // An unknown status name makes valueOf throw IllegalArgumentException, which
        // AudioCacheLoader reports as ERROR.
        for (int n = in.readInt(); n > 0; n--) {
            CacheItemBuilder builder = new CacheItemBuilder();
            String uri = in.readUTF();
            builder.progress = in.readInt();
            builder.state = CacheStatus.valueOf(in.readUTF());
            builder.complete = in.readBoolean();
            // A path saved as null comes back as "", since write stores null that way.
            builder.path = in.readUTF();
            items.put(uri, builder.build());
        }
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeUTF(entry.getKey());
            out.writeInt(item.progress);
            // Written through getStatus, so an entry with no state is saved and read back as NONE.
            out.writeUTF(getStatus(entry.getKey()).name());
            out.writeBoolean(item.complete);
            out.writeUTF(item.path != null ? item.path : "");
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            out.writeString(entry.getKey());
            entry.getValue().writeToParcel(out, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        // Missing URIs give CacheItem.empty() instead of the map's null, so getStatus, isCached
        // and getPath read its fields directly.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public CacheStatus getStatus(String uri) {
        CacheStatus state = getItem(uri).state;
        return state != null ? state : CacheStatus.NONE;
    }

    @Override
    public boolean contains(String uri) {
        return items.containsKey(uri);
    }

    /**
     * True when the entry's download completed and was not deleted since.
     */
    @Override
    public boolean isCached(String uri) {
        return getItem(uri).complete;
    }

    @Override
    public String getPath(String uri) {
        return getItem(uri).path;
    }

    /**
     * The URI whose entry has this path, or "".
     */
    @Override
    public String getUri(String localPath) {
        // The first match in the map's order wins.
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            if (entry.getValue().path.equals(localPath)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * The file in the cache folder that a download of this URI writes to.
     */
    @Override
    public String getTempPath(String uri) {
        // For a URI ending in /show.mp3 the name is the URI's hashCode in hex, an underscore, then
        // show.mp3 as guessFileName finds it; the hash prefix separates equal file names from
        // different URIs in the one folder.
        String name = Integer.toHexString(uri.hashCode()) + "_" + URLUtil.guessFileName(uri, null, null);
        return new File(getCacheDirPath(), name).getPath();
    }

    @Override
    public String getCacheDirPath() {
        String folder = "Android/data/" + AudioCacheMap.class.getPackage().getName() + "/cache";
        return new File(Environment.getExternalStorageDirectory(), folder).getPath();
    }

    @Override
    public void setPlayable(String uri, boolean playable) {
        // Copying keeps the entry's other fields; for a URI not yet stored this creates its entry.
        CacheItemBuilder builder = new CacheItemBuilder(getItem(uri));
        builder.complete = playable;
        items.put(uri, builder.build());
    }

    @Override
    public void setStatus(String uri, CacheStatus status) {
        // Keeps the stored progress and goes through setProgressStatus so the listener check
        // applies.
        setProgressStatus(uri, getItem(uri).progress, status);
    }

    @Override
    public void setPath(String uri, String path) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(uri));
        builder.path = path;
        items.put(uri, builder.build());
    }

    @Override
    public void setProgress(String uri, int progress) {
        CacheItemBuilder builder = new CacheItemBuilder(getItem(uri));
        builder.progress = progress;
        items.put(uri, builder.build());
    }

    @Override
    public void setProgressStatus(String uri, int progress, CacheStatus status) {
        // Read before the put. An absent entry counts as NONE, so setting NONE on a new URI
        // notifies nobody; repeating the same status to update only progress stays silent too.
        CacheStatus old = getStatus(uri);
        CacheItemBuilder builder = new CacheItemBuilder(getItem(uri));
        builder.progress = progress;
        builder.state = status;
        items.put(uri, builder.build());
        if (status != old && listener != null) {
            listener.onStatusChanged(uri, status);
        }
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }
}
