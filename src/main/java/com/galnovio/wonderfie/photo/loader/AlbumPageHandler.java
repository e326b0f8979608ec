/*
 * Background loader that switches on a numeric request code in execute and returns a LoadResult,
 * or null for unknown codes. The requests build the home page, load one chosen album, load images
 * by file path and album id, delete the cached files of selected photos, and delete then rebuild
 * the home page. Choosing an album stores its bucket id under album_last_selected_id in the "data"
 * preferences, and buildPhotoPage reads that id back to pick the album shown first. The allAlbums
 * flag from setAllAlbums is read by the album queries, so set it before those requests run.
 */
package com.galnovio.wonderfie.photo.loader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.object.AlbumItem;
import com.galnovio.wonderfie.photo.object.AlbumManager;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class AlbumPageHandler extends AsyncLoader {

	/**
	 * Passed to AlbumManager.getAlbums and AlbumManager.getAlbumImages to choose which albums are
	 * included.
	 */
	private boolean allAlbums;

	public AlbumPageHandler(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int what, LoadRequest request) {

		LoadResult result = null;
		switch (what) {

			case 2014101502:
				//获取首页图片
				result = buildPhotoPage((Integer) request.getData());
				break;

			case 2014101503:
				//获取图集图片，并记住所选图集
				Map<String, Object> data = (Map<String, Object>) request.getData();
				// The request data is a map holding the AlbumItem under "albums" and the column
				// count under "cols".
				AlbumItem album = (AlbumItem) data.get("albums");
				int albumId = album.getBucketId();
				SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("album_last_selected_id", albumId);
				// commit writes the preference before the sections are built, so a later home page
				// build can find this album again.
				editor.commit();
				int columns = (Integer) data.get("cols");
				// The result map comes straight from AlbumManager and is returned without "index"
				// or "list" entries.
				Map<String, Object> buildAlbumData = AlbumManager.buildDateSections(album.getImages(), columns);
				result = new LoadResult(buildAlbumData);
				break;

			case 2014120501:
				//根据文件路径和图集ID获取图集图片
				Bundle args = (Bundle) request.getData();
				// The request data is a Bundle carrying "filepath" and "album_id".
				Map<String, Object> map = AlbumManager.getAlbumImages(args.getString("filepath"), args.getInt("album_id"), allAlbums);
				result = new LoadResult(map);
				break;

			case 2014121501:

				// This request always returns an empty result, even when the list of paths is
				// null.
				result = new LoadResult();
				@SuppressWarnings("unchecked")
				List<String> selectedPaths = (List<String>) request.getData();
				//删除选中的照片
				if(selectedPaths != null) {
					//先删除选中的缓存照片
					for(int i = 0, len = selectedPaths.size(); i < len; i ++) {
						String filePath = selectedPaths.get(i);
						// Each path is removed through StoragePaths.deleteCache and also through
						// deleteFile, which targets AlbumManager's cache file for that path.
						StoragePaths.deleteCache(filePath);
						//删除缓存文件
						deleteFile(filePath);
					}
					//发通知 来刷新这里
					PhotoHelper.notifyPhotoChanged();
				}
				break;

			case 2015031001:
				//删除选中的照片后重新加载首页
				@SuppressWarnings("unchecked")
				Map<String, Object> buildCoverData = (Map<String, Object>) request.getData();
				// The request data is a map holding the paths under "selected" and the column
				// count under "cols".
				@SuppressWarnings("unchecked")
				List<String> selected = (List<String>) buildCoverData.get("selected");
				if(selected != null) {
					for(int i = 0, len = selected.size(); i < len; i ++) {
						String filePath = selected.get(i);
						StoragePaths.deleteCache(filePath);
						//删除缓存文件
						deleteFile(filePath);
					}
				}
				// Runs after the deletions and before buildPhotoPage, so the page is built only
				// once AlbumManager's albums have been cleared.
				AlbumManager.clearAlbums();
				result = buildPhotoPage((Integer) buildCoverData.get("cols"));
				break;

			default:
				break;
		}
		return result;
	}

	/**
	 * Removes the file at AlbumManager's cache path for the photo, not the photo itself. A missing
	 * file is ignored, and the result of delete is not checked.
	 */
	private static void deleteFile(String filePath) {
		String cacheFilePath = AlbumManager.getCachePath(filePath);
		File cacheFile = new File(cacheFilePath);
		if(cacheFile.exists()) {
			cacheFile.delete();
		}
	}

	/**
	 * 指定是否加载所有图集
	 * @param allAlbums 是否所有图集
	 */
	public final void setAllAlbums(boolean allAlbums) {
		this.allAlbums = allAlbums;
	}

	/**
	 * 创建首页图集列表和图片列表数据
	 * @param columns 图片列数
	 * @return 包含 index（图集位置）和 list（图集列表）的结果
	 */
	private LoadResult buildPhotoPage(int columns) {

		LoadResult result = new LoadResult();
		List<AlbumItem> albumList = AlbumManager.getAlbums(allAlbums);
		// A null or empty album list both give a failed result that carries no data.
		if(albumList == null) {
			result.setFailed(true);
		}else if(albumList.size() == 0){
			//图集为空
			result.setFailed(true);
		} else {
			int pos = 0;
			//获得上次选择的图集ID
			SharedPreferences sp = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			// -1 means no album has been remembered, and pos then stays at 0.
			int albumId = sp.getInt("album_last_selected_id", -1);
			if(albumId != -1) {
				int len = albumList.size();
				for(int i = 0; i < len; i ++) {
					// The last matching album wins, and with no match pos stays 0. For example,
					// with bucket ids 5, 9 and 12 and a remembered id of 9, pos becomes 1.
					pos = (albumList.get(i).getBucketId() == albumId) ? i : pos;
				}
			}
			Map<String, Object> data = AlbumManager.buildDateSections(albumList.get(pos).getImages(), columns);
			// The section map of the chosen album is extended with its position and the full album
			// list.
			data.put("index", pos);
			data.put("list", albumList);
			result.setData(data);
		}
		return result;
	}
}
