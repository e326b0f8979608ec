package com.galnovio.wonderfie.photo.thumbnail;

final class PreloadTask implements Runnable {

	final int size;

	PreloadTask(int size) {
	    this.size = size;
	}

	@Override
	public void run() {

		// Each run builds its own preloader, passing size for both arguments.
		AlbumThumbnailPreloader preloader = new AlbumThumbnailPreloader(new com.b.a.b.a.f(size, size));
		preloader.cacheAlbumThumbnails();
	}
}
