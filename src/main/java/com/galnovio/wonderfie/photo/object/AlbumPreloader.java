/*
 * Runnable that AlbumManager.startPreload runs on a new thread to fill both album caches.
 */
package com.galnovio.wonderfie.photo.object;

final class AlbumPreloader implements Runnable {
    AlbumPreloader()
    {
    }

    @Override
    public final void run()
    {
        AlbumManager.loadAllAlbums();
    }
}
