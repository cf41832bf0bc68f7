/*
 * Parcelable.Creator for AudioItem. createFromParcel delegates to the AudioItem(Parcel)
 * constructor, and newArray returns an array of nulls of the requested size.
 */
package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator<AudioItem> {
    @Override
    public final AudioItem createFromParcel(Parcel source) {
        return new AudioItem(source);
    }

    @Override
    public final AudioItem[] newArray(int size) {
        return new AudioItem[size];
    }
}
