/*
 * Opens the tag selection screen, passing the list fragment's current tag seq under "tag_seq",
 * with request code 14110 so that the reply can be matched to this request.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;

import com.galnovio.wonderfie.async.ActivityState;

final class TagSelectClickListener implements View.OnClickListener {
    final FreeCombMagListFragment fragment;

    TagSelectClickListener(FreeCombMagListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag_seq", this.fragment.tagSeq);
        ActivityState state = new ActivityState();
        state.setExtras(bundle);
        state.setRequestCode(14110);
        this.fragment.startActivity(state, BookTagSelectActivity.class);
    }
}
