// Stands in for the obfuscated Universal Image Loader class com.nostra13.universalimageloader.core.listener.PauseOnScrollListener.
package com.b.a.b.f;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Keeps loading while the list is dragged and pauses it during a fling.
 */
public class c extends PauseOnScrollListener {

    public c(ImageLoader imageLoader) {
        super(imageLoader, false, true);
    }
}
