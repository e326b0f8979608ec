/*
 * Base fragment that builds a shared frame: a base layout with an optional title bar, with the
 * subclass layout inflated into it. It also sets up a broadcast receiver for the actions a
 * subclass lists. Subclasses steer it through overridable methods for the layout id, title flags,
 * title text, left icon and listeners, and actions. onCreate collects the actions and registers
 * the receiver, onCreateView builds the header and turns queued ActionBarItems into buttons, and
 * onDestroy unregisters the receiver. A selection mode swaps the title actions for a selection bar
 * driven by an OptionPanel, with optional show and hide callbacks. Launches go through the host
 * BaseActivity unless a request code asks for a result.
 */
package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;
import com.galnovio.wonderfiebasic.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Created once in onCreate, and only when the filter holds at least one action; onDestroy
     * unregisters it only when it is non-null, so registering and unregistering stay paired.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * Queued by addActionItem and turned into title buttons only in onCreateView, so items added
     * after the view is built never appear.
     */
    private List<ActionBarItem> pendingActions;
    /**
     * Set true by enterSelectionMode and false by hideSelectionBar; selectionCallback is the panel
     * active in that span and is null outside it.
     */
    private boolean selectionMode = false;
    private OptionPanel selectionCallback;
    /**
     * Both callbacks are optional and receive null. showCallback fires at the end of
     * enterSelectionMode and hideCallback at the end of hideSelectionBar.
     */
    private MessageCallback showCallback;
    private MessageCallback hideCallback;

    /**
     * Static entry for same-package callers that hold a fragment; the raw list is passed on
     * unchecked and must hold ActionBarItem elements.
     */
    static void addButtons(BaseFragment fragment, List list, LinearLayout layout, MessageCallback callback) {
        fragment.addButtons(list, layout, callback);
    }

    /**
     * Null or empty action strings are skipped, so the filter never gets a blank action.
     */
    protected static void addAction(String action, IntentFilter filter) {
        if (!TextUtils.isEmpty(action)) {
            filter.addAction(action);
        }
    }

    /**
     * Builds one clickable view per item into the layout, with a 2dp by 24dp divider before each
     * item after the first. An icon wins over a title when iconRes is above zero, and an item with
     * neither yields no view. Example: items A, B, C give A, divider, B, divider, C.
     */
    private void addButtons(List<ActionBarItem> items, LinearLayout layout, MessageCallback callback) {
        if (items != null) {
            int count = items.size();
            if (count != 0) {
                // Padding is 10dp on each side.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int padding = DensityUtil.dip2px(getActivity(), 10.0F);

                for (int i = 0; i < count; ++i) {
                    ActionBarItem item = items.get(i);
                    View view;
                    // The divider is added before the item is checked, so an item that yields no
                    // view still leaves its divider.
                    if (i != 0) {
                        view = new View(getActivity());
                        int width = DensityUtil.dip2px(getActivity(), 2.0F);
                        int height = DensityUtil.dip2px(getActivity(), 24.0F);
                        view.setBackgroundResource(R.drawable.basic_ic_title_line);
                        layout.addView(view, width, height);
                    }

                    view = null;
                    if (item.iconRes > 0) {
                        view = new ImageView(getActivity());
                        view.setBackgroundResource(R.drawable.basic_title_btn_bg);
                        ((ImageView) view).setImageResource(item.iconRes);
                    } else {
                        String title = item.title;
                        if (!TextUtils.isEmpty(title)) {
                            view = new TextView(getActivity());
                            ((TextView) view).setTextColor(Color.WHITE);
                            ((TextView) view).setGravity(Gravity.CENTER);
                            ((TextView) view).setTextSize(14.0F);
                            view.setBackgroundResource(R.drawable.basic_title_btn_bg);
                            ((TextView) view).setText(title);
                        }
                    }

                    if (view == null) {
                        continue;
                    }

                    view.setId(item.id);
                    view.setPadding(padding, 0, padding, 0);
                    // Each click is reported through callback together with its item.
                    view.setOnClickListener(new SendMessageClickListener(this, callback, item));
                    layout.addView(view, params);
                }
            }

        }
    }

    /**
     * -1 means no subclass layout, and onCreateView then inflates only the base frame.
     */
    protected int getLayoutId() {
        return -1;
    }

    protected void onMenuSelected(int position) {
    }

    /**
     * Forwards to the host BaseActivity's trackEvent, so it must run while the fragment is
     * attached to a BaseActivity.
     */
    public final void showMessage(int value, String category) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.trackEvent(value, category);
    }

    protected void onActionReceived(Context context, Intent intent) {
    }

    protected void registerActions(IntentFilter filter) {
    }

    public final void startActivity(ActivityState activityState, Class clazz) {
        startActivityByName(activityState, clazz.getName());
    }

    /**
     * Returns quietly when detached. A null state or a request code of -1 hands the intent to the
     * host's launchActivity. Any other request code starts the activity for a result on this
     * fragment, so the result comes back to its onActivityResult. Extras are copied only when the
     * state has them.
     */
    public final void startActivityByName(ActivityState activityState, String className) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this.getActivity(), className);
        if (activityState != null) {
            Bundle extras = activityState.getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            int requestCode = activityState.getRequestCode();
            if (requestCode == -1) {
                if (getActivity() != null) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.launchActivity(activityState, intent);
                }
            } else {
                startActivityForResult(intent, requestCode);
            }
        } else {
            if (getActivity() != null) {
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.launchActivity(activityState, intent);
            }
        }
    }

    /**
     * Must run before onCreateView for the item to show; duplicates are kept and each becomes its
     * own button.
     */
    protected final void addActionItem(ActionBarItem actionBarItem) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(actionBarItem);
    }

    /**
     * Swaps the title actions for the selection bar and takes over its back button; the panel
     * then fills the bar with its title and buttons. The flag and panel are set before
     * showCallback is told.
     */
    public final void enterSelectionMode(OptionPanel optionPanel) {
        getView().findViewById(BasicIds.layout_selection_bar).setVisibility(View.VISIBLE);//显示selectionBar
        getView().findViewById(BasicIds.layout_title_actions).setVisibility(View.GONE);//隐藏titleBar
        getView().findViewById(BasicIds.btn_selection_back).setOnClickListener(new ButtonClickListener(this));//重新设置返回按钮
        selectionCallback = optionPanel;
        selectionMode = true;
        optionPanel.show();

        if (showCallback != null) {
            showCallback.deliver(null);
        }
    }

    public void setCallbacks(MessageCallback showCallback, MessageCallback hideCallback) {
        this.showCallback = showCallback;
        this.hideCallback = hideCallback;
    }

    public final void showMessageRes(int value) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.trackEvent(value);
    }

    protected boolean shouldRegisterLogin() {
        return false;
    }

    protected void initData() {
    }

    public void onReloadData() {
    }

    protected boolean hasLeftIcon() {
        return false;
    }


    public void onHide() {
    }

    protected View.OnClickListener getBackListener() {
        return null;
    }

    /**
     * Reverses enterSelectionMode: hides the bar, drops the selection buttons and restores the
     * title actions. It lets the panel refresh its host before the panel is released, then clears
     * the flag and notifies hideCallback. Outside selection mode the views are still reset and
     * hideCallback still fires.
     */
    public void hideSelectionBar() {
        ((LinearLayout) getView().findViewById(BasicIds.layout_selection_bar)).setVisibility(View.GONE);
        ((LinearLayout) getView().findViewById(BasicIds.layout_selection_actions)).removeAllViews();
        getView().findViewById(BasicIds.layout_title_actions).setVisibility(View.VISIBLE);
        if (selectionCallback != null) {
            selectionCallback.refresh();
            selectionCallback = null;
        }

        selectionMode = false;
        if (hideCallback != null) {
            hideCallback.deliver(null);
        }
    }

    public boolean handleBackPress() {
        return false;
    }

    protected boolean hasTitleBar() {
        return false;
    }

    protected boolean hasCustomTitleBar() {
        return false;
    }

    protected String getTitleText() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before any receiver is registered, so data a subclass prepares here is in
        // place before a broadcast can arrive.
        this.initData();//数据初始化
        IntentFilter filter = new IntentFilter();
        if (this.shouldRegisterLogin()) {
            addAction("com.galnovio.wonderfie.action.login", filter);
            addAction("com.galnovio.wonderfie.action.logout", filter);
        }

        this.registerActions(filter);
        // The receiver is registered only if the login actions or registerActions added at least
        // one action and the fragment is attached.
        Iterator iterator = filter.actionsIterator();
        if (iterator != null && iterator.hasNext() && getActivity() != null) {
            FragmentActivity activity = this.getActivity();
            if (this.actionReceiver == null) {
                this.actionReceiver = new ActionReceiver(this);
            }

            activity.registerReceiver(this.actionReceiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A custom title bar selects a different base frame, and the subclass layout is then
        // appended inside the root after the frame's own children.
        int layout = BasicLayouts.fragment_base;
        if (hasCustomTitleBar()) {
            layout = BasicLayouts.fragment_base_custom_title;
        }

        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(layout, container, false);
        int id = this.getLayoutId();
        if (id != -1) {
            LayoutInflater.from(this.getActivity()).inflate(id, rootLayout, true);
        }

        // The header is set up only when a title bar is requested; without one, pendingActions
        // never become buttons.
        if (hasCustomTitleBar() || hasTitleBar()) {
            RelativeLayout headerView = (RelativeLayout) rootLayout.findViewById(BasicIds.layout_header);
            if (hasCustomTitleBar()) {
                LinearLayout leftLayout = (LinearLayout) headerView.findViewById(BasicIds.layout_title_left);
                if (leftLayout != null) {
                    // With a custom bar, the left area takes getBackListener, whose default of
                    // null leaves it with no listener.
                    leftLayout.setOnClickListener(getBackListener());
                }
            }

            headerView.setVisibility(View.VISIBLE);
            ImageView leftIconImage = (ImageView) rootLayout.findViewById(BasicIds.iv_title_left_icon);
            // Without a left icon, the icon and its divider are hidden. With one, the icon takes
            // getRightIconRes unless that is -1, and its listener is getRightClickListener,
            // falling back to a FinishClickListener for this fragment.
            if (!hasLeftIcon()) {
                leftIconImage.setVisibility(View.GONE);
                rootLayout.findViewById(BasicIds.view_title_left_divider).setVisibility(View.GONE);
            } else {
                int iconId = getRightIconRes();
                if (iconId != -1) {
                    leftIconImage.setImageResource(iconId);
                }

                View.OnClickListener listener = getRightClickListener();
                listener = listener == null ? new FinishClickListener(this) : listener;
                leftIconImage.setOnClickListener(listener);
            }

            String title = getTitleText();
            // An empty title keeps the text the layout already has.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) rootLayout.findViewById(BasicIds.tv_title)).setText(title);
            }

            LinearLayout actionLayout = (LinearLayout) rootLayout.findViewById(BasicIds.layout_title_actions);
            addButtons(pendingActions, actionLayout, new ValueMessageListener(this));
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(actionReceiver);
        }
    }

    protected View.OnClickListener getRightClickListener() {
        return null;
    }

    protected int getRightIconRes() {
        return -1;
    }

    /**
     * Valid only after onCreateView, since it reads from getView.
     */
    protected final TextView getTitleView() {
        return (TextView) getView().findViewById(BasicIds.tv_title);
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final OptionPanel getSelectionCallback() {
        return selectionCallback;
    }
}
