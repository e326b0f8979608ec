/*
 * Keeps one process-wide map of download tasks keyed by template key, starts a DownloadTask for a
 * key when none exists, and records paused progress in the "template_status" shared preferences.
 * Tasks share this manager's executor, stopRequested flag and lock. A task removes its own entry
 * when it finishes or fails. A key counts as downloading while it is in the map, and as paused
 * when it is absent from the map but has a stored progress value.
 */
package com.galnovio.wonderfie.template.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 模板下载管理器. <p>
 * 任务管理，控制开始和停止下载.<p>
 * 实际工作交给每个 {@link DownloadTask}，每个任务同时在线程池中下载文件.
 *
 */
public final class DownloadManager {
	/**
	 * Created lazily in getInstance without synchronization, so the first call has to come from a
	 * single thread.
	 */
	private static DownloadManager instance;

    /**
     * Each file download loop reads this flag, and FileDownloadRunnable waits on lock while it is
     * true.
     */
    boolean stopRequested = false;
    final Object lock = new Object();
    /**
     * Every task queues its files here, so at most three files transfer at once across all
     * templates.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);
    Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
/************************************* public : */

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

	private DownloadManager() {
	}

	/**
	 * get stored progress after pause
	 * @param templateKey
	 */
	public static int getStoredProgress(String templateKey) {
		// Returns 0 when nothing is stored for the key.
		return WFApp.getInstance().getSharedPreferences("template_status", Context.MODE_PRIVATE).getInt(templateKey, 0);
	}

	public static void clearStoredProgress(String templateKey) {
		SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("template_status", Context.MODE_PRIVATE).edit();
		editor.remove(templateKey);
		editor.commit();
	}

	/**
	 * update DownloadListener
	 * @param templateKey
	 * @param downloadListener
	 */
	public void setListener(String templateKey, DownloadListener downloadListener) {
		DownloadTask task = this.tasks.get(templateKey);
		if (task != null) {
			task.setListener(downloadListener);
		}
	}

	/**
	 * 开始下载
	 * @param templateName
	 * @param templateKey
	 * @param downloadListener
	 * @param saveDir
	 * @param percent
	 */
	public synchronized void startDownload(String templateName,
                                           String templateKey,
                                           DownloadListener downloadListener,
                                           String saveDir,
                                           int percent) {
        if (!DeviceUtils.isNetworkAvailable()) {
			WFApp.showNetworkError();
            return;
        }

		// A task created while the map is empty gets active false, otherwise true. isRunning
		// reports this flag, and FileDownloadRunnable clears it once a file starts.
		boolean reusable = true;
		if (tasks.size() == 0) {
			reusable = false;
		}

		// Any stored pause progress is discarded first, so isPaused is false from here on. A
		// caller that resumes must read getStoredProgress before calling this.
		clearStoredProgress(templateKey);

		DownloadTask task = tasks.get(templateKey);
		if (task == null) {
			task = new DownloadTask(this, templateKey, downloadListener, saveDir);
			task.setActive(reusable);
			task.setTitle(templateName);
			// Seeds the baseline percentage. addProgress publishes nothing until the computed
			// percentage exceeds it. For example, with 40 passed, the first update sent is 41 or
			// higher.
			task.setProgress(percent);
            tasks.put(templateKey, task);
			// 开始后台下载
			if (DeviceUtils.getSdkVersion() >= 11) {
				// executeOnExecutor is only available from API level 11, so older levels fall back
				// to execute.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			} else {
				task.execute(0);
			}
		} else {
            // For a key that is already downloading, only the listener is swapped, and the name,
            // directory and percent arguments are ignored.
            task.setListener(downloadListener);
		}
	}

	/**
	 * Paused: no task for the key, but a progress stored by pause.
	 */
	public boolean isPaused(String templateKey) {
		return !tasks.containsKey(templateKey)
				&& WFApp.getInstance().getSharedPreferences("template_status", Context.MODE_PRIVATE).contains(templateKey);
	}

	public boolean isDownloading(String templateKey) {
		return tasks.containsKey(templateKey);
	}

	public int getTaskCount() {
		return tasks.size();
	}

	public boolean isRunning(String templateKey) {
		DownloadTask task = this.tasks.get(templateKey);
		return task != null && task.isActive();
	}

	public void detachListeners() {
		if (this.tasks != null && this.tasks.size() != 0) {
			for (Map.Entry<String, DownloadTask> entry : this.tasks.entrySet()) {
				DownloadTask task = entry.getValue();
                if (task != null) {
					// The task keeps running, but its callbacks skip reporting while the listener
					// is null, until setListener attaches a new one.
					task.setListener(null);
                }
			}
		}
	}

	public void pause(String templateKey) {
		// Read before the task is removed. For a key with no task this stores 0, which still makes
		// isPaused return true.
		int progress = this.getProgress(templateKey);
		SharedPreferences preferences = WFApp.getInstance().getSharedPreferences("template_status", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(templateKey, progress);
        editor.commit();

		DownloadTask task = tasks.get(templateKey);
		if (task != null) {
			// Removing the entry first makes isDownloading false and isPaused true at once. The
			// file loops stop at their next isCancelled check.
			this.tasks.remove(templateKey);
			task.setListener(null);
			task.cancel(true);
		}
	}

	public int getProgress(String templateKey) {
        DownloadTask task = tasks.get(templateKey);
		return task != null ? task.getProgress() : 0;
	}

}
