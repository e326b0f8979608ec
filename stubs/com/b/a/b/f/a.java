// Stands in for the obfuscated Universal Image Loader listener com.nostra13.universalimageloader.core.listener.ImageLoadingListener,
// reduced to the completion callback the code implements.
package com.b.a.b.f;

import android.graphics.Bitmap;

public interface a {
    /** Called on the main thread with the loaded bitmap once an image is displayed. */
    void a(Bitmap bitmap);
}
