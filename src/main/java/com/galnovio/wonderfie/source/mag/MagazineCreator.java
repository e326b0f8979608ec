package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Magazine from a parcel through Magazine's parcel constructor, and supplies Magazine
 * arrays of the requested size.
 */
final class MagazineCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new Magazine(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new Magazine[size];
    }
}
