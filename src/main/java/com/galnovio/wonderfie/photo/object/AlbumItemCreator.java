/*
 * Parcelable creator behind AlbumItem.CREATOR; it rebuilds an AlbumItem from a Parcel and
 * allocates typed AlbumItem arrays.
 */
package com.galnovio.wonderfie.photo.object;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumItemCreator implements Parcelable.Creator {
    AlbumItemCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new AlbumItem(parcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new AlbumItem[size];
    }
}
