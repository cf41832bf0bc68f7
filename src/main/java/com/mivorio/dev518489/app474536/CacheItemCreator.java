/*
 * Parcelable.Creator for CacheItem. createFromParcel delegates to the CacheItem(Parcel)
 * constructor, and newArray returns an array of nulls of the requested size.
 */
package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator<CacheItem> {
    @Override
    public final CacheItem createFromParcel(Parcel source) {
        return new CacheItem(source);
    }

    @Override
    public final CacheItem[] newArray(int size) {
        return new CacheItem[size];
    }
}
