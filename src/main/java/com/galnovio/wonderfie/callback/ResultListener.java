package com.galnovio.wonderfie.callback;

import android.os.Handler;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.ResponseHandler;

/**
 * Callback of one request whose answer is a single value. Given to an AsyncLoader, it is the
 * task's LoadCallback and processResult runs on the UI thread once the task has finished. Given to
 * a loader that works on its own thread (the album comments of AlbumCommentCache), that loader
 * posts processResult through {@link #getHandler()}.
 */
public abstract class ResultListener<T> implements LoadCallback {

    private final Handler handler;

    /**
     * Delivers through a handler on the calling thread's looper.
     */
    public ResultListener() {
        this(new Handler());
    }

    public ResultListener(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * @param loadId id of the request, 0 when it came through LoadCallback, which carries none
     * @param result the answer's data, null after an error
     * @param errorHandler the whole answer; its hasError() tells whether the request failed
     */
    public abstract void processResult(int loadId, T result, LoadResult errorHandler);

    /**
     * A null result, which a loader returns for an action it does not know, arrives as an unknown
     * error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onLoaded(LoadResult result) {
        if (result == null) {
            result = ResponseHandler.unknownError();
        }
        processResult(0, (T) result.getData(), result);
    }
}
