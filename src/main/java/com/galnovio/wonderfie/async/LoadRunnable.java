/*
 * Worker-thread body for a forced reload: it calls the loader's execute, then drops the result
 * when the activity is null or finishing or the task was cancelled, and otherwise posts it to the
 * UI thread through PostResultRunnable.
 */
package com.galnovio.wonderfie.async;

import com.galnovio.wonderfie.log.Logger;

final class LoadRunnable implements Runnable {
    final LoadTask task;

    LoadRunnable(LoadTask task) {
        this.task = task;
    }

    public final void run() {
        LoadResult result = task.loader.execute(task.id, task.request);
        if (task.loader.activity == null || task.loader.activity.isFinishing() || task.cancelled) {
            Logger.log(LoadRunnable.this.getClass(), "activity is finishing,return");
        } else {
            task.loader.activity.runOnUiThread(new PostResultRunnable(this, result));
        }
    }
}
