/*
 * Parcelable factory for MagDetailItem that rebuilds one item through its Parcel constructor and
 * creates typed arrays of a given size.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

final class MagDetailItemCreator implements Parcelable.Creator<MagDetailItem> {
    public MagDetailItem createFromParcel(Parcel in) {
        return new MagDetailItem(in);
    }

    public MagDetailItem[] newArray(int size) {
        return new MagDetailItem[size];
    }
}
