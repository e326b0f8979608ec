/*
 * Parcelable creator behind ImageItem.CREATOR; it rebuilds an ImageItem from a Parcel and
 * allocates typed ImageItem arrays.
 */
package com.galnovio.wonderfie.photo.object;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator {
    ImageItemCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new ImageItem(parcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ImageItem[size];
    }
}
