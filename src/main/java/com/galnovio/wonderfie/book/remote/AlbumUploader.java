/*
 * Wraps the album gateway calls: full or cover uploads through ServerSpeedSelector, create, update
 * and visibility changes parsed by ResponseHandler, and a stat query that returns the raw response
 * text. The shared request field holds the GatewayRequest of a create, update, visibility or stat
 * call while it runs, so cancel() from another thread can abort it, and each method resets the
 * field to null in its finally block. uploadCoverAsync starts an UploadCoverTask thread, which
 * calls uploadCover again on failure, up to three attempts in all. handleUploadResult applies a
 * successful server reply to the local book record and the member's album count, then broadcasts
 * the updated book.
 */
package com.galnovio.wonderfie.book.remote;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.book.cache.BookDao;
import com.galnovio.wonderfie.book.object.MyBook;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCountCache;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.network.ServerSpeedSelector;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封面,全部上传. cancel()时,各个return的值不定...
 *
 */
public final class AlbumUploader {

	/**
	 * Read by cancel() without locking; assigned at the start of each GatewayRequest-based call
	 * and set back to null when that call ends.
	 */
	private GatewayRequest request;
	
	/**
	 * 用以上传cover或者全部(JSON)
	 * @param content
	 * @param nbr
	 * @param apiName
	 * @return mixed return, depends on when canceled
	 */
	private LoadResult sendUpload(String content, String nbr, String apiName){
		try {
			// The selector targets the album module's apiName endpoint with nbr and the content,
			// and the LoadResult from recordSpeed() is returned unchanged.
			ServerSpeedSelector selector = new ServerSpeedSelector("album", apiName);
			selector.addParam("nbr", nbr);
			selector.setParam(content, "Upload");
			return selector.recordSpeed();		
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			request = null;
		}
		// Reached only after a caught exception, so callers must handle a null result.
		return null;
	}
	
	/**
	 * Both upload methods share sendUpload and differ only in the endpoint name: "upload" here,
	 * "uploadCover" for the cover.
	 */
	public LoadResult upload(String content, String nbr){
		return sendUpload(content, nbr, "upload");
	}
	
	public LoadResult uploadCover(String content, String nbr){
		return sendUpload(content, nbr, "uploadCover");
	}
	
	/**
	 * 新增电子书
	 * @param name
	 * @param tags
	 * @param templateJSON
	 * @param layers
	 * @param isPublished
	 * @param imgReq
	 * @return mixed return, depends on when canceled
	 */
	public LoadResult createAlbum(String name, String tags, String templateJSON, String layers,  boolean isPublished, JSONArray imgReq){
		try {
			// Stored in the field before any parameters are added, so cancel() can reach it while
			// parseResponse runs.
			this.request = new GatewayRequest("album","add");
			request.addParam("name", name);
			request.addParam("tag", tags);
			// config传空值
			request.addParam("config", "");
			// imgReq must be non-null: calling toString() on null throws, and the catch below
			// turns that into a null return.
			request.addParam("img_req", imgReq.toString());
			// Booleans are sent as "1" or "0"; for example, isPublished=true sends public_yn=1.
			request.addParam("public_yn", String.valueOf(isPublished?1:0));
			// 模板序号取自模板JSON
			JSONObject tpl = new JSONObject(templateJSON);
			// templateJSON must parse as a JSON object, or the JSONException ends the call with
			// null; a missing magTempSeq key falls back to the "" default argument.
			request.addParam("tpl_seq", DensityUtil.getJsonString(tpl, "magTempSeq", ""));
			request.addParam("layers", layers);
			return ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			request = null;
		}
		return null;
	}
	/**
	 * 更新电子书:只更新电子书的内容(封面、标题、内容)
	 * @param name
	 * @param tags
	 * @param layers
	 * @param imgReq
	 * @param nbr
	 * @param isPublished
	 * @return mixed return, depends on when canceled 
	 */
	public LoadResult updateAlbum(String name, String tags, String layers, JSONArray imgReq, String nbr, boolean isPublished){
		try {
			// Uses the same album/update endpoint as updateAlbumVisibility, but sends every
			// content field along with the nbr of the existing album.
			this.request = new GatewayRequest("album","update");
			request.addParam("name", name);
			request.addParam("tag", tags);
			request.addParam("config", "");
			request.addParam("layers", layers);
			request.addParam("img_req", imgReq.toString());
			request.addParam("nbr", nbr);
			request.addParam("public_yn", String.valueOf(isPublished?1:0));
			return ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			request = null;
		}
		return null;
	}
	
