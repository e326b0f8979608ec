/*
 * Base for loaders that run a subclass's execute either inline or on a new thread, keeping at most
 * one LoadTask per task id in a SparseArray. A forced reload creates a LoadTask and starts a
 * LoadRunnable on a fresh thread. The LoadRunnable posts back to the activity's UI thread through
 * PostResultRunnable, which removes the task from the same array.
 */
package com.galnovio.wonderfie.async;

import android.app.Activity;
import android.util.SparseArray;

import com.galnovio.wonderfie.WFApp;

public abstract class AsyncLoader {
    Activity activity;
    SparseArray<LoadTask> tasks = new SparseArray<LoadTask>();
    private LoadCallback listener;

    public AsyncLoader(Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }

    public abstract LoadResult execute(int taskId, LoadRequest request);

    // Runs execute() on a worker thread when the request asks for a reload, otherwise on the calling thread.
    public final void load(int taskId, LoadRequest request, LoadCallback callback) {
        this.listener = callback;
        if (request.isForceReload()) {
            if (request.isUseCache())
                WFApp.getInstance().showProgress(activity, request.getKey(), request.isCompleted());
            // Only the newest request per id may report: load(1, a) then load(1, b) before a
            // finishes cancels a and nulls its callback, so a's worker still runs execute but its
            // result is dropped.
            LoadTask oldTask = tasks.get(taskId);
            if (oldTask != null) {
                oldTask.cancel();
                tasks.remove(taskId);
            }
            LoadTask newTask = new LoadTask(this, taskId, request, callback);
            tasks.put(taskId, newTask);
            new Thread(new LoadRunnable(newTask)).start();
        } else {
            LoadResult result = execute(taskId, request);
            if (listener != null) {
                listener.onLoaded(result);
            }
        }
    }

}
