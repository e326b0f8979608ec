/*
 * Parcel creator for FillInPicture that calls its public parcel constructor, which reads the four
 * lists.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class FillInPictureCreator implements Parcelable.Creator<FillInPicture> {

    @Override
    public final FillInPicture createFromParcel(Parcel in) {
        return new FillInPicture(in);
    }

    @Override
    public final FillInPicture[] newArray(int size) {
        return new FillInPicture[size];
    }
}
