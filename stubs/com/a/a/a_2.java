/*
 * Stand-in for NineOldAndroids' ViewHelper (com.nineoldandroids.view.ViewHelper) under the
 * obfuscated name the app's code uses; hands on to com.nineoldandroids:library 2.4.0.
 */
package com.a.a;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public final class a_2 {

    private a_2() {
    }

    /** ViewHelper.setScaleX */
    public static void a(View view, float scaleX) {
        ViewHelper.setScaleX(view, scaleX);
    }

    /** ViewHelper.setScaleY */
    public static void b(View view, float scaleY) {
        ViewHelper.setScaleY(view, scaleY);
    }
}
