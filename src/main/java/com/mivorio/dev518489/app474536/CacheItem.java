package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry, immutable: progress is the download progress, state its CacheStatus (null reads
 * as NONE), complete tells whether the file at path is playable.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();
    private static final CacheItem EMPTY = new CacheItemBuilder().build();

    final int progress;
    final CacheStatus state;
    final boolean complete;
    final String path;

    CacheItem(CacheItemBuilder builder) {
        progress = builder.progress;
        state = builder.state;
        complete = builder.complete;
        path = builder.path;
    }

    CacheItem(Parcel in) {
        progress = in.readInt();
        String stateName = in.readString();
        state = stateName != null ? CacheStatus.valueOf(stateName) : null;
        complete = in.readInt() != 0;
        path = in.readString();
    }

    /**
     * The shared entry for an unknown key: no progress, no status, not playable, no path.
     */
    static CacheItem empty() {
        return EMPTY;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(progress);
        out.writeString(state != null ? state.name() : null);
        out.writeInt(complete ? 1 : 0);
        out.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
