/*
 * Runs start-up setup off the UI thread in a fixed order: user cache, storage directories, local
 * albums, then album cover thumbnails for the given activity.
 */
package com.galnovio.gwhome;

import com.galnovio.wonderfie.member.api.UserCache;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.photo.thumbnail.AlbumThumbnailPreloader;
import com.galnovio.wonderfie.util.StoragePaths;

/**
 * 异步初始化
 */
final class InitTask implements Runnable {

	final MainActivity activity;
	
	InitTask(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		// 初始化用户缓存类
		new UserCache();
		// 构建用于保存数据的相关目录　
		StoragePaths.prepareDirectories();
		// 载入本地相册
		AlbumManager.loadAllAlbums();
		// 初始化所有相册封面图缓存
		AlbumThumbnailPreloader.preloadThumbnails(this.activity);
	}

}
