/*
 * Application object for the app. onCreate registers the instance behind the static getInstance,
 * runs startup initialisation, starts a background upload of cached crash reports and the push
 * service, then configures the image loader. Other code reaches it through getInstance to read
 * config values (bug-report URL, country code, debug flag) and to look up resources by name
 * through reflection on the R class. It is also used to show progress dialogs, toasts and the
 * kickout dialog on the top activity, to send package-limited broadcasts and to report crashes.
 * Background work runs on new threads through the small task classes, which lock on memberLock and
 * cacheLock held here.
 */
package com.galnovio.wonderfie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnovio.wonderfie.apn.rabbitmq.ServiceStarter;
import com.galnovio.wonderfie.apn.rabbitmq.ServiceStopper;
import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.dialog.MessageDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StartupManager;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiebasic.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WFApp extends Application {

	/**
	 * Set in onCreate; getInstance builds a bare WFApp only if it is called before that.
	 */
	private static WFApp instance = null;
	private String channel = "android";
	private boolean debug = false;
	private MessageDialog progressDialog = null;
	/**
	 * Makes isDebug read the config once; after that the cached debug value is returned.
	 */
	private boolean debugLoaded = false;
	private String countryCode;
	/**
	 * KickoutTask holds memberLock around its login check and logout; CacheCleanTask holds
	 * cacheLock around checkInform.
	 */
	Object memberLock = new Object();
	Object cacheLock = new Object();

	public static WFApp getInstance() {
		if (instance == null) {
			instance = new WFApp();
		}

		return instance;
	}

	/**
	 * Formats the date relative to the current time.
	 */
	public static String formatTimeAgo(Date date) {
		try {
			String result = null;

			Date now = new Date();
			long past = date.getTime();
			long current = System.currentTimeMillis();
			long diff = current - past;
			// Integer division truncates, so 90 minutes gives hours = 1. Any future date gives a
			// diff below zero and lands in the minutes branch.
			long hours = diff / (60 * 60 * 1000);
			if (hours < 1) {
				int min = (int) (diff / (60 * 1000));
				// Above one minute the plural format is used; 0 or 1 minute uses the singular
				// format.
				if (min > 1) {
					result = String.format(getInstance().getString(R.string.wf_time_minutes_ago), min);
				} else {
					result = String.format(getInstance().getString(R.string.wf_time_minute_ago), min);
				}
			} else if (hours > now.getHours()) {
				if (hours > now.getHours() + 24) {
					// Dates older than a day before today show month and day, and add the year
					// only when it differs from now.
					if (date.getYear() == now.getYear()) {
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
						result = sdf.format(date);
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						result = sdf.format(date);
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					result = getInstance().getString(R.string.wf_time_yesterday) + sdf.format(date);
				}
			} else {
				if (hours > 1) {
					result = String.format(getInstance().getString(R.string.wf_time_hours_ago), hours);
				} else {
					result = String.format(getInstance().getString(R.string.wf_time_hour_ago), hours);
				}

			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Builds the report header: product, app name, version code and package version, then one
	 * name:value line per field declared directly on Build (not on nested classes such as
	 * Build.VERSION).
	 */
	private StringBuffer buildDebugInfo(Context ctx) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("Product:Wonderfie\n");
			sb.append("appname:" + getString(R.string.app_name) + "\n");
			sb.append("SDKVersion:" + getVersionCode() + "\n");

			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES); // 获取包信息

			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				sb.append("versionName:" + versionName + "\n");
				sb.append("versionCode:" + versionCode + "\n");
			}
		} catch (Exception e) {
			Logger.warn(getClass(), "an error occured when collect package info");
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				// Makes non-public fields readable. A field whose value is null throws on
				// toString, which is caught, so that line is skipped with an error log.
				field.setAccessible(true);
				sb.append(field.getName() + ":" + field.get(null).toString() + "\n");
			} catch (Exception e) {
				Logger.error(getClass(), "an error occured when collect crash info");
			}
		}
		return sb;
	}

	public static void showNetworkError() {
		Toast.makeText(WFApp.getInstance(), R.string.wf_basic_network_error, Toast.LENGTH_SHORT).show();
	}

	public static String getBugReportUrl()
	{
		// Read from config section BugReport, key BugReportUrl; reportCrash does nothing while it
		// is empty.
		return ConfigManager.getInstance().getValue("BugReport", "BugReportUrl");
	}

	public static String getHomeActivityName(){
		// Fixed class name that KickoutConfirmListener keeps at the bottom of the activity stack.
		return "com.galnovio.wonderfiedock.gui.DockListActivity";
	}

	/**
	 * Loads the nested class <package>.R$<name> and reads its static int field. For ("drawable",
	 * "icon.png") the text is cut at the first dot to "icon". Returns 0 when the class or field is
	 * missing, or when str is null.
	 */
	public final int getResourceId(String name, String str) {
		int resId = 0;
		try {
			Class<?> c = Class.forName(getPackageName() + ".R$" + name);
			if (str.contains(".")) {
				str = str.split("\\.")[0];
			}
			Field field = c.getDeclaredField(str);
			resId = field.getInt(null);
		} catch (Exception e) {
			Logger.debug(getClass(), "not find res:" + str);
		}
		return resId;
	}

	public final String getLocalizedString(String str) {
		String value = str;
		int resId = getResourceId("string", str);
		// Ids start above 0, so 0 means not found, and the name itself is returned unchanged.
		if (resId > 0) {
			value = getString(resId);
		}

		return value;
	}

	public final void showProgress(Context cxt, String str, boolean cancelable) {
		// Only one dialog is tracked: a showing one is dismissed, and one that is no longer
		// showing is simply replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissProgress();
		}

		progressDialog = new MessageDialog(cxt);
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(str);
		progressDialog.setOnCancelListener(null);
		progressDialog.show();
	}

	public final void sendAppBroadcast(String action, Bundle paras) {
		Intent intent = new Intent();
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());

		if (paras != null) {
			intent.putExtras(paras);
		}

		intent.setAction(action);
		sendBroadcast(intent);
	}

	public final void reportCrash(Throwable throwable) {
		if (!TextUtils.isEmpty(getBugReportUrl())) {
			StringBuffer sb = this.buildDebugInfo(this);

			// Only the throwable's class and its own stack frames are appended; its message and
			// causes are not.
			StackTraceElement[] array = throwable.getStackTrace();
			sb.append(throwable.getClass() + "\n");
			for (int i = 0; i < array.length; i++) {
				StackTraceElement t = array[i];
				sb.append(t.toString() + "\n");
			}

			// Sending happens on a new thread, since CrashReportTask performs a blocking HTTP
			// request.
			new Thread(new CrashReportTask(this, sb)).start();
		}
	}

	public final int getDrawableResourceId(String name) {
		return getResourceId("drawable", name);
	}

	public final void dismissProgress() {
		// With no dialog, the NullPointerException is caught and logged, so callers such as
		// KickoutTask call this without checking first; if dismiss throws, the field keeps its old
		// dialog.
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			Logger.info(getClass(), "Exception");
		}
	}

	public final void showToast(String message) {
		ActivityStack.getInstance();
		BaseActivity activity = ActivityStack.getTopActivity();
		// With no activity on the stack, the message is dropped.
		if (activity != null)
			activity.runOnUiThread(new ShowToastTask(this, message));
	}

	public final String getCountryCode() {
		// The result is cached once it is non-empty. Config section Country, key Code, is tried
		// first, then the device default; if both are empty, the lookup repeats on the next call.
		if (TextUtils.isEmpty(countryCode)){
			countryCode = ConfigManager.getInstance().getValue("Country", "Code");
			if (TextUtils.isEmpty(countryCode)){
				countryCode = DeviceUtils.getDefaultCountryCode();
			}
		}

		return countryCode;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final boolean isDebug() {
		if (!debugLoaded) {
			String debugStr = ConfigManager.getInstance().getValue("Debug", "debug");

			// Only "true" in any letter case enables debug; a missing or other value leaves it
			// false.
			if ("true".equalsIgnoreCase(debugStr)) {
				debug = true;
			}

			debugLoaded = true;
		}

		return debug;
	}

	public final String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String str = "";

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			str = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Empty when the package lookup fails; versionName itself may also be null.
		return str;
	}

	public final void showKickoutDialog() {
		ActivityStack.getInstance();
		BaseActivity activity = ActivityStack.getTopActivity();
		if (activity != null) {
			activity.runOnUiThread(new KickoutTask(this, activity));
		}
	}

	public final int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Stays 0 when the package lookup fails.
		return versionCode;
	}

	public final void startInformCheck() {
		// Each call starts a new thread; runs that overlap take turns on cacheLock.
		new Thread(new CacheCleanTask(this)).start();
	}

	public final String getChannel() {
		return channel;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the tasks started below get this object from getInstance.
		instance = this;

		StartupManager.getInstance().init();
		new Thread(new CrashCacheUploadTask(this)).start();
		// Starts the push service, which consumes this device's message queue.
		new ServiceStarter(new ServiceStopper(this)).run();

		Context context = getApplicationContext();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
		// Priority 5 - 2 = 3 keeps image loading below normally scheduled threads.
		builder.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps one decoded size per image in the memory cache.
		builder.denyCacheImageMultipleSizesInMemory();
		// Disk cache file names are MD5 hashes of the image URI.
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		builder.writeDebugLogs();
		// LIFO loads the most recently requested image first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The disk cache in the image cache directory has no size limit, so it is never trimmed by
		// size.
		builder.diskCache(new UnlimitedDiskCache(new File(StoragePaths.getImageCacheDir())));

		ImageLoader.getInstance().init(builder.build());
	}
}
