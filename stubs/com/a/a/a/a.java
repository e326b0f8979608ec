// Stand-in for the view-animation proxy of the app's obfuscated NineOldAndroids build
// (com.nineoldandroids.view.animation.AnimatorProxy); hands on to NineOldAndroids 2.4.0.
// a is NEEDS_PROXY, a(View) wraps a view; on the proxy a(float) sets the alpha, e(float) the
// translation X, a() puts the X pivot at the left edge and b(float) sets the Y pivot.
package com.a.a.a;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class a {

    public static final boolean a = AnimatorProxy.NEEDS_PROXY;

    private final AnimatorProxy proxy;

    private a(AnimatorProxy proxy) {
        this.proxy = proxy;
    }

    public static a a(View view) {
        return new a(AnimatorProxy.wrap(view));
    }

    public final void a(float alpha) {
        proxy.setAlpha(alpha);
    }

    public final void e(float translationX) {
        proxy.setTranslationX(translationX);
    }

    public final void a() {
        proxy.setPivotX(0);
    }

    public final void b(float pivotY) {
        proxy.setPivotY(pivotY);
    }
}
