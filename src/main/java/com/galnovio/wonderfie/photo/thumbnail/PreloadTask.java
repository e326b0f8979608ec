/*
 * Background runnable that builds an AlbumThumbnailPreloader for a square of the given pixel size
 * and runs its thumbnail caching.
 */
package com.galnovio.wonderfie.photo.thumbnail;

import com.nostra13.universalimageloader.core.assist.ImageSize;

final class PreloadTask implements Runnable {

	final int size;

	PreloadTask(int size) {
	    this.size = size;
	}

	@Override
	public void run() {

		AlbumThumbnailPreloader preloader = new AlbumThumbnailPreloader(new ImageSize(size, size));
		preloader.cacheAlbumThumbnails();
	}
}
