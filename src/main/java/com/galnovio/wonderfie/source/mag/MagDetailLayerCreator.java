/*
 * Parcelable factory for MagDetailLayer that rebuilds one layer through its Parcel constructor and
 * creates typed arrays of a given size.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

final class MagDetailLayerCreator implements Parcelable.Creator<MagDetailLayer>{
    public MagDetailLayer createFromParcel(Parcel in) {
        return new MagDetailLayer(in);
    }

    public MagDetailLayer[] newArray(int size) {
        return new MagDetailLayer[size];
    }
}
