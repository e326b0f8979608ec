/* Stand-in for the Weibo SDK's image share object. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putParcelable("_weibo_message_image", image);
    }
}
