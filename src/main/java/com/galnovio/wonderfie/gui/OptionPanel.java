package com.galnovio.wonderfie.gui;

import android.graphics.Color;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebasic.BasicIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a BaseFragment's selection bar: a title followed by the buttons that setup adds.
 * BaseFragment.enterSelectionMode shows it; a button click reaches onSelect with the item id, and
 * hideSelectionBar calls refresh.
 */
public abstract class OptionPanel implements MessageCallback {
    private final BaseFragment fragment;
    private final List<ActionBarItem> items = new ArrayList<ActionBarItem>();
    private TextView titleView;
    private String title;

    public OptionPanel(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adds the panel's buttons with addItem.
     */
    public abstract void setup();

    public abstract void onSelect(int itemId);

    /**
     * The fragment leaves selection mode.
     */
    public abstract void refresh();

    protected final void addItem(ActionBarItem item) {
        items.add(item);
    }

    /**
     * Fills the fragment's selection bar: runs setup, then puts the title and one button per
     * item into it (replacing what an earlier panel left there).
     */
    final void show() {
        items.clear();
        setup();
        LinearLayout actions = (LinearLayout) fragment.getView().findViewById(BasicIds.layout_selection_actions);
        actions.removeAllViews();
        titleView = new TextView(fragment.getActivity());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        titleView.setText(title);
        actions.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
        BaseFragment.addButtons(fragment, items, actions, this);
    }

    public final void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Image of the selection bar's back button.
     */
    public final void setIcon(int resId) {
        ((ImageView) fragment.getView().findViewById(BasicIds.btn_selection_back)).setImageResource(resId);
    }

    /**
     * Button clicks from the selection bar; what is the item id.
     */
    @Override
    public final void deliver(Message msg) {
        if (msg != null) {
            onSelect(msg.what);
        }
    }
}
