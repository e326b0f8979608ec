/*
 * Pulls the current user's album likes, one page at a time, from album/myLikeList into
 * BookLikeCache. sync() calls syncPage from page 0 until a page reports finished or failed. The
 * server's Tick is stored only when the final page arrives, and later calls send it as _lastTick.
 * A per-user finished flag in the "data" preferences makes sync() do nothing until resetSyncFlag
 * clears it. Both keys include the user nbr, so each account keeps its own sync state.
 */
package com.galnovio.wonderfie.book.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookLikeCache;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步当前用户对作品的赞
 *
 */
public final class BookLikeSync {
	
	private Object lock = new Object();
	private static String apiModule = "album";
	private BookLikeSync(){
		
	}
	private static BookLikeSync instance;
	
	public static BookLikeSync getInstance(){
		if (instance == null){
			instance = new BookLikeSync();
		}
		return instance;
	}
	
	/**
	 *
	 * @param fallbackPage
	 * @return mixed:
	 * 0-->failed<br/>
	 * 1-->syncing<br/>
	 * 2-->finished<br/>
	 * 
	 */
	private static int syncPage(int fallbackPage){
		// Stays 0 when the response fails or anything throws, which sync() treats as failure.
		int result = 0;
		try {
			GatewayRequest request = new GatewayRequest(apiModule,"myLikeList");
			request.addParam("_page",String.valueOf(fallbackPage));
			SharedPreferences prefs = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
			// The default "" is sent when no Tick has been stored yet for this user.
			String _lastTick = prefs.getString(syncTickKey(), "");
			request.addParam("_lastTick",_lastTick);
			LoadResult loadResult = ResponseHandler.parseResponse(request);
			// Here isFailed() false means the response succeeded.
			if(!loadResult.isFailed()) {
				// The data must be a JSONObject with Deleted and Data arrays; if either is
				// missing, getJSONArray throws and the page counts as failed.
				JSONObject dataJson = (JSONObject) loadResult.getData();
				BookLikeCache likeCache = new BookLikeCache();
				// 一.删除已取消的喜欢
				JSONArray deleteTicks = dataJson.getJSONArray("Deleted");
				// Deletions are applied before the Data check, so a page with only removals still
				// takes effect.
				int deleteLength = deleteTicks.length();
				for(int i = 0; i < deleteLength; i++){
					String albumNbr = deleteTicks.getString(i);
					BookLikeCache.deleteByAlbum(albumNbr);
				}
				// 二.更新有修改过的喜欢
				JSONArray arrItem = dataJson.getJSONArray("Data");
				int count = arrItem.length();
				// An empty Data array ends the sync at once without storing Tick, so the next run
				// sends the previous _lastTick again.
				if (count == 0){
					result = 2;
				}else{
					JSONObject itemJson;	
					for(int i=0;i<count;i++) {
						// A malformed item is skipped with its stack trace printed, so one bad
						// entry does not fail the page.
						try {
							itemJson = arrItem.getJSONObject(i);
						// added arrives in seconds and is stored in milliseconds.
						likeCache.saveLike(
								DensityUtil.getJsonInt(itemJson, "LikeSeq", 0),
								DensityUtil.getJsonString(itemJson, "AlbumNbr", ""),
								DensityUtil.getJsonString(itemJson, "ShareImageUrl", ""),
								DensityUtil.getJsonLong(itemJson, "AlbumTick"),
								DensityUtil.getJsonLong(itemJson, "added")*1000,
								DensityUtil.getJsonString(itemJson, "UserNbr", ""),
								DensityUtil.getJsonLong(itemJson, "UserTick"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					// A missing IsFinish is read as 1, which means finished.
					int IsFinish = DensityUtil.getJsonInt(dataJson, "IsFinish", 1);
					// 同步是否完成
					if (IsFinish == 0) {
						// 未同步完成,继续下一页
						result = 1;
					}else{
						// 存储LastTick
						String _tick = DensityUtil.getJsonString(dataJson, "Tick", "");
						// commit() writes synchronously, so the Tick is saved before result 2 is
						// returned.
						SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
						editor.putString(syncTickKey(), _tick);
						editor.commit();
						result = 2;
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	public boolean sync(){
		boolean result = true;
		// Serialises concurrent sync() calls on the singleton so pages are not fetched twice.
		synchronized (lock) {
			boolean syncFinished = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getInt(syncFinishedKey(), 0) == 1;
			if (!syncFinished){
				int page = 0;
				int syncResult = 0;
				// Pages count from 0. For example, results 1, 1, 2 fetch pages 0, 1 and 2 and then
				// set the flag. A 0 on page 1 returns false and leaves the flag unset, so the next
				// sync starts again from page 0.
				while (true){
					syncResult = syncPage(page);
					if (syncResult == 0){
						result = false;
						break;
					}else if (syncResult == 1){
						page += 1;
					}else{
						break;
					}
				}
				// 标记为同步完成
				if (result){
					// Set only when every page succeeded.
					SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
					editor.putInt(syncFinishedKey(), 1);
					editor.commit();
				}
			}
		}
		return result;
	}
	/**
	 * 清除同步完成标志,下次将重新同步
	 */
	 public static void resetSyncFlag(){
		 SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		 editor.putInt(syncFinishedKey(), 0);
		 editor.commit();
	}
	 private static String syncFinishedKey(){
		 return "booklike_syncFinished_"+MemberManager.getInstance().getUserNbr();
	 }
	 private static String syncTickKey(){
		 return "booklike_sync_list_tick"+MemberManager.getInstance().getUserNbr();
	 }

}
