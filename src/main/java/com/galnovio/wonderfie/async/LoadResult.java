/*
 * Value returned by AsyncLoader.execute and handed to callbacks, carrying a payload, a numeric
 * code, a message and failed and done flags.
 */
package com.galnovio.wonderfie.async;

public final class LoadResult {
    private Object data;
    private int code;
    private String message;
    private boolean failed;
    private boolean done;

    public LoadResult() {
    }

    public LoadResult(Object data) {
        this.data = data;
    }

    public final Object getData() {
        return data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setFailed(boolean failed) {
        this.failed = failed;
    }

    public final boolean isFailed() {
        return failed;
    }

    public final String getMessage() {
        return message;
    }

    public final int getCode() {
        return code;
    }

    public final boolean isSuccess() {
        // Success depends only on the code, not on the failed flag: a fresh result has code 0 and
        // reports false until setCode(999) is called.
        return code == 999;
    }

    public final void markDone() {
        this.done = true;
    }
}
