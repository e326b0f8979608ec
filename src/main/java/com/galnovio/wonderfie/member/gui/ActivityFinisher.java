/*
 * Finishes the host activity of the profile fragment whenever a message is delivered, whatever the
 * message holds.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class ActivityFinisher implements MessageCallback {
    final MemberProfileFragment fragment;

    ActivityFinisher(MemberProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        this.fragment.getActivity().finish();
    }
}
