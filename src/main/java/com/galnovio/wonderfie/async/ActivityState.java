/*
 * Mutable holder for a screen's state: a request code, paused and finished flags, a target class
 * name and extras; it does no work of its own and only keeps what callers set.
 */
package com.galnovio.wonderfie.async;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;

public final class ActivityState {
    private int requestCode = -1;
    private boolean paused = false;
    private boolean finished = false;
    private String className;
    private Bundle extras;

    public final Bundle getExtras() {
        return extras;
    }

    public final void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public final void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public final void setClassName(Class clazz) {
        // Only the fully qualified name from getName is kept, so passing a null class throws
        // NullPointerException here.
        this.className = clazz.getName();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished() {
        this.finished = true;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final String getClassName() {
        return className;
    }

    public final void useAppClassName() {
        // Overwrites any name stored by setClassName with the one WFApp reports for the home
        // screen.
        className = WFApp.getHomeActivityName();
    }
}
