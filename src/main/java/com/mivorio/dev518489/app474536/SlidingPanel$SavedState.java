package com.mivorio.dev518489.app474536;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Parcel order is the superclass state, then value. The constructor must read in the same order
 * that writeToParcel writes.
 */
class SlidingPanel$SavedState extends View.BaseSavedState {
    int value;

    private SlidingPanel$SavedState(Parcel in) {
        super(in);
        value = in.readInt();
    }

    // lets SavedStateCreator create instances
    SlidingPanel$SavedState(Parcel in, byte ignored) {
        this(in);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(value);
    }

    public static final Parcelable.Creator CREATOR = new SavedStateCreator();

}
