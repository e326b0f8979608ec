/*
 * Parcel creator for BookTextInputParam that rebuilds it through its parcel constructor; newArray
 * returns an array of null slots of the requested size.
 */
package com.galnovio.wonderfie.book.object;

import android.os.Parcel;
import android.os.Parcelable;

final class BookTextInputParamCreator implements Parcelable.Creator<BookTextInputParam> {

    @Override
    public final BookTextInputParam createFromParcel(Parcel in) {
        return new BookTextInputParam(in);
    }

    @Override
    public final BookTextInputParam[] newArray(int size) {
        return new BookTextInputParam[size];
    }
}
