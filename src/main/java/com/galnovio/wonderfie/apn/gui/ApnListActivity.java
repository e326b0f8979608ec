/*
 * Shows the logged-in member's push messages in a list and marks the "Main" messages as read once
 * they are loaded. initViews either shows a login prompt or loads at once, and onLogin loads after
 * a later login. A click on an album message stores it in selectedMessage, and a later book.msg
 * broadcast refreshes that message and redraws the list.
 */
package com.galnovio.wonderfie.apn.gui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.DatabaseHelper;
import com.galnovio.wonderfie.apn.adapter.MessageListAdapter;
import com.galnovio.wonderfie.apn.data.ApnMessage;
import com.galnovio.wonderfie.apn.data.MessageDao;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfieapn.ApnIds;
import com.galnovio.wonderfieapn.R;

import java.util.List;

public class ApnListActivity extends MemberLoginBaseActivity {

    /** The message list. */
    private ListView listView;
    /**
     * Set by MessageClickListener only for "wfAlbum" messages; it stays null until such a click.
     */
    ApnMessage selectedMessage;

    @Override
	protected int getLayoutId () {
        return ApnIds.apnIconId;
    }

    @Override
    protected String getTitleText () {
        return getString(R.string.wf_apn_center);
    }

    @Override
    public void onLogin () {
        loadAccount();
    }

    @Override
    protected void initViews (final Bundle savedInstanceState) {
        // Initiate list
        listView = (ListView) findViewById(R.id.listAccount);
        // The empty view shows while no adapter is set, which is the case when loadAccount finds
        // no messages.
        listView.setEmptyView(findViewById(R.id.emptyList));

        // Refresh status
        if (!MemberManager.getInstance().isLoggedIn()) {
            showLoginPrompt();
        } else {
            loadAccount();
        }
    }

    @Override
    protected boolean isLoginRequired () {
        return true;
    }

    /**
     * Loads the current member's messages and marks the system notifications as read.
     */
    private void loadAccount () {
        MessageDao dao = new MessageDao();

        List<ApnMessage> messages = dao.queryAll();
        // queryAll returns null when there are no rows, so both null and empty are checked.
        if (messages != null && messages.size() != 0) {
            MessageListAdapter adapter = new MessageListAdapter(this, messages);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new MessageClickListener(this, messages));

            // The adapter already holds the messages read before this update, so unread "Main"
            // rows keep their divider on this screen and appear read only on the next load.
            ContentValues values = new ContentValues();
            values.put("apn_isread", 1);

            String sql = "apn_mem_seq='" + MemberManager.getInstance().getUserNbr() + "'"
                    + " and apn_isread=0" + " and apn_type='Main'";
            MessageDao.update2("apn_mstr", values, sql, null);
            DatabaseHelper.releaseMemory();
            // The broadcast is sent after the update, so its receivers see the new read state.
            WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.apn.notifymsg.refresh", (Bundle) null);
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.ga_apn_list);
    }

    @Override
    protected void registerActions(IntentFilter filter) {
        addAction("com.galnovio.wonderfie.action.book.msg", filter);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galnovio.wonderfie.action.book.msg".equals(action)) {
            // A selection can only come from the click listener, which is attached together with
            // the adapter, so the cast below has an adapter to work on.
            if (null != selectedMessage) {
                selectedMessage.refresh();
                ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
