/*
 * Rebuilds AudioCacheMap objects from a Parcel through its Parcel constructor, and supplies arrays
 * of the given size whose slots start null.
 */
package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new AudioCacheMap(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AudioCacheMap[size];
    }
}
