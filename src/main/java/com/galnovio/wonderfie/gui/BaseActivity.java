package com.galnovio.wonderfie.gui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.galnovio.wonderfie.activities.ActivityStack;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.network.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. onCreate pushes the screen onto ActivityStack, sets the layout from
 * getLayoutId, puts the title hooks into the platform action bar, runs initViews, registers a
 * receiver for the actions named in registerActions (delivered to onBroadcast) and reports
 * getScreenName to Analytics. Events sent with trackEvent use the screen name as category.
 */
public abstract class BaseActivity extends FragmentActivity {

    private static final String ACTION_LOGIN = "com.galnovio.wonderfie.action.login";
    private static final String ACTION_LOGOUT = "com.galnovio.wonderfie.action.logout";

    private SessionReceiver receiver;
    private TextView titleView;
    /** Requests announced with onRequestStart that have not finished; onDestroy cancels them. */
    private final List<HttpRequest> runningRequests = new ArrayList<HttpRequest>();
    private boolean destroyed = false;

    /**
     * Null or empty actions are skipped, so no receiver is registered for them.
     */
    protected static void addAction(String action, IntentFilter filter) {
        BaseFragment.addAction(action, filter);
    }

    /**
     * Name of the screen for Analytics and the category of its events. Null or empty sends no
     * screen view.
     */
    protected abstract String getScreenName();

    /**
     * Layout set as content view; 0 sets none.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Builds the screen once the layout is set and the action bar filled. Does nothing here.
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * Action bar title; null or empty keeps the label from the manifest.
     */
    protected String getTitleText() {
        return null;
    }

    /**
     * Action bar subtitle; null or empty shows none.
     */
    protected String getSubtitle() {
        return null;
    }

    /**
     * Drawable shown as the action bar logo; 0 shows none.
     */
    protected int getLogoResId() {
        return 0;
    }

    /**
     * True shows the up arrow in the action bar; tapping it acts like the back key.
     */
    protected boolean shouldShowBackButton() {
        return false;
    }

    /**
     * Lets a screen put its own view into the action bar with setCustomView; that view then
     * replaces the title, logo and up arrow.
     */
    protected void initActionBar() {
    }

    /**
     * Receives the saved state before the layout is set.
     */
    protected void onLoadBundle(Bundle bundle) {
    }

    /**
     * Adds the actions this screen listens for, with addAction.
     */
    protected void registerActions(IntentFilter filter) {
    }

    /**
     * A broadcast for one of the actions from registerActions.
     */
    protected void onBroadcast(Context context, Intent intent) {
    }

    /**
     * True also registers the login and logout actions; a login then calls onLogin.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * A member logged in while this screen was open (only with isLoginRequired).
     */
    protected void onLogin() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        onLoadBundle(savedInstanceState);

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        applyTitleBar();
        applyCustomActionBar();
        initViews(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        if (isLoginRequired()) {
            addAction(ACTION_LOGIN, filter);
            addAction(ACTION_LOGOUT, filter);
        }
        registerActions(filter);
        if (filter.countActions() > 0) {
            receiver = new SessionReceiver(this);
            // The app's broadcasts carry its package (WFApp.sendAppBroadcast), so the receiver
            // need not be visible to other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }

        String screenName = getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            Analytics.getInstance().sendScreen(screenName);
        }
    }

    /**
     * Puts title, subtitle, logo and up arrow from the hooks into the action bar. Without an
     * action bar only the title is set (on the window).
     */
    final void applyTitleBar() {
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        ActionBar bar = getActionBar();
        if (bar == null) {
            return;
        }
        String subtitle = getSubtitle();
        if (!TextUtils.isEmpty(subtitle)) {
            bar.setSubtitle(subtitle);
        }
        int logo = getLogoResId();
        if (logo != 0) {
            bar.setLogo(logo);
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayUseLogoEnabled(true);
        }
        if (shouldShowBackButton()) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Runs initActionBar and shows the custom view it set, alone, in the action bar.
     */
    final void applyCustomActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            // The action bar adds a view given to setCustomView, and so gives it layout params,
            // only while custom views are shown; initActionBar reads those params.
            bar.setDisplayShowCustomEnabled(true);
        }
        initActionBar();
        if (bar != null && bar.getCustomView() != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && shouldShowBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * The title as a TextView of its own: the first call puts it into the action bar in place of
     * the platform title. setTitle and setTitleText keep it up to date.
     */
    protected final TextView getTitleView() {
        if (titleView == null) {
            titleView = new TextView(this);
            titleView.setTextAppearance(this, android.R.style.TextAppearance_Holo_Widget_ActionBar_Title);
            titleView.setSingleLine(true);
            titleView.setText(getTitle());
            ActionBar bar = getActionBar();
            if (bar != null) {
                bar.setCustomView(titleView);
                bar.setDisplayShowCustomEnabled(true);
                bar.setDisplayShowTitleEnabled(false);
            }
        }
        return titleView;
    }

    /**
     * Event with the string resource as action and no label.
     */
    public final void trackEvent(int actionResId) {
        trackEvent(actionResId, null);
    }

    /**
     * Event with the string resource as action; label may be null or empty.
     */
    public final void trackEvent(int actionResId, String label) {
        Analytics.getInstance().sendEvent(getScreenName(), getString(actionResId), label);
    }

    public final void trackEvent(String action) {
        Analytics.getInstance().sendEvent(getScreenName(), action, null);
    }

    public final void startActivity(Class<?> cls) {
        openActivity(null, cls);
    }

    /**
     * Opens the screen of the class with the state's extras and request code (state may be null);
     * see launchActivity.
     */
    public final void openActivity(ActivityState state, Class<?> cls) {
        startActivityByName(state, cls.getName());
    }

    public final void openActivityByName(String className) {
        startActivityByName(null, className);
    }

    public final void startActivityByName(ActivityState state, String className) {
        Intent intent = new Intent();
        intent.setClassName(this, className);
        if (state != null && state.getExtras() != null) {
            intent.putExtras(state.getExtras());
        }
        launchActivity(state, intent);
    }

    /**
     * Starts the intent, for a result when the state holds a request code other than -1. Then a
     * class name in the state finishes every screen above the topmost one of that class (this one
     * included), and a finished state closes this screen.
     */
    public final void launchActivity(ActivityState state, Intent intent) {
        if (state != null && state.getRequestCode() != -1) {
            startActivityForResult(intent, state.getRequestCode());
        } else {
            startActivity(intent);
        }
        if (state != null) {
            if (state.getClassName() != null) {
                ActivityStack.finishActivitiesAbove(state.getClassName());
            }
            if (state.isFinished()) {
                finish();
            }
        }
    }

    public final void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * Called from the worker thread that is about to execute the request; the request is
     * cancelled when this screen is destroyed before onRequestFinish.
     */
    public final void onRequestStart(HttpRequest request) {
        synchronized (runningRequests) {
            if (destroyed) {
                request.cancel();
            } else {
                runningRequests.add(request);
            }
        }
    }

    public final void onRequestFinish(HttpRequest request) {
        synchronized (runningRequests) {
            runningRequests.remove(request);
        }
    }

    /**
     * Leaves ActivityStack at once, so a closing screen is no longer the top one.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        synchronized (runningRequests) {
            destroyed = true;
            for (HttpRequest request : runningRequests) {
                request.cancel();
            }
            runningRequests.clear();
        }
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }
}
