/*
 * Writes thumbnail cache files ahead of time for the album whose bucket id is 0. preloadThumbnails
 * starts a new thread running a PreloadTask, which builds a preloader for a square size of one
 * tenth of the screen width and calls cacheAlbumThumbnails. For each image that has neither a
 * cache file nor an existing thumbnail file, the original is decoded synchronously through
 * ImageLoader and saved at AlbumManager's cache path. ImageLoadTask checks that same path first.
 */
package com.galnovio.wonderfie.photo.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.galnovio.wonderfie.photo.object.AlbumItem;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.photo.object.ImageItem;
import com.galnovio.wonderfie.photo.object.MediaItem;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图集缩略图的预加载管理
 */
public final class AlbumThumbnailPreloader {
    
    private ImageSize thumbnailSize;
	private Drawable placeholder;
	private DisplayImageOptions displayOptions;
    
    public AlbumThumbnailPreloader(ImageSize thumbnailSize) {

    	this.thumbnailSize = thumbnailSize;
		placeholder = new ColorDrawable(Color.parseColor("#f0f0f0"));
		// Decodes are kept in ImageLoader's memory cache but not its disk cache, scaled exactly to
		// thumbnailSize, using ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(placeholder).resetViewBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

	/**
	 * 预加载图集缩略图
	 * @param context Context
	 */
	public static void preloadThumbnails(Context context) {
		// For a screen 1080 pixels wide this gives 108, so thumbnails are 108 by 108.
		int sizeInPixels = DeviceUtils.getScreenWidth(context) / 10;
		// The thread is not kept, so the caller has no way to wait for it or stop it.
		new Thread(new PreloadTask(sizeInPixels)).start();
	}
    
	/**
	 * 将 bucketId 为 0 的图集中的图片缩略图保存到缓存
	 */
	public final void cacheAlbumThumbnails() {
		// Always asks for all albums, whatever flag the page loader uses. An empty list returns at
		// once.
		List<AlbumItem> albumList = AlbumManager.getAlbums(true);
		AlbumItem album = null;
		if(albumList.size() > 0) {
			for(AlbumItem item : albumList) {
				// Only the first album with bucket id 0 is used; if there is none, nothing is
				// cached.
				if(item.getBucketId() == 0) {
					album = item;
					break;
				}
			}
		}else {
			return;
		}
		if(album != null) {
			List<ImageItem> images = album.getImages();
			if(images != null) {
				//缓存已存在或已有缩略图文件时跳过
				for(ImageItem image : images) {
					//ImageItem转成MediaItem
					MediaItem item = new MediaItem();
					// Copying into a MediaItem uses the same path and thumbnail fields that
					// ImageLoadTask works with.
					item.setPath(image.getPath());
					item.setThumbnailPath(image.getThumbnailPath());
					// The cache path is derived from the original image path.
					String cachePath = AlbumManager.getCachePath(item.getPath());
					//检测该图是否已经缓存小图
					if(new File(cachePath).exists()) {
						//缓存存在，跳过
						continue;
					}
					// An empty thumbnail path skips this check and goes on to decode the original.
					if(!TextUtils.isEmpty(item.getThumbnailPath())) {
						// 检测是否存在缩略图
						if(new File(item.getThumbnailPath()).isFile()) {
							//缩略图存在，跳过
							continue;
						}
					}
					//缓存和缩略图都不存在，加载原图
					Bitmap bmp = ImageLoader.getInstance().loadImageSync(StoragePaths.toFileUri(item.getPath()),
							thumbnailSize, displayOptions);
					// A failed decode returns null and the image is skipped. A save failure is
					// printed and the loop moves on to the next image.
					if(bmp != null) {
						try {
							//保存图片到缓存路径
							BitmapFiles.saveBitmap(bmp, cachePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
