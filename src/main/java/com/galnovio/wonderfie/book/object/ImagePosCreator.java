/*
 * As ImagePos.CREATOR, it rebuilds each image slot when readList fills imagePositions while a
 * FillInPicture is read from a parcel.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for FillInPicture.ImagePos that calls the parcel constructor.
 */
final class ImagePosCreator implements Parcelable.Creator<FillInPicture.ImagePos> {

    @Override
    public final FillInPicture.ImagePos createFromParcel(Parcel in) {
        return new FillInPicture.ImagePos(in);
    }

    @Override
    public final FillInPicture.ImagePos[] newArray(int size) {
        return new FillInPicture.ImagePos[size];
    }
}
