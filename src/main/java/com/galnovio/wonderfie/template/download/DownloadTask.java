/*
 * Downloads every file of one template as an AsyncTask. doInBackground gets the DownloadInfo from
 * the listener, counts the bytes already on disk, and hands each missing file to the manager's
 * executor as a FileDownloadRunnable. Byte counts from all threads flow into addProgress, which
 * turns them into a whole percentage and publishes it. onProgressUpdate forwards that percentage
 * to the listener, and at 100 it clears stored progress, removes the task from the manager and
 * posts a notification. Files are written to a ".temp" sibling that resumes with an HTTP Range
 * request and is renamed once complete.
 */
package com.galnovio.wonderfie.template.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiesource.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * <p>
 * 下载一个模板的全部文件，
 * 显示通知栏，让用户在自己的界面刷新进度
 *
 */
@SuppressWarnings("deprecation")
public final class DownloadTask extends AsyncTask<Object, Integer, Object> {

	private DownloadListener listener;

	/**
	 * Running byte total across all files of the template, changed from several executor threads
	 * under progressLock.
	 */
	private long downloadedBytes;
	private long totalBytes;
	/**
	 * Last published percentage, from 0 to 100. setProgress can seed it before the task starts.
	 */
	private int progress = 0;

	String tempSuffix = ".temp";

	private List<String> fileList;

	boolean active = true;
	/**
	 * progressLock: 进度更新锁
	 */
	private Object progressLock = new Object();

	private String title;
	private String saveDir;
	private String templateKey;
	final DownloadManager manager;
/************************************* public : */

	public DownloadTask(DownloadManager manager, String templateKey, DownloadListener listener, String saveDir) {
		this.manager = manager;
		this.templateKey = templateKey;
		this.listener = listener;
		this.downloadedBytes = 0;
		this.saveDir = saveDir;
	}
/************************************* AsyncTask : */

	@Override
	protected Object doInBackground(Object... params) {
		// Stays false when the listener, its DownloadInfo or the URL list is missing or empty, and
		// onPostExecute then reports a failure.
		boolean result = false;

        if (listener == null) {
            return result;
        }

		DownloadInfo downloadInfo = listener.getDownloadInfo();
        if (downloadInfo == null) {
            return result;
        }

		this.totalBytes = downloadInfo.totalSize;
		fileList = downloadInfo.fileUrls;
		Logger.debug(getClass(), "m_totalSize:" + totalBytes);
        if (fileList == null || fileList.size() == 0) {
            return result;
        }

        // Counting and queueing happen in one pass, so files queued earlier may already be adding
        // bytes while later entries are still being counted.
        for (int i = 0, size = fileList.size(); i < size; ++i) {
            String fileUrl = fileList.get(i);
			Logger.debug(getClass(), "downloadFile:" + fileUrl);
            // Empty entries are skipped and add nothing to the byte count.
            if (TextUtils.isEmpty(fileUrl)) {
                continue;
            }
            String filePath = StoragePaths.getFilePath(saveDir, fileUrl);
            File file = new File(filePath);
            // A finished file counts its full length. A partial file counts the length of its temp
            // file, and downloadFile resumes from that offset, so those bytes are not counted
            // twice.
            if (!file.exists()) {
                File tmpFile = new File(filePath + tempSuffix);
                if (tmpFile.exists()) {
                    addProgress(tmpFile.length());
                }
                enqueueFile(fileUrl, filePath);
            } else {
				Logger.debug(getClass(), "compare:" + file.length());
                addProgress(file.length());
            }
        }
		// True only means every file was counted or queued. Completion is detected in
		// onProgressUpdate when the percentage reaches 100.
		return true;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
        // onPostExecute does not run after cancel, so a paused task never reaches this failure
        // path.
        boolean success = (Boolean) result;
		if (!success) {
			showNotification(title + WFApp.getInstance().getString(R.string.wf_source_download_failed));
			// Removing the entry lets a later startDownload for this key create a new task.
			manager.tasks.remove(templateKey);
			if (listener != null) {
				listener.onFailed();
				listener = null;
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
        int currentPercent = values[0];

        // Once pause has cancelled the task, late updates from executor threads are ignored.
        if (isCancelled()) {
            // 已取消任务
            return;
        }

        if (currentPercent <= 100 && listener != null)
            listener.onProgress(currentPercent);
        // Reached only once, because addProgress stops publishing after progress reaches 100.
        if (currentPercent == 100) {
			DownloadManager.clearStoredProgress(templateKey);
			manager.tasks.remove(templateKey);
            if (listener != null)
                listener.onFinished();
            showNotification(title + " " + WFApp.getInstance().getString(R.string.wf_source_download_finish));
        }
	}

	/**
	 * 增加当前已下载的综合字节数
	 * @param downloadedBytes
	 */
	private void addProgress(long downloadedBytes) {
		synchronized (progressLock) {
			this.downloadedBytes += downloadedBytes;
			// Float division then truncation. For example, 512000 of 2048000 bytes gives 25.
			int currentPercent = (int) ((float) this.downloadedBytes / this.totalBytes * 100);
            // Publishes only when the percentage rises above the last published value and 100 has
            // not yet been reached. A drop, such as the negative adjustment in downloadFile,
            // changes nothing. A result above 100, for example 103, is published as 100.
            if (progress != 100 && progress != currentPercent && currentPercent >= progress) {
                progress = currentPercent;
                if (progress >= 100) {
                    progress = 100;
                }
                publishProgress(progress);
            }
		}
	}

	/**
	 * 按文件推入任务处理队列
	 * @param url
	 * @param displayURL
	 */
	final void enqueueFile(String url, String displayURL) {
		// The second argument of this method is the local file path, because doInBackground passes
		// filePath in that position.
		manager.executor.execute(new FileDownloadRunnable(this, displayURL, url));
	}

	private static void showNotification(String title) {
		Intent intent = new Intent();
		// A time-based action makes each intent distinct under Intent.filterEquals, so getActivity
		// does not return an earlier PendingIntent.
		intent.setAction(System.currentTimeMillis() + "");
		PendingIntent pendingIntent = PendingIntent.getActivity(WFApp.getInstance(), 0, intent, 0);
		NotificationManager notificationManager = (NotificationManager) WFApp.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WFApp.getInstance());
		// Uses an "ic_push" drawable when getResourceId finds one (a nonzero id), and the launcher
		// icon otherwise.
		int ic_push = WFApp.getInstance().getResourceId("drawable", "ic_push");
		mBuilder.setSmallIcon(ic_push != 0 ? ic_push : R.drawable.ic_launcher);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(WFApp.getInstance().getResources(), R.drawable.ic_launcher));
		mBuilder.setTicker(title);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText("");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setAutoCancel(true);
        if (pendingIntent != null) {
            mBuilder.setContentIntent(pendingIntent);
        }

		Notification notification = mBuilder.build();
        // Any earlier notification under the same id is removed before the new one is posted.
		notificationManager.cancel(R.string.app_name);
        notificationManager.notify(R.string.app_name, notification);
	}

