package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SlidingPanel.SavedState; newArray returns an array filled with nulls.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
    @Override
    public final SlidingPanel.SavedState createFromParcel(Parcel source) {
        return new SlidingPanel.SavedState(source);
    }

    @Override
    public final SlidingPanel.SavedState[] newArray(int size) {
        return new SlidingPanel.SavedState[size];
    }
}