	/**
	 * 更新电子书是否公开
	 * @param name
	 * @param nbr
	 * @param isPublished
	 * @return mixed return, depends on when canceled 
	 */
	public LoadResult updateAlbumVisibility(String name, String nbr, boolean isPublished){
		try {
			// Sends only name, nbr and public_yn, leaving out tag, config, layers and img_req.
			this.request = new GatewayRequest("album","update");
			request.addParam("name", name);
			request.addParam("nbr", nbr);
			request.addParam("public_yn", String.valueOf(isPublished?1:0));
			return ResponseHandler.parseResponse(request);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			request = null;
		}
		return null;
	}
	/**
	 * 查询电子书的状态
	 * @param nbr
	 * @return 失败时返回空字符串
	 */
	public String fetchStat(String nbr){
		try {
			this.request = new GatewayRequest("album","stat");
			request.addParam("nbr", nbr);
			// The raw response string is returned only when hasFailed() reports success; a failed
			// request or a thrown exception both yield "" below.
			request.execute();
			if (!request.hasFailed()){				
				return request.getResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			request = null;
		}
		return "";		
	}
	public void cancel(){
		// Copied into a local first, so a concurrent finally block that sets the field to null
		// cannot cause a NullPointerException between the check and the call.
		GatewayRequest r = request;
		if (r != null){
			r.cancel();
		}
	}
	/**
	 * 在后台线程上传封面
	 * @param book
	 */
	public void uploadCoverAsync(MyBook book){
		// A null book or a book whose cover is already synced starts no thread; otherwise the task
		// sets book_isFrontSynced after a successful attempt.
		if (book == null || book.isFrontSynced()){
			return;
		}
		new Thread(new UploadCoverTask(this,book)).start();
	}
	/**
	 * @return stat为1时返回true,否则返回false
	 */
	public boolean handleUploadResult(MyBook book,JSONObject json) {
		// 解析返回结果
		boolean success = false;
		// Any stat other than 1, including a missing key (default 0), leaves the book untouched
		// and returns false.
		int stat = DensityUtil.getJsonInt(json, "stat", 0);
		if(stat == 1) {
			Logger.info(this.getClass(),"json:"+json);
			String nbr = DensityUtil.getJsonString(json, "nbr","");
			String name = DensityUtil.getJsonString(json, "name","");
			String tags = DensityUtil.getJsonString(json, "tag","");
			String shareLink = DensityUtil.getJsonString(json, "ShareLink", "");
			String shareImageUrl = DensityUtil.getJsonString(json, "ShareImageUrl", "");
			String tick = DensityUtil.getJsonString(json, "tick","");
			// addedTime is in seconds and becomes milliseconds, so 1500 gives 1500000. When the
			// result is 0, the textual "added" stamp is parsed instead, and if that is empty too,
			// added stays 0.
			long added = DensityUtil.getJsonLong(json, "addedTime")*1000;
			if (added == 0){
				String stamp = DensityUtil.getJsonString(json, "added","");
				if (!TextUtils.isEmpty(stamp)){
					added = DeviceUtils.parseTime(stamp);
				}
			}
			BookDao bookDao = new BookDao();
			// Writes the server's nbr, share link and image, tick, name, tags and time back to the
			// local record, passing true and the book's share-public setting as the two flags.
			bookDao.updateBook(book, nbr, shareLink, shareImageUrl, tick, name, tags, added, true, book.isSharePublicAllowed());
			// 发布成功后增加用户已发布的书本数目
			if (book.isSharePublicAllowed() && !book.isSynced()){
				UserCountCache userCountCache = new UserCountCache();
				userCountCache.addAlbumCount(MemberManager.getInstance().getUserNbr(), 1);
			}
			book.setSynced(true);
			// 发送广播
			Bundle bundle = new Bundle();
			// Receivers get the updated book under the "book" key of the upload-done broadcast.
			bundle.putParcelable("book", book);
			WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.upload.done", bundle);
			success = true;
		} 
		return success;
	}
}
