/*
 * Parcelable creator that rebuilds LayerExtraArticle objects from a Parcel and allocates typed
 * arrays of them for Android unparceling.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Parcel;
import android.os.Parcelable;

final class LayerExtraArticleCreator implements Parcelable.Creator {

    LayerExtraArticleCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LayerExtraArticle(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LayerExtraArticle[i];
    }
}
