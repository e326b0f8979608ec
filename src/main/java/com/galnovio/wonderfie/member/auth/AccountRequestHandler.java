/*
 * Runs account requests for an AsyncLoader. Each load id is mapped to one MemberApi call, and that
 * call's LoadResult is returned. Login, registration and password change read string fields from a
 * Bundle held in the request data. The name and public_yn updates send the data's toString,
 * together with the logged-in user id, through updateInfo. Password lookup takes a String. Photo
 * upload and storage info go through the two helpers below, and an id matched by no case returns
 * null.
 */
package com.galnovio.wonderfie.member.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.util.BitmapFiles;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AccountRequestHandler extends AsyncLoader {
	public AccountRequestHandler(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int loadId, LoadRequest request) {
		LoadResult result = null;
		switch (loadId) {
		case 2014111801:
			Bundle loginBundle = (Bundle)request.getData();
			result = MemberApi.login(loginBundle.getString("userid"), loginBundle.getString("passwd"));
			break;
		case 2014111802:
			Bundle regBundle = (Bundle)request.getData();
			String name = regBundle.getString("name");
			String pwd = regBundle.getString("passwd");
			String email = regBundle.getString("email");
			// The fields are read as name, password and email, but register takes them in the
			// order email, name, password.
			result = MemberApi.register(email, name, pwd);
			break;
		case 2014111803:
		{
			Map<String, String> values = new HashMap<String, String>();
			MemberManager memberMgr = MemberManager.getInstance();
			// Each updateInfo map carries the userid plus exactly one field, so each of these ids
			// changes a single field.
			values.put("userid", memberMgr.getUserId());
			values.put("name", request.getData().toString());
			result = MemberApi.updateInfo(values);
			break;
		}
		case 2014111804:
		{
			Bundle changePwdBundle = (Bundle)request.getData();
			result = MemberApi.changePassword(changePwdBundle.getString("old"), changePwdBundle.getString("newpwd"));
			break;
		}
		case 2015020601:
		{
			Map<String, String> values = new HashMap<String, String>();
			MemberManager memberMgr = MemberManager.getInstance();
			values.put("userid", memberMgr.getUserId());
			values.put("public_yn", request.getData().toString());
			result = MemberApi.updateInfo(values);
			break;
		}
		case 2014111805:
			result = uploadPhoto(request);
			break;
		case 2014120801:
			result = loadStorageInfo();
			break;
		case 2014122501:
			result = MemberApi.lookupPassword((String)request.getData());
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Saves the bitmap under the base path, named by the current millis, and uploads that file.
	 * When isFailed() is false, the file is moved to the member's stored photo path.
	 */
	private static LoadResult uploadPhoto(LoadRequest request) {
		LoadResult result;
		Bitmap bitmap = (Bitmap)request.getData();
		// The file name is the base path with the current millisecond count appended and no
		// extension.
		String savedPath = StoragePaths.getBasePath() + System.currentTimeMillis();
		try {
			BitmapFiles.saveBitmap(bitmap, savedPath);
			result = MemberApi.uploadPhotoUrl(savedPath);
			if (!result.isFailed()) {
				MemberManager memberMgr = MemberManager.getInstance();
				String photoPath = memberMgr.getMemInfoField("photo");
				// When the stored photo field is a URL, the target name is the md5 of its bytes
				// under the base path. Any other value is used as the path as it stands.
				if (URLUtil.isValidUrl(photoPath)) {
					photoPath = StoragePaths.getBasePath() + DensityUtil.md5(photoPath.getBytes());
				}
				File newFile = new File(savedPath);
				File saveFile = new File(photoPath);
				newFile.renameTo(saveFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to save the bitmap comes back as an unknownError result instead of being
			// thrown.
			result = ResponseHandler.unknownError();
		}
		return result;
	}
	
	/**
	 * When isFailed() is false, data is narrowed to its "StorageInfo" object. If that key is
	 * missing, data stays the whole response.
	 */
	private static LoadResult loadStorageInfo() {
		LoadResult result = MemberApi.getStorageInfo();
		if (!result.isFailed()) {
			// The cast assumes that a successful result holds a JSONObject.
			JSONObject jsonObject = (JSONObject) result.getData();
			try {
				result.setData(jsonObject.getJSONObject("StorageInfo"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
