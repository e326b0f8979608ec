package com.galnovio.wonderfie.apn.gui;

import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.apn.data.ApnMessage;

import java.util.List;

/**
 * Opens the book message list when an album message is clicked.
 */
final class MessageClickListener implements AdapterView.OnItemClickListener {


    /** The messages. */
    final List messages;

    /** The activity. */
    final ApnListActivity activity;

    /**
     * Instantiates a new message click listener.
     * @param activity
     *            the activity
     * @param messages
     *            the messages
     */
    MessageClickListener (ApnListActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.
     * widget.AdapterView, android.view.View, int, long)
     */
    @Override
	public void onItemClick (final AdapterView<?> parent, final View view, final int position,
            final long id) {
        ApnMessage apnMessage = (ApnMessage) messages.get(position);
        if (apnMessage.getType().equals("wfAlbum")) {
            activity.selectedMessage = apnMessage;
            activity.openActivityByName("com.galnovio.wonderfie.book.gui.BookMsgListActivity");
        }
    }
}
