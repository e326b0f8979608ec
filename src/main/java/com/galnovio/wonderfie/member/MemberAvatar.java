/*
 * Static helpers for the member UI: they build a default avatar from the device wallpaper, load
 * the member's photo into an ImageView, and resolve string resources by name. They also decide
 * from configuration and class presence which login providers can be offered. Photo data comes
 * from MemberManager's stored member info, and provider keys come from MemberConfig.
 */
package com.galnovio.wonderfie.member;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiemember.R;

public final class MemberAvatar {

	/**
	 * Returns null when the current wallpaper is not a BitmapDrawable. Otherwise the wallpaper is
	 * scaled to a square 120 dp wide, converted to pixels, so its aspect ratio is not kept.
	 */
	public static Bitmap getDefaultAvatar() {
		WFApp app = WFApp.getInstance();
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
		Drawable wallpaper = wallpaperManager.getDrawable();
		Bitmap bitmap = wallpaper instanceof BitmapDrawable ? ((BitmapDrawable) wallpaper).getBitmap() : null;
		if (bitmap != null) {
			int width = DensityUtil.dipToPx(app, 120.0F);
			bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
		}
		return bitmap;
	}
	
	public static String getLocalizedString(String key) {
		// Looks up a string resource whose name is the key; when no id above zero is found, the
		// key itself is returned unchanged.
		int id = WFApp.getInstance().getResourceId("string", key);
		return id > 0 ? WFApp.getInstance().getString(id) : key;
	}
	
	public static void loadAvatar(ImageView view) {
		String photo = MemberManager.getInstance().getMemInfoField("photo");
		// With no stored photo, the wallpaper bitmap is shown directly, and that may be null.
		// Otherwise ImageDisplayer loads the photo URL into the view, with the default user
		// picture as its placeholder drawable.
		if (TextUtils.isEmpty(photo)) {
			view.setImageBitmap(MemberAvatar.getDefaultAvatar());
		} else {
			new ImageDisplayer(StoragePaths.getImageCacheDir(), 
					WFApp.getInstance().getResources().getDrawable(R.drawable.member_user_default_pic))
					.displayWithCallbacks(photo, view, null, null);
		}
	}
	
	public static void loadAvatarIfEmpty(ImageView view) {
		Object tag = view.getTag();
		// Reloads only when the view's tag is null or prints as an empty string, so a view that
		// already carries a tag is left alone.
		if (tag == null || tag.toString().isEmpty()) {
			loadAvatar(view);
		}
	}
	
	public static boolean isLoginDisabled() {
		// Login counts as disabled only when the setting is exactly "true", case-sensitive.
		return "true".equals(ConfigManager.getInstance().getConfigValue(
				"Member", "disableLoginForPaiDuoLa"));
	}

	// ---------- Check Available Methods ----------
	
	public static boolean isFacebookAvailable() {
		// The provider needs its SDK class on the classpath. Any config value other than "false"
		// (any case), including a missing one, counts as enabled; the same rule applies to Google
		// Plus below.
		return DensityUtil.isClassAvailable("com.facebook.LoginActivity")
				&& !"false".equalsIgnoreCase(
						ConfigManager.getInstance().getConfigValue(
								"Facebook", "enable"));
	}
	
	public static boolean isInstagramConfigured() {
		// Only checks for a non-empty key; unlike the other providers, no SDK class is checked.
		return !TextUtils.isEmpty(MemberConfig.INSTAGRAM_APP_KEY);
	}
	
	public static boolean isSinaAvailable() {
		return DensityUtil.isClassAvailable(
				"com.sina.weibo.sdk.register.mobile.MobileRegisterActivity")
				&& !TextUtils.isEmpty(MemberConfig.SINA_APP_KEY);
	}
	
	public static boolean isWechatAvailable() {
		return DensityUtil.isClassAvailable(
				"com.tencent.mm.sdk.openapi.WXMediaMessage")
				&& !TextUtils.isEmpty(MemberConfig.WECHAT_APP_KEY);
	}
	
	public static boolean isTwitterAvailable() {
		return DensityUtil.isClassAvailable("twitter4j.TwitterFactory")
				&& !TextUtils.isEmpty(MemberConfig.TWITTER_APP_KEY);
	}
	
	public static boolean isQqAvailable() {
		return DensityUtil.isClassAvailable("com.tencent.tauth.AuthActivity")
				&& !TextUtils.isEmpty(MemberConfig.QQ_APP_ID);
	}
	
	public static boolean isGooglePlusAvailable() {
		return DensityUtil.isClassAvailable("com.google.android.gms.plus.Plus")
				&& !"false".equalsIgnoreCase(
						ConfigManager.getInstance().getConfigValue(
								"GPlus", "enable"));
	}

}
