/*
 * Holds the photo, name and follow-button views of one list row. FollowListAdapter stores it as
 * the row view's tag.
 */
package com.galnovio.wonderfie.member.followlist;

import android.widget.TextView;

import com.galnovio.wonderfie.view.MyImageView;

final class FollowItemHolder {
    MyImageView photo;
    TextView nameView;
    TextView followButton;

    private FollowItemHolder() {
    }

    FollowItemHolder(byte unused) {
        this();
    }
}
