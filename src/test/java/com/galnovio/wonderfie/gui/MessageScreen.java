package com.galnovio.wonderfie.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen like the app's message lists: it listens for the book-message broadcast and for
 * logins, and fills the action bar from the title hooks. It records what reaches its hooks.
 */
public class MessageScreen extends BaseActivity {
    public final List<String> received = new ArrayList<String>();
    public int logins;

    @Override
    protected String getScreenName() {
        return "messages";
    }

    @Override
    protected String getTitleText() {
        return "Messages";
    }

    @Override
    protected String getSubtitle() {
        return "Inbox";
    }

    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void registerActions(IntentFilter filter) {
        addAction("com.galnovio.wonderfie.action.book.msg", filter);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        received.add(intent.getAction());
    }

    @Override
    protected void onLogin() {
        logins++;
    }
}
