/*
 * Runs on the UI thread after a worker finishes, removing the task from the loader's SparseArray
 * and dismissing the progress shown for useCache requests before any callback is invoked.
 */
package com.galnovio.wonderfie.async;

import com.galnovio.wonderfie.WFApp;

final class PostResultRunnable implements Runnable {
    final LoadRunnable runner;
    final LoadResult result;

    PostResultRunnable(LoadRunnable runner, LoadResult result) {
        this.runner = runner;
        this.result = result;
    }

    public final void run() {
        runner.task.loader.tasks.remove(runner.task.id);
        if (runner.task.request.isUseCache()) WFApp.getInstance().dismissProgress();
        if (result == null || !result.isSuccess()) {
            if (runner.task.callback != null) runner.task.callback.onLoaded(result);
        }
    }
}
