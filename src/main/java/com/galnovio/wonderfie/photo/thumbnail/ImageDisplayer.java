/*
 * Shows thumbnails in ImageViews inside a container. It uses ImageLoader's memory cache when it
 * can, and otherwise shows a placeholder and queues an ImageLoadTask on a three-thread pool made
 * on first need. A view's tag marks a pending load: displayImage sets it to the item, the task
 * checks it before loading, and refreshView finds the view by that tag once the bitmap is cached.
 * pause and resume toggle a flag that tasks wait on through pauseLock. shutdown drops the pool, so
 * the next displayImage makes a fresh one.
 */
package com.galnovio.wonderfie.photo.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovio.wonderfie.photo.object.MediaItem;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片显示管理
 */
public final class ImageDisplayer {
	
	public LoadCallback listener;
	/**
	 * Bound to the looper of the thread that builds this object; finished loads are posted here.
	 */
	Handler handler = new Handler();
	ImageSize thumbnailSize;
	ViewGroup container;
	Drawable placeholder;
	DisplayImageOptions displayOptions;
	private ExecutorService executor;
	volatile boolean paused = false;
	final Object pauseLock = new Object();
	
	public ImageDisplayer(ViewGroup container, ImageSize thumbnailSize) {

		this.thumbnailSize = thumbnailSize;
		this.container = container;
		placeholder = new ColorDrawable(Color.parseColor("#f0f0f0"));
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(placeholder).resetViewBeforeLoading().bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	String resolveUri(String path) {
		// Combines the file URI with thumbnailSize, so a lookup only matches bitmaps cached under
		// this size.
		return MemoryCacheUtils.generateKey(StoragePaths.toFileUri(path), thumbnailSize);
	}
	
	/**
	 * 刷新容器中以该 item 为标签的图片视图
	 */
	void refreshView(MediaItem item) {
		
		if(container != null) {
			// The tag is matched with equals, so a view already rebound to another item is not
			// found and is left alone.
			View view = container.findViewWithTag(item);
			if(view != null && view instanceof ImageView) {
				Bitmap bitmap = getCachedBitmap(item);
				if(bitmap != null) {
					((ImageView)view).setImageBitmap(bitmap);
					view.setTag(item);
				}else {
					((ImageView)view).setImageDrawable(placeholder);
				}
			}
		}
	}

	public final Bitmap getCachedBitmap(MediaItem item) {

		Bitmap bitmap = null;
		// Prefers the thumbnail path and falls back to the original path; when both are empty the
		// result is null.
		String path = item.getThumbnailPath();
		if(TextUtils.isEmpty(path)) {
			path = item.getPath();
		}
		if(!TextUtils.isEmpty(path)) {
			bitmap = ImageLoader.getInstance().getMemoryCache().get(resolveUri(path));
		}
		return bitmap;
	}
	
	public final void displayImage(ImageView imageView, MediaItem item) {
		
		Bitmap bitmap = getCachedBitmap(item);
		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// Clearing the tag makes any task still pending for this view give up at its tag
			// check.
			imageView.setTag(null);
		}else {
			imageView.setImageDrawable(placeholder);
			// If the view is rebound before the task runs, its tag no longer equals this item and
			// the task skips it.
			imageView.setTag(item);
			if(executor == null) {
				// At most three loads run at once; the rest wait in the pool's queue.
				executor = Executors.newFixedThreadPool(3);
			}
			executor.execute(new ImageLoadTask(this, imageView, item));
		}
	}

	/**
	 * 暂停线程
	 */
	public final void pause() {
		// Only tasks that have not yet reached their pause check will wait; loads already past it
		// carry on.
		paused  = true;
	}

	/**
	 * 继续执行线程
	 */
	public final void resume() {

		paused  = false;
		synchronized (pauseLock) {
			// Every waiting task wakes, checks the flag again and goes on now that it is false.
			pauseLock.notifyAll();
		}
	}

	/**
	 * 释放线程池资源
	 */
	public final void shutdown() {
		
		if(executor != null) {
			// Tasks already queued still run, but the pool takes no new ones.
			executor.shutdown();
			executor = null;
		}
	}
}
