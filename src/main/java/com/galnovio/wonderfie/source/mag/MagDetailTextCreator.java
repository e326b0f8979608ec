/*
 * Parcelable factory for MagDetailText that rebuilds one text through its Parcel constructor and
 * creates typed arrays of a given size.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

final class MagDetailTextCreator implements Parcelable.Creator<MagDetailText> {
    public MagDetailText createFromParcel(Parcel in) {
        return new MagDetailText(in);
    }

    public MagDetailText[] newArray(int size) {
        return new MagDetailText[size];
    }
}
