/*
 * Builds a custom dialog from a fixed layout with a title, a message or a replaceable body, and up
 * to two buttons. The constructor sets the layout and looks up each child view once, and every
 * setter then writes to those cached views. The primary button always closes the dialog before it
 * runs its callback. The secondary button closes it only when asked to, and its two-argument
 * overload asks to close.
 */
package com.galnovio.wonderfie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;
import com.galnovio.wonderfiebasic.BasicViewIds;

public final class ActionDialog extends Dialog
{

    private Button primaryButton;
    private Button secondaryButton;
    private LinearLayout buttonBar;
    private TextView messageView;
    private TextView titleView;
    private LinearLayout contentLayout;

    public ActionDialog(Context context)
    {
        super(context, BasicIds.basicTitleId);
        // The layout must be set before the findViewById calls below, or they would find no views.
        this.setContentView(BasicLayouts.basic_dialog_action);
        contentLayout = (LinearLayout) findViewById(BasicViewIds.contentLayout);
        buttonBar = (LinearLayout) findViewById(BasicViewIds.buttonBar);
        secondaryButton = (Button) findViewById(BasicViewIds.secondaryButton);
        primaryButton = (Button) findViewById(BasicViewIds.primaryButton);
        titleView = (TextView) findViewById(BasicViewIds.titleView);
        messageView = (TextView) findViewById(BasicViewIds.contentView);
    }

    public final void setMessage(int id)
    {
        this.messageView.setText(id);
    }

    public final void setPrimaryButton(int id, ActionCallback callback)
    {
        this.primaryButton.setVisibility(View.VISIBLE);
        this.primaryButton.setText(id);
        primaryButton.setOnClickListener(new ActionClickListener (this, callback));
    }

    /**
     * With dismissOnTrigger false the dialog stays open and only the callback runs; each call
     * replaces the button's previous listener.
     */
    public final void setSecondaryButton(int id, ActionCallback callback, boolean dismissOnTrigger)
    {
        this.secondaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setText(id);
        secondaryButton.setOnClickListener(new DismissClickListener(this, dismissOnTrigger, callback));
    }

    public final void setBodyView(View bodyView)
    {
        // Clearing first keeps a single body view; the new view fills the width and takes its own
        // height.
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setTitleText(String title)
    {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
    }

    public final void setSecondaryButton(int id, ActionCallback callback)
    {
        this.setSecondaryButton(id, callback, true);
    }

    public final void setMessage(String message)
    {
        this.messageView.setText(message);
    }

    /**
     * Overrides the window title so that the int resource goes to the layout's own title view and
     * makes that view visible.
     */
    @Override
    public final void setTitle(int id)
    {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(id);
    }
}
