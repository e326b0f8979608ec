package com.torrodor.viewpager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the guide's page transformers. Each page is first put back to its plain state, then
 * the subclass turns it. When paging is off, the pager's own sideways shift is undone so the
 * pages stay stacked in place.
 */
public abstract class OrientationListener implements ViewPager.PageTransformer {
    protected abstract void onTransform(View view, float position);

    public abstract boolean isPagingEnabled();

    @Override
    public void transformPage(View view, float position) {
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setRotation(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setTranslationY(0f);
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        onTransform(view, position);
    }
}