	/**
	 * 从url下载一个文件并保存到 {filePath}
	 *
	 * @param url 远程文件路径
	 * @param filePath 本地文件路径
	 */
	final boolean downloadFile(String url, String filePath) {
        File tmpFile = new File(filePath + tempSuffix);
        // The resume offset is the length of any existing temp file, and 0 when there is none.
        long pos = 0;
        if (tmpFile.exists()) {
            pos = tmpFile.length();
        }
		Logger.debug(getClass(), "pos:" + pos);
		boolean result = false;
        HttpURLConnection conn = null;
        BufferedInputStream inputStream = null;
        RandomAccessFile f = null;
        URL mURL;
        try {
            mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            byte[] data = new byte[1024];
            // Asks for the bytes from pos to the end, so with pos 0 the whole file is requested.
            conn.setRequestProperty("Range", "bytes=" + pos + "-");
            conn.setAllowUserInteraction(true);
            inputStream = new BufferedInputStream(conn.getInputStream());
            f = new RandomAccessFile(filePath + tempSuffix, "rw");
            // A 200 reply to a ranged request carries the whole file. The temp file is truncated
            // and the bytes counted for it are taken back out. For example, with a 300-byte temp
            // file, progress loses 300 bytes and writing restarts at offset 0.
            if (pos > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                f.setLength(0);
                addProgress(-pos);
                pos = 0;
            }

            int size = 0;
            while ((size = inputStream.read(data)) > 0) {
                synchronized (f) {
                    f.seek(pos);
                    f.write(data, 0, size);
                }
                pos += size;
                addProgress(size);

                // Checked after each chunk of up to 1024 bytes. The thrown exception lands in the
                // catch below, so a stop or cancel returns false and the temp file keeps its
                // partial data for a later resume.
                if (manager.stopRequested || isCancelled()) {
					Logger.debug(getClass(), "interrupt stop current download");
                    f.close();
                    throw new InterruptedException();
                }
            }
            f.close();

            // Only a file read to the end is renamed to its final path, and doInBackground treats
            // that path as already complete.
            tmpFile.renameTo(new File(filePath));

            conn.disconnect();
            result = true;
			Logger.debug(getClass(), "end save file:" + url + ",p_filepath:" + filePath);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (f != null) f.close();
            } catch (IOException ignored) {
            }
            if (conn != null) conn.disconnect();
        }
		return result;
	}

	/**
	 * Sets the baseline that addProgress must exceed before it publishes anything.
	 */
	public void setProgress(int p_progress) {
		progress = p_progress;
	}

	public void setListener(DownloadListener p_listener) {
		listener = p_listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public int getProgress() {
		return progress;
	}

}
