/*
 * Takes the result of an asynchronous load and casts its data to a Map without a check. It passes
 * the map to the listener's fragment to show the album, then scrolls to the first section and
 * hides the scroll-to-top button.
 */
package com.galnovio.wonderfie.photo.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

import java.util.Map;

final class AlbumsLoadedCallback implements LoadCallback {
    final PhotoListAlbumItemClickListener listener;

    AlbumsLoadedCallback(PhotoListAlbumItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onLoaded(LoadResult result)
    {
        Map map = (Map) result.getData();
        this.listener.fragment.showAlbum(map);
        this.listener.fragment.scrollToSection(0);
        this.listener.fragment.hideScrollTopButton();
    }
}
