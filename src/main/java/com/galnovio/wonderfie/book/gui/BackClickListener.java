/*
 * Click listener that asks the hosting activity to handle a back press; PageEditFragment returns
 * it as its right title-bar listener.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PageEditFragment fragment;

    BackClickListener(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
