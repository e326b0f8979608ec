/*
 * Open and close events act only on the drawer view tagged "LEFT", and only when both fragments
 * exist. Each handoff runs only when the sending fragment has raised its flag, and that flag is
 * cleared first. While sliding, the drawer and the drawer layout's first child are transformed
 * together from the one slideOffset.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Syncs the list and edit fragments when the left drawer opens or closes, and
 * scales, fades and shifts the drawer and the main content while it slides.
 */
final class DrawerStateListener implements DrawerLayout.DrawerListener {

    final FreeCombMagMainActivity activity;

    DrawerStateListener(FreeCombMagMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View view) {
        if (view.getTag().equals("LEFT")) {
            if (this.activity.editFragment == null || this.activity.listFragment == null) {
                return;
            }

            // The busy flag is cleared before the state is read and loaded, so a page picked in
            // the list is applied once per close.
            if (this.activity.listFragment.isBusy()) {
                this.activity.listFragment.clearBusy();
                Bundle newState = this.activity.listFragment.getState();
                this.activity.editFragment.loadPage(newState);
            }

            // Runs on every close of the left drawer, whether or not a page was loaded.
            this.activity.listFragment.tryExitEditMode();
        }
    }

    @Override
    public final void onDrawerStateChanged(int i) {
    }

    @Override
    public final void onDrawerOpened(View view) {
        if (view.getTag().equals("LEFT")) {
            if (this.activity.editFragment == null || this.activity.listFragment == null) {
                return;
            }

            // Mirror of the close path: the navigating flag is cleared, then the edit fragment's
            // result bundle goes to the list in edit mode.
            if (this.activity.editFragment.isNavigating()) {
                this.activity.editFragment.resetNavigating();
                this.activity.listFragment.setEditMode(this.activity.editFragment.buildResultBundle());
            }
        }
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
        View content = activity.drawerLayout.getChildAt(0);
        // Content scale amt runs from 1.0 when closed (slideOffset 0: 0.8 + 0.2 * 1) to 0.8 when
        // fully open; halfway gives 0.9.
        final float scaleFactor = (.2f);
        final float scale = 1 - slideOffset;
        final float amt = 0.8f + scaleFactor * scale;

        if (view.getTag().equals("LEFT")) {
            float reverseOffset = 1 - slideOffset;
            // Drawer scale grows from 0.7 when closed to 1.0 when open; at slideOffset 0.5 it is 1
            // - 0.3 * 0.5 = 0.85.
            float leftScale = 1 - 0.3f * reverseOffset;

            ViewHelper.setScaleX(view, leftScale);
            ViewHelper.setScaleY(view, leftScale);

            // Since 1 - reverseOffset equals slideOffset, alpha is 0.6 + 0.4 * slideOffset: 0.6
            // closed, 0.8 halfway, 1.0 open.
            float alpha = 0.6f + 0.4f * (1 - reverseOffset);
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(view).setAlpha(alpha);
            } else {
                view.setAlpha(alpha);
            }

            // Content shifts right by slideOffset times the drawer's measured width, e.g. 0.5 ×
            // 600 px = 300 px.
            float translationX = 1 - reverseOffset;
            translationX *= view.getMeasuredWidth();
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(content).setTranslationX(translationX);
            } else {
                content.setTranslationX(translationX);
            }

            // With the pivot at the left edge and mid-height, the scaling below shrinks the
            // content toward its left centre.
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(content).setPivotX(0);
            } else {
                content.setPivotX(0);
            }
            // The division is done in integers before the float conversion, so an odd height such
            // as 801 gives pivot 400.
            float cpy = content.getMeasuredHeight() / 2;
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(content).setPivotY(cpy);
            } else {
                content.setPivotY(cpy);
            }
            content.invalidate();
            ViewHelper.setScaleX(content, amt);
            ViewHelper.setScaleY(content, amt);
        }
    }
}
