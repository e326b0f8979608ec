/*
 * Parcelable creator that rebuilds MagCategory instances from a Parcel and makes MagCategory
 * arrays of the requested length.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

final class MagCategoryCreator implements Parcelable.Creator {

	MagCategoryCreator() {
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new MagCategory(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
		return new MagCategory[i];
	}
}
