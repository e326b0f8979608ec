/*
 * Loads one item's bitmap for one view on ImageDisplayer's pool. It waits while the owner is
 * paused, and gives up if the view's tag no longer equals the item. It picks a source in this
 * order: the cache file, then the item's thumbnail path, then the original. It decodes that source
 * synchronously, then either rotates a thumbnail to match the original's orientation or saves a
 * decoded original as the cache file. Any bitmap it gets leads to a PostDisplayTask posted to the
 * owner's handler.
 */
package com.galnovio.wonderfie.photo.thumbnail;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.photo.object.MediaItem;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.StoragePaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * 加载图片
 */
final class ImageLoadTask implements Runnable {
    
    final MediaItem item;
    final ImageView target;
    final ImageDisplayer owner;

    ImageLoadTask(ImageDisplayer owner, ImageView view, MediaItem item) {

    	this.owner = owner;
    	this.target = view;
        this.item = item;
    }
    
    @Override
    public void run() {
        
    	//检测是否暂停
    	synchronized (owner.pauseLock) {
			// The flag is checked again after each wake-up, so a task only goes on once paused is
			// false.
			while (owner.paused) {
				try {
					owner.pauseLock.wait();
				} catch (Throwable e) {
				}
			}
		}
    	
    	//检测 target
    	if(target == null) {
    		return;
    	}
    	Object tag = target.getTag();
    	// The view was rebound or the cached bitmap was shown at once, so the load is no longer
    	// wanted.
    	if(tag == null || !(tag instanceof MediaItem) || !((MediaItem) tag).equals(item)) {
    		return;
    	}
    	
    	Bitmap bmp = null;
        String thumbnailUri = item.getThumbnailPath();
        
        //检测缓存的缩略图是否存在
        boolean thumbnailReady = false;
        String cachePath = null;
        if(!TextUtils.isEmpty(item.getPath())) {
        	cachePath = AlbumManager.getCachePath(item.getPath());
        	// An existing cache file wins, and the item's thumbnail path is pointed at it so
        	// getCachedBitmap looks up that key later.
        	if(new File(cachePath).exists()) {
        		thumbnailUri = cachePath;
        		thumbnailReady = true;
        		item.setThumbnailPath(thumbnailUri);
        	}
        }
        
        boolean isThumbnail = true;
        // With no cache file and no thumbnail path, the original is decoded and isThumbnail marks
        // that it must be saved.
        if(TextUtils.isEmpty(thumbnailUri)) {
        	//不存在缩略图，使用原图，解码后缓存
        	thumbnailUri = item.getPath();
        	isThumbnail = false;
        }
        
        if(!TextUtils.isEmpty(thumbnailUri)) {
        	bmp = ImageLoader.getInstance().loadImageSync(StoragePaths.toFileUri(thumbnailUri), 
        			owner.thumbnailSize, owner.displayOptions);
        	if(bmp != null) {
	        	if(isThumbnail) {
	        		if(!thumbnailReady) {
	        			//按图片方向旋转
		        		int rotation = BitmapFiles.getRotation(item.getPath());
						if(rotation != 0) {
							Bitmap bmp_new = BitmapFiles.rotate(bmp, rotation);
							//更新图片和 cache
			        		ImageLoader.getInstance().getMemoryCache().put(owner.resolveUri(thumbnailUri), bmp_new);
			        		//回收原图
							bmp.recycle();
			        		bmp = bmp_new;
						}
	        		}
	        	}else {
	        		if(!thumbnailReady) {
						try {
							// cachePath is set here because the original path was non-empty. Later
							// loads find this file first.
							BitmapFiles.saveBitmap(bmp, cachePath);
							// The thumbnail path becomes the original path that was just decoded,
							// so getCachedBitmap uses the same cache key.
							item.setThumbnailPath(thumbnailUri);
						} catch (IOException e) {
							e.printStackTrace();
						}
	        		}
	        	}
        	}
        	if(bmp != null) {
        		// The refresh runs on the handler's thread, which can touch views.
        		owner.handler.post(new PostDisplayTask(this));
        	}
        }
    }
}
