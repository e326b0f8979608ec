/*
 * Parcelable creator that rebuilds a Font by delegating to the package-private Font(Parcel)
 * constructor.
 */
package com.galnovio.wonderfie.source.font;

import android.os.Parcel;
import android.os.Parcelable;

final class FontCreator implements Parcelable.Creator<Font> {
	
	@Override
	public Font createFromParcel(Parcel source) {
		return new Font(source);
	}

	@Override
	public Font[] newArray(int size) {
		return new Font[size];
	}
}
